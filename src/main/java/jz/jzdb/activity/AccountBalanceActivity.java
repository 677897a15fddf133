/*
 * Shows the account balance above three bill lists (all, income, outgoing), which are held as
 * fragments in a ViewPager. Tapping a tab label jumps the pager to that index.
 * MyOnPageChangeListener first greys every tab through reset and then colours the selected tab
 * orange. The balance text starts from the "account" intent extra. It goes to WithDrawalsActivity
 * as "price", and on return under request code 17 it is replaced by the "current" extra. The
 * recharge button only shows an alert.
 */
package jz.jzdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.UserRegistertPagerAdapter;
import jz.jzdb.fragment.BillAllFragment;
import jz.jzdb.fragment.BillInFragment;
import jz.jzdb.fragment.BillOutFragment;
import jz.jzdb.toast.Crouton;
import jz.jzdb.toast.Style;
import jz.jzdb.view.NavigationWhileView;

public class AccountBalanceActivity extends FragmentActivity implements
		View.OnClickListener, NavigationWhileView.ClickCallback {

	/**
	 * Tab labels. Their order 0, 1, 2 must match the fragment order in mFragmentList, because
	 * onClick and onPageSelected both rely on these indices.
	 */
	private TextView mAllTv;
	private TextView mIncomeTv;
	private TextView outComeTv;

	/**
	 * Indicator strips under each tab. They are recoloured together with the labels.
	 */
	private TextView mAllState;
	private TextView mIncomeState;
	private TextView mOutComeState;

	private ViewPager mViewPager;
	private Button mWithdrawals;// 提现
	private Button mInCard;// 充值

	private NavigationWhileView mTitleBar;

	private BillAllFragment mAllFragment;
	private BillInFragment mInFragment;
	private BillOutFragment mOutFragment;

	/**
	 * List order sets the page index of each fragment: all = 0, income = 1, outgoing = 2.
	 */
	private ArrayList<Fragment> mFragmentList;
	private UserRegistertPagerAdapter mPageAdapter;
	private TextView mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		initView();
		// This must run before the adapter is built, or the adapter would receive a null list.
		initFragment();
		mPageAdapter = new UserRegistertPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPageAdapter);
		// The listener is added only after this call, so choosing page 0 here does not run
		// onPageSelected and no tab is recoloured in code.
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		initEvent();
		// Guards a launch without extras. In that case the balance view keeps its layout text.
		if (getIntent() != null && getIntent().getExtras() != null) {
			mPrice.setText(getIntent().getExtras().getString("account"));
		}
	}

	private void initView() {
		mTitleBar = (NavigationWhileView) findViewById(R.id.balance_titlebar);
		mTitleBar.setTitle("账户余额");
		mAllTv = (TextView) findViewById(R.id.balance_all);
		mIncomeTv = (TextView) findViewById(R.id.balance_income);
		outComeTv = (TextView) findViewById(R.id.balance_outcome);

		mAllState = (TextView) findViewById(R.id.balance_all_state);
		mIncomeState = (TextView) findViewById(R.id.balance_income_state);
		mOutComeState = (TextView) findViewById(R.id.balance_outcome_state);

		mViewPager = (ViewPager) findViewById(R.id.balance_viewpager);
		mWithdrawals = (Button) findViewById(R.id.account_balance_withdrawals);
		mInCard = (Button) findViewById(R.id.account_balance_incard);
		mPrice = (TextView) findViewById(R.id.account_balance_price);
	}

	private void initFragment() {
		mFragmentList = new ArrayList<Fragment>();
		mAllFragment = new BillAllFragment();
		mInFragment = new BillInFragment();
		mOutFragment = new BillOutFragment();

		mFragmentList.add(mAllFragment);
		mFragmentList.add(mInFragment);
		mFragmentList.add(mOutFragment);
	}

	private void initEvent() {
		mTitleBar.setClickCallback(this);
		mAllTv.setOnClickListener(this);
		mIncomeTv.setOnClickListener(this);
		outComeTv.setOnClickListener(this);
		mWithdrawals.setOnClickListener(this);
		mInCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.balance_all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.balance_income:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.balance_outcome:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.account_balance_withdrawals:
			Intent intent = new Intent(AccountBalanceActivity.this,
					WithDrawalsActivity.class);
			// The displayed balance text is passed as-is, so the withdrawal screen gets whatever
			// string is shown.
			intent.putExtra("price", mPrice.getText().toString());
			// Request code 17 is matched in onActivityResult to pick up the new balance.
			startActivityForResult(intent, 17);
			break;
		case R.id.account_balance_incard: // 充值
			Crouton.showText(this, "当前版本未有充值功能", Style.ALERT);
			break;
		}
	}

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// Greying all three tabs first ensures only the newly selected tab stays orange.
			// Without it, earlier selections would stay highlighted.
			reset();
			switch (position) {
			case 0:
				mAllTv.setTextColor(getResources().getColor(
						R.color.orange_color));

				mAllState.setBackgroundColor(getResources().getColor(
						R.color.orange_color));
				break;
			case 1:
				mIncomeTv.setTextColor(getResources().getColor(
						R.color.orange_color));
				mIncomeState.setBackgroundColor(getResources().getColor(
						R.color.orange_color));
				break;
			case 2:
				outComeTv.setTextColor(getResources().getColor(
						R.color.orange_color));
				mOutComeState.setBackgroundColor(getResources().getColor(
						R.color.orange_color));
				break;
			}
		}
	}

	/**
	 * Puts every tab label back to grey text and every indicator back to the grey background.
	 */
	private void reset() {
		mAllTv.setTextColor(getResources().getColor(R.color.grey_color1));
		mIncomeTv.setTextColor(getResources().getColor(R.color.grey_color1));
		outComeTv.setTextColor(getResources().getColor(R.color.grey_color1));

		mAllState.setBackgroundColor(getResources().getColor(R.color.grey_ccc));
		mIncomeState
				.setBackgroundColor(getResources().getColor(R.color.grey_ccc));
		mOutComeState.setBackgroundColor(getResources().getColor(
				R.color.grey_ccc));
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, for example backing out of the withdrawal, leaves the
		// balance unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 17:
				// With RESULT_OK, data is expected to carry the new balance under "current".
				mPrice.setText(data.getStringExtra("current"));
				break;
			}
		}
	}
}
