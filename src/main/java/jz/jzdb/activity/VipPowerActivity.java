/*
 * Shows the VIP privileges screen under a titled bar, whose back button closes the screen while
 * its right button does nothing.
 */
package jz.jzdb.activity;

import android.os.Bundle;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

public class VipPowerActivity extends BaseActivity implements NavigationWhileView.ClickCallback {
	private NavigationWhileView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_power);
		initView();
		initEvent();
	}

	private void initView() {
		mTitleBar = (NavigationWhileView) $(R.id.vip_power_titlebar);
		mTitleBar.setTitle("VIP特权");
	}

	private void initEvent() {
		// Registering the activity routes the bar's back and right clicks to onBackClick and
		// onRightClick.
		mTitleBar.setClickCallback(this);
	}

	@Override
	public void onBackClick() {
		finish();

	}

	@Override
	public void onRightClick() {

	}
}
