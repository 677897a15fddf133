/*
 * Shows the account security menu, where each of three rows opens its own screen on tap: the pay
 * password, changing the login password, or LookForPsw1 to recover it. The title bar's back action
 * closes the screen and its right action does nothing.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

public class AccountSecurityActivity extends BaseActivity implements
		View.OnClickListener, NavigationWhileView.ClickCallback {

	private RelativeLayout mPayPassword;
	private RelativeLayout mLoginPassword;
	private RelativeLayout mFindLoginPassword;
	private NavigationWhileView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		// initView must run before initData, because initData calls methods on mTitleBar, which
		// only initView assigns.
		initView();
		initData();
	}

	private void initData() {
		mTitleBar.setTitle("账户安全");
		mTitleBar.setClickCallback(this);
	}

	private void initView() {
		mTitleBar = (NavigationWhileView) $(R.id.account_titlebar);
		mPayPassword = (RelativeLayout) $(R.id.pay_password);
		mPayPassword.setOnClickListener(this);
		mLoginPassword = (RelativeLayout) $(R.id.login_password);
		mLoginPassword.setOnClickListener(this);
		mFindLoginPassword = (RelativeLayout) $(R.id.find_login_password);
		mFindLoginPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; a click from any other view matches no case and does
		// nothing.
		switch (v.getId()) {
		// 支付密码
		case R.id.pay_password:
			openActivity(PayPasswordActivity.class);
			break;
		// 登录密码
		case R.id.login_password:
			openActivity(UpdateLoginPswActivity.class);
			break;
		// 找回登陆密码
		case R.id.find_login_password:
			openActivity(LookForPsw1.class);
			break;
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

}
