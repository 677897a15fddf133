/*
 * Shows the personal center: a logged-in panel with the user's avatar, counts and balances, or a
 * login and register prompt, chosen by whether a positive login user id is stored. initView
 * inflates and binds every view, then initEvent wires all clicks to this fragment. initData, and
 * every onResume after the first, run getUserState, which swaps the two layouts and either
 * requests the user detail or clears the fields. The detail response reaches mHandler, which
 * parses it into mUser, caches the raw JSON and fills the views. Login and settings screens report
 * back through onActivityResult using request codes 17 and 18.
 */
package jz.jzdb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.activity.AccountBalanceActivity;
import jz.jzdb.activity.AccountManagersActivity;
import jz.jzdb.activity.LoginActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.MyBuyActivity;
import jz.jzdb.activity.MyFavoActivity;
import jz.jzdb.activity.MyPushActivity;
import jz.jzdb.activity.MySellActivity;
import jz.jzdb.activity.MyWalletActivity;
import jz.jzdb.activity.RegisterActivity;
import jz.jzdb.activity.SettingActivity;
import jz.jzdb.activity.ShowBigPictrue;
import jz.jzdb.base.ACache;
import jz.jzdb.base.BaseFragment;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.NavigationView;

/**
 * 我
 * 
 */
public class PersonCenterFragment extends BaseFragment implements NavigationView.ClickCallback, View.OnClickListener {

	/**
	 * Reassigned on each title bar click by casting the host activity, so the fragment must sit
	 * inside a MenuActivity or those clicks throw ClassCastException.
	 */
	private MenuActivity mParentActivity;

	// 用户登录成功的实体
	private UserEntity mUser;

	/**
	 * Lets onResume skip the first resume, since initData has already run getUserState for the
	 * first display; every later resume refreshes.
	 */
	private boolean isFirstLoad = true;

	/* 标题栏 */
	private NavigationView mTitleBar;

	private View basicView;

	/* 登录后的用户信息 */
	private CircleImageview mUserIco;
	private TextView mUserNameTv;
	private ImageView mSexImage;
	private TextView mSendCountTv;
	private TextView mEarnTv;
	private TextView mbalanceTv;
	private TextView mBankTv;
	private TextView mCardTv;
	private TextView mIntegal;
	/* 非隐私部分 */
	private RelativeLayout mPublishBtn;
	private RelativeLayout mSellBtn;
	private RelativeLayout mBuyBtn;
	private RelativeLayout mFavoBtn;

	private RelativeLayout mWalletBtn;

	private RelativeLayout mSettingBtn;

	/* 没有登录用户信息 */
	private TextView mLoginTv;
	private TextView mRegisterTv;
	private TextView mNologinTitleTv;
	private LinearLayout mLoginLayout;
	private LinearLayout mNoLoginLayout;

	private TextView mPublicNum;
	private TextView mSellNum;
	private TextView mBuyNum;
	private TextView mFavoNum;

	private SpannableStringBuilder sps;

	private LinearLayout mBalanceLayout;
	private LinearLayout mCardLayout;
	private LinearLayout mIntegerLayout;

	/**
	 * Last id read from BaseUtils.getLoginUserId; a positive value counts as logged in, zero or
	 * negative as logged out.
	 */
	private int userId;

	/** 处理用户详情请求的结果 */
	private Handler mHandler = new Handler() {
		// Only SUCCESS_CODE is handled; any other what value is ignored, and msg.obj is expected
		// to hold the JSON response.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case CommonValue.SUCCESS_CODE:
				LogUtils.d(msg.obj.toString());
				// When parsing yields null, getNetStat extracts a status message instead; a result
				// of "异常" means that extraction failed too, so the raw response text is shown.
				mUser = JsonUtils.getInstance().jsonToObject(msg.obj.toString(), UserEntity.class);
				if (mUser != null) {
					// The raw JSON is cached under "user" before the views are filled, so ACache
					// readers see the latest detail.
					ACache.get(context).put("user", msg.obj.toString());
					ImageLoderUtils.displayImageForPer(mUser.getUserPortrait(), mUserIco);
					mUserNameTv.setText(mUser.getUserNickName());
					BaseUtils.getUserSexType(mUser.getUserSex(), mSexImage, context);
					// Concatenating with "" turns the value into a String; if the getter returns
					// an int, passing it directly would call setText(int), which treats it as a
					// resource id.
					mSendCountTv.setText(mUser.getCj_count() + "");
					mEarnTv.setText(BaseUtils.decimalTwoPlaces(mUser.getZd_count()) + "");
					mbalanceTv.setText("￥" + BaseUtils.decimalTwoPlaces(mUser.getYe_count()));
					mBankTv.setText(mUser.getYhk_count());
					mCardTv.setText(mUser.getYhj_count());
					mIntegal.setText(mUser.getJf_count());
					mPublicNum.setText(mUser.getP_count() + "");
					mSellNum.setText(mUser.getS_count() + "");
					mBuyNum.setText(mUser.getB_count() + "");
					mFavoNum.setText(mUser.getR_count() + "");
					// Stored as false only after a detail has loaded and bound without error.
					SPUtils.put(context, "userDataState", false);
				} else {
					String msgStr = JsonUtils.getInstance().getNetStat(msg.obj.toString());
					if (!"异常".equals(msgStr)) {
						showToast(msgStr);
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;

			}
		};
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root.
		basicView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_center, null);
		
		mTitleBar =  (NavigationView) basicView.findViewById(R.id.fragment_my_titlebar);
		mTitleBar.setTitle("我的");
		// Title bar clicks reach onBackClick and onRightClick once initEvent registers this
		// fragment as the callback.
		mTitleBar.getBackView().setVisibility(View.GONE);
		mTitleBar.setLeftDrawable(R.drawable.return_lb);
		mTitleBar.setRightDrawable(R.drawable.private_letter);
		
		
		/* 用户信息 */
		mUserIco = (CircleImageview) basicView.findViewById(R.id.fragment_my_ico);
		mSexImage = (ImageView) basicView.findViewById(R.id.sex_ico);
		mUserNameTv = (TextView) basicView.findViewById(R.id.fragment_my_user_name);
		mSendCountTv = (TextView) basicView.findViewById(R.id.fragment_my_send_count);
		mEarnTv = (TextView) basicView.findViewById(R.id.fragment_my_earn);
		mbalanceTv = (TextView) basicView.findViewById(R.id.fragment_my_balance);
		mBankTv = (TextView) basicView.findViewById(R.id.fragment_my_bank);
		mCardTv = (TextView) basicView.findViewById(R.id.fragment_my_card);
		mIntegal = (TextView) basicView.findViewById(R.id.fragment_my_integal);
		/* 非隐私部分 */
		mPublishBtn = (RelativeLayout) basicView.findViewById(R.id.fragment_my_publish);
		mSellBtn = (RelativeLayout) basicView.findViewById(R.id.fragment_my_send);

		mBuyBtn = (RelativeLayout) basicView.findViewById(R.id.fragment_my_buy);
		mFavoBtn = (RelativeLayout) basicView.findViewById(R.id.fragment_my_favo);

		mSettingBtn = (RelativeLayout) basicView.findViewById(R.id.fragment_my_setting);

		/* 钱包 */
		mWalletBtn = (RelativeLayout) basicView.findViewById(R.id.fragment_my_wallet_layout);

		/* 未登录 */
		mLoginTv = (TextView) basicView.findViewById(R.id.fragment_my_login);
		mRegisterTv = (TextView) basicView.findViewById(R.id.fragment_my_register);
		mNologinTitleTv = (TextView) basicView.findViewById(R.id.fragment_my_nologin_title);
		mLoginLayout = (LinearLayout) basicView.findViewById(R.id.fragment_my_login_layout);
		mNoLoginLayout = (LinearLayout) basicView.findViewById(R.id.fragment_my_nologin_layout);

		mPublicNum = (TextView) basicView.findViewById(R.id.fragment_my_publish_num);
		mSellNum = (TextView) basicView.findViewById(R.id.fragment_my_send_num);
		mBuyNum = (TextView) basicView.findViewById(R.id.fragment_my_buy_num);
		mFavoNum = (TextView) basicView.findViewById(R.id.fragment_my_favo_num);

		// The spans colour characters 2 to 3 ("GO") and 8 to 10 ("好货!"), since end offsets are
		// exclusive.
		sps = new SpannableStringBuilder("轻松GO，放心买好货!");
		sps.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.orange_color)), 2, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sps.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.orange_color)), 8, 11,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mNologinTitleTv.setText(sps);

		mBalanceLayout = (LinearLayout) basicView.findViewById(R.id.fragment_my_account_balance);
		mCardLayout = (LinearLayout) basicView.findViewById(R.id.fragment_my_card_layout);
		mIntegerLayout = (LinearLayout) basicView.findViewById(R.id.fragment_my_integer_layout);

		// Must run after every lookup above, because it dereferences each bound view.
		initEvent();

		return basicView;
	}

	/**
	 * 检查用户是否登录
	 */
	private void getUserState() {
		userId = BaseUtils.getLoginUserId(getActivity());
		if (userId > 0) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mNoLoginLayout.setVisibility(View.GONE);
			mSexImage.setVisibility(View.VISIBLE);
			// getPerssonInfo also checks BaseUtils.getLoginState, so a request is sent only when
			// the id is positive and that flag is true.
			getPerssonInfo();// 如果登录了从网络获取

		} else {
			mLoginLayout.setVisibility(View.GONE);
			mNoLoginLayout.setVisibility(View.VISIBLE);
			mSexImage.setVisibility(View.GONE);
			// Clears values left from a previous account so a logged-out panel shows no stale
			// data.
			resetUserState();
		}
	}

	private void initEvent() {
		mTitleBar.setClickCallback(this);
		mUserIco.setOnClickListener(this);
		mPublishBtn.setOnClickListener(this);
		mSellBtn.setOnClickListener(this);
		mBuyBtn.setOnClickListener(this);
		mFavoBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
		mLoginTv.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mWalletBtn.setOnClickListener(this);
		mBalanceLayout.setOnClickListener(this);
		mCardLayout.setOnClickListener(this);
		mIntegerLayout.setOnClickListener(this);
		// Opens account management; the layout is only visible while logged in.
		mLoginLayout.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Runs the first login check; later checks come from onResume.
		getUserState();
	}

	/**
	 * 获取用户信息
	 * 
	 */
	private void getPerssonInfo() {
		if (!BaseUtils.getLoginState(getActivity())) {
			LogUtils.d("未登录不做请求数据");
		} else {
			if (!NetUtlis.isNetOpen(getActivity())) {
				// Without a network the views keep whatever they last showed.
				showToast(getString(R.string.net_error));
			} else {
				// Asynchronous; the response arrives later on mHandler as SUCCESS_CODE.
				UserData.getPersonDetail(mHandler, BaseUtils.getLoginUserId(context));
			}
		}
	}

	@Override
	public void onBackClick() {
		mParentActivity = (MenuActivity) getActivity();
		mParentActivity.backButton();
	}

	@Override
	public void onRightClick() {
		mParentActivity = (MenuActivity) getActivity();
		// Opens the conversation list with a null argument.
		mParentActivity.openConvList(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These entries share the login gate in getLoginState instead of opening their screens
		// directly.
		case R.id.fragment_my_ico:// 需要登录的入口
		case R.id.fragment_my_wallet_layout:
		case R.id.fragment_my_account_balance:
		case R.id.fragment_my_card_layout:
		case R.id.fragment_my_integer_layout:
		case R.id.fragment_my_publish:
		case R.id.fragment_my_send:
		case R.id.fragment_my_buy:
		case R.id.fragment_my_favo:
			getLoginState(v);
			break;
		case R.id.fragment_my_setting:// 设置
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			// Request code 18 makes onActivityResult show the logged-out layout when settings
			// returns RESULT_OK.
			startActivityForResult(intent, 18);
			break;

		case R.id.fragment_my_login_layout:// 账户管理
			Intent accountManagerIntent = new Intent(getActivity(), AccountManagersActivity.class);
			startActivity(accountManagerIntent);
			break;

		case R.id.fragment_my_login:// 登录
			Intent login = new Intent(getActivity(), LoginActivity.class);
			// Request code 17 makes onActivityResult switch to the logged-in layout on RESULT_OK.
			startActivityForResult(login, 17);
			break;

		case R.id.fragment_my_register:// 注册
			Intent register = new Intent(getActivity(), RegisterActivity.class);
			// Started without a result, so a completed registration only shows up through the
			// onResume refresh.
			startActivity(register);
			break;

		default:
			break;
		}
	}

	/**
	 * 用户是否登陆，跳转不同的页面
	 * 
	 * @param v
	 */
	public void getLoginState(View v) {
		// Re-reads the id at click time, so a login or logout since the last refresh is honoured.
		userId = BaseUtils.getLoginUserId(getActivity());
		if (userId > 0) {
			switch (v.getId()) {

			case R.id.fragment_my_ico:// 显示大图
				// Does nothing until a detail has loaded with a non-empty portrait.
				if (mUser != null && !TextUtils.isEmpty(mUser.getUserPortrait())) {
					Bundle mBundle = new Bundle();
					mBundle.putStringArray("images", new String[] { mUser.getUserPortrait() });
					mBundle.putBoolean("islong", true);
					startActivity(new Intent(getActivity(), ShowBigPictrue.class).putExtras(mBundle));
				}
				break;

			case R.id.fragment_my_wallet_layout:// 钱包
				// Passes mUser as it stands, which is null until the first detail response has
				// been parsed.
				startActivity(new Intent(getActivity(), MyWalletActivity.class).putExtra("data", mUser));
				break;

			case R.id.fragment_my_account_balance:// 余额
				Bundle mBalanceBundle = new Bundle();
				// Passes the displayed text with its currency prefix, for example "￥12.50", not a
				// number.
				mBalanceBundle.putString("account", mbalanceTv.getText().toString());
				startActivity(new Intent(getActivity(), AccountBalanceActivity.class).putExtras(mBalanceBundle));
				break;

			case R.id.fragment_my_card_layout:// 卡卷包
				// Shows a toast only; no screen is opened.
				showToast("卡卷包");
				break;

			case R.id.fragment_my_integer_layout:// 会员积分
				showToast("会员积分");
				break;

			case R.id.fragment_my_publish:
				startActivity(new Intent(getActivity(), MyPushActivity.class));
				break;

			case R.id.fragment_my_send:
				startActivity(new Intent(getActivity(), MySellActivity.class));
				break;

			case R.id.fragment_my_buy:
				startActivity(new Intent(getActivity(), MyBuyActivity.class));
				break;

			case R.id.fragment_my_favo:
				startActivity(new Intent(getActivity(), MyFavoActivity.class));
				break;
			}
		} else {
			// Started without a result; returning triggers onResume, which refreshes the panel.
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the panel unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 17:// 登录
				mLoginLayout.setVisibility(View.VISIBLE);
				mNoLoginLayout.setVisibility(View.GONE);
				mSexImage.setVisibility(View.VISIBLE);
				// This local shadows the field and only supplies the portrait; the full detail is
				// fetched by the getUserState call in onResume, which follows this callback.
				UserEntity mUser = (UserEntity) data.getSerializableExtra("user");
				if (mUser != null) {
					ImageLoderUtils.displayImageForPer(mUser.getUserPortrait(), mUserIco);
				}
				break;

			case 18:// 设置页退出登录
				mLoginLayout.setVisibility(View.GONE);
				mNoLoginLayout.setVisibility(View.VISIBLE);
				mSexImage.setVisibility(View.GONE);
				// Only the layouts and portrait change here; the other fields are cleared when the
				// following onResume finds no login id and calls resetUserState.
				ImageLoderUtils.displayImageForPer("", mUserIco);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows initData, so refreshing there would request the detail twice.
		if (isFirstLoad) {
			isFirstLoad = false;// 只对第一次显示做出反应
		} else {
			getUserState();// 刷新当前界面
		}

	}

	/**
	 * 重置用户的数据
	 */
	public void resetUserState() {
		ImageLoderUtils.displayImageForPer("", mUserIco);
		mUserNameTv.setText("");
		// "保密" selects the sex icon used for an unstated sex.
		BaseUtils.getUserSexType("保密", mSexImage, context);
		mSendCountTv.setText("0");
		mEarnTv.setText("0");
		mbalanceTv.setText("￥0.00");
		mBankTv.setText("0");
		mCardTv.setText("0");
		mIntegal.setText("0");
		// List counts are blanked rather than set to "0", unlike the wallet figures above.
		mPublicNum.setText("");
		mSellNum.setText("");
		mBuyNum.setText("");
		mFavoNum.setText("");
	}
}
