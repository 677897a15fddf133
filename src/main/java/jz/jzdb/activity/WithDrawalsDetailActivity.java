/*
 * Shows the withdrawal detail screen that WithDrawalsActivity opens after a successful withdrawal;
 * it only sets the title and closes when the title bar's back action fires.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.view.View;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

/**
 * 提现明细
 */
public class WithDrawalsDetailActivity extends BaseActivity implements View.OnClickListener, NavigationWhileView.ClickCallback {

	private NavigationWhileView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals_detail);
		initView();
	}

	private void initView() {
		mTitleBar=$(R.id.withdrawals_detaul_titlebar);
		mTitleBar.setTitle("提现明细");
		mTitleBar.setOnClickListener(this);
		mTitleBar.setClickCallback(this);
	}
	@Override
	public void onBackClick() {
		finish();
	}
	@Override
	public void onRightClick() {
	}

	/**
	 * The switch has only a default branch, so clicks on the title bar do nothing here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			default:break;
		}
	}
}
