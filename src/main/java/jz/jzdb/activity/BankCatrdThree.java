/*
 * Final confirmation screen of the bank card binding chain. Back, return and close all set
 * RESULT_OK before finishing, so any of them also makes the earlier screens, which wait for
 * RESULT_OK in onActivityResult, finish in turn.
 */
package jz.jzdb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

/**
 * 绑定银行卡第三步
 */
public class BankCatrdThree extends BaseActivity {
	private NavigationWhileView mToolBar;
	private Button mReturn, mClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_three);
		mToolBar=(NavigationWhileView)$(R.id.top_bar);
		mToolBar.setTitle("绑定银行卡");
		mToolBar.setClickCallback(new NavigationWhileView.ClickCallback() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onBackClick() {
				// Back sets RESULT_OK as well, so leaving by the toolbar still unwinds the whole
				// chain.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		$(R.id.bd_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		$(R.id.bd_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
}
