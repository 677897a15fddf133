/*
 * Shows a wallet screen for the UserEntity passed in the "data" extra and sends taps on its rows
 * to other activities. onCreate binds the views, registers listeners, fills the labels from the
 * entity, and then reads the "payPsw" preference to choose between the set and change labels of
 * the payment password row. PayPasswordActivity writes 1 to that preference after a successful
 * save. The balance row hands the balance text exactly as it is displayed, currency sign included,
 * to AccountBalanceActivity.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.NavigationWhileView;

public class MyWalletActivity extends BaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener {

	private RelativeLayout mPayPswBtn;
	private RelativeLayout mAccountBalanceBtn;
	private RelativeLayout mBankCardLayout ;
	private LinearLayout mCouponBtn;
	private LinearLayout mIntegerBtn;
	private LinearLayout mMoreBtn;
	private NavigationWhileView mTitleBar;
	private CircleImageview mUserIco;
	private UserEntity mUser;
	private TextView mPriceTv;
	private TextView mCardNumTv;
	private TextView mCqbNum;
	private TextView mIntegerNum;
	private TextView mPswState;
	private ImageView mSexImage;  ///性别图标

	private Integer payPswState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		initView();
		initEvent();
		// The entity is read after initView so that initUserData writes into views already bound;
		// a missing extra leaves mUser null and every label keeps its layout default.
		mUser = (UserEntity) getIntent().getSerializableExtra("data");
		initUserData();
		// Called only from onCreate, so the password label reflects the preference as it stood
		// when this activity was created.
		getPayPasswordState();
	}

	private void initUserData() {
		//设置头像
		if (mUser != null) {
			if (mUser.getUserPortrait() != null) {
				ImageLoderUtils.displayImage(mUser.getUserPortrait(), mUserIco);
			}

			// The currency sign is prepended here and onClick forwards this same text, so a
			// getYe_count() of "12.5" reaches AccountBalanceActivity as "￥12.5".
			mPriceTv.setText("￥"+mUser.getYe_count());

			// Only the exact string "0" is replaced by the bind prompt; any other value, even
			// "00", is shown unchanged.
			if (mUser.getYhk_count().equals("0")) {
				mCardNumTv.setText("立即绑定");
			}else {
				mCardNumTv.setText(mUser.getYhk_count());
			}

			mCqbNum.setText(mUser.getYhj_count());
			mIntegerNum.setText(mUser.getJf_count());
			//设置性别
			BaseUtils.getUserSexType(mUser.getUserSex(), mSexImage, this);
		}
	}
	private void initView() {
		mTitleBar = (NavigationWhileView) $(R.id.my_wallet_titlebar);
		mTitleBar.setTitle("我的钱包");
		mUserIco = (CircleImageview) $(R.id.mywallet_userico);
		mPayPswBtn = (RelativeLayout) $(R.id.mywallet_set_paypass);
		mAccountBalanceBtn = (RelativeLayout) $(R.id.mywallet_account_balance_layout);
		mBankCardLayout = (RelativeLayout) $(R.id.mywallet_bank_layout);
		mCouponBtn = (LinearLayout) $(R.id.mywallet_coupon_layout);
		mIntegerBtn = (LinearLayout) $(R.id.mywallet_integral_layout);
		mMoreBtn = (LinearLayout) $(R.id.mywallet_more_layout);
		mPriceTv = (TextView) $(R.id.my_wallet_price);
		mCardNumTv = (TextView) $(R.id.my_wallet_card_num);
		mCqbNum = (TextView) $(R.id.my_wallet_qkb_num);
		mIntegerNum = (TextView) $(R.id.my_wallet_integer_num);
		mPswState = (TextView) $(R.id.my_wallet_paypsw_state);
		mSexImage=(ImageView) $(R.id.my_wallet_sex_ico);
	}

	private void initEvent() {
		mTitleBar.setClickCallback(this);
		mCouponBtn.setOnClickListener(this);
		mIntegerBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		mPayPswBtn.setOnClickListener(this);
		mAccountBalanceBtn.setOnClickListener(this);
		mBankCardLayout.setOnClickListener(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//账户余额
		case R.id.mywallet_account_balance_layout:
			// Reads the TextView instead of mUser, so the forwarded value always carries the
			// prefix added in initUserData.
			Bundle mBundle = new Bundle();
			mBundle.putString("account", mPriceTv.getText().toString());
			openActivity(AccountBalanceActivity.class, mBundle);
			break;
           //绑定银行卡
		case R.id.mywallet_bank_layout:
			openActivity(BankCatrdList.class);
			break;
			//密码设置
		case R.id.mywallet_set_paypass:
			openActivity(PayPasswordActivity.class);
			break;
            //卡劵
		case R.id.mywallet_coupon_layout:
			 openActivity(MyRedPackageActivity.class);
			break;
            //积分
		case R.id.mywallet_integral_layout:
			// The integral and more rows only show a toast with their label; no activity is
			// opened.
			showToast("积分");
			break;
            //更多
		case R.id.mywallet_more_layout:
			showToast("更多");
			break;
		default:
			break;
		}
	}

	private void getPayPasswordState() {
		payPswState = (Integer) SPUtils.get(
				getApplicationContext(), "payPsw", 0);
		// The default 0 covers a key that was never written; any positive stored value selects the
		// change label.
		if (payPswState <= 0) {
			mPswState.setText("设置支付密码");
		}else {
			mPswState.setText("修改支付密码");

		}

	}


}
