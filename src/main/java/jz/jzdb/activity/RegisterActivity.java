/*
 * Hosts the two-tab registration screen, with the phone form first and the email form second.
 * Those two fragments back a ViewPager, and a title tab plus an underline view is shown for each
 * one. A tab click moves the pager. A page change, whether from a swipe or a tab click, goes
 * through MyOnPageChangeListener, which recolours the two tabs so that only the selected one is
 * orange. JPush is told about resume and pause.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.UserRegistertPagerAdapter;
import jz.jzdb.fragment.EmailRegisterFragment;
import jz.jzdb.fragment.PhoneRegisterFragment;

/**
 * 注册页面
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
	private TextView mPhoneTv, mEmailTv, mTitleBarText, phoneStateTv, emailStateTv;
	private ViewPager mViewPage;
	private EmailRegisterFragment mEmailFragment;
	private PhoneRegisterFragment mPhoneFragment;
	/**
	 * The order of this list is the page order: index 0 is the phone fragment and index 1 is the
	 * email fragment. onClick and onPageSelected both rely on these indexes.
	 */
	private ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
	private LinearLayout mBackBtn;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initListen();
		// This must run after initView, because it uses the pager and the tab views that initView
		// looks up.
		initClass();
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		mPhoneTv = (TextView) findViewById(R.id.user_phone_login);
		mEmailTv = (TextView) findViewById(R.id.user_email_login);
		phoneStateTv = (TextView) findViewById(R.id.user_phone_state);
		emailStateTv = (TextView) findViewById(R.id.user_email_state);
		mViewPage = (ViewPager) findViewById(R.id.user_login_viewpager);
		mBackBtn = (LinearLayout) findViewById(R.id.user_titlebar_back);
		mTitleBarText = (TextView) findViewById(R.id.user_titlebar_text);
		mTitleBarText.setText("注册");
	}

	/**
	 * 初始化监听事件
	 */
	private void initListen() {
		mPhoneTv.setOnClickListener(this);
		mEmailTv.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	private void initClass() {
		mPhoneFragment = new PhoneRegisterFragment();
		mEmailFragment = new EmailRegisterFragment();
		listFragments.add(mPhoneFragment);
		listFragments.add(mEmailFragment);
		mViewPage.setAdapter(new UserRegistertPagerAdapter(getSupportFragmentManager(), listFragments));
		mViewPage.setCurrentItem(0);
		// The listener is attached only after page 0 has been selected, so it gets no callback for
		// that first page. That is why the next two lines apply the phone-tab highlight by hand.
		mViewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		mPhoneTv.setTextColor(getResources().getColor(R.color.orange_color));
		phoneStateTv.setBackgroundColor(getResources().getColor(R.color.orange_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_phone_login:
				mViewPage.setCurrentItem(0);
				break;
			case R.id.user_email_login:
				mViewPage.setCurrentItem(1);
				break;
			case R.id.user_titlebar_back:
				finish();
				break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case sets all four views, so the highlight never depends on the previous state.
			// Any position other than 0 or 1 leaves the colours unchanged.
			switch (position) {
				case 0:
					mPhoneTv.setTextColor(getResources().getColor(R.color.orange_color));
					mEmailTv.setTextColor(getResources().getColor(R.color.black));
					phoneStateTv.setBackgroundColor(getResources().getColor(R.color.orange_color));
					emailStateTv.setBackgroundColor(getResources().getColor(R.color.grey_ccc));
					break;
				case 1:
					mPhoneTv.setTextColor(getResources().getColor(R.color.black));
					mEmailTv.setTextColor(getResources().getColor(R.color.orange_color));
					phoneStateTv.setBackgroundColor(getResources().getColor(R.color.grey_ccc));
					emailStateTv.setBackgroundColor(getResources().getColor(R.color.orange_color));
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each JPush resume call is paired with the onPause call below, so both run once per
		// visible period of this screen.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
