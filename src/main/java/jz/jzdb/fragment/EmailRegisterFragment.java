/*
 * Handles email registration: the user requests a verification code for an address, then submits
 * the code to create an account. Both requests go through ThreadPoolUtils to the users web
 * service. Replies return on mHandler, told apart by what: SUCCESS_CODE for the code request and
 * SUCCESS_CODE2 for registration. A successful code request starts a 60-second MyCount that locks
 * and relabels the code button. A successful registration opens RegisterPerfectActivity and
 * finishes the hosting Activity.
 */
package jz.jzdb.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import welravia.jzdb.R;

import jz.jzdb.activity.RegisterPerfectActivity;
import jz.jzdb.base.BaseFragment;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.ThreadPoolUtils;

public class EmailRegisterFragment extends BaseFragment implements
		OnClickListener {
	private Button getCodeButton;
	private Button nextButton;
	private MyCount mCountThread;
	private EditText mNumberEt;
	private EditText mCodeEt;
	private CheckBox mAgressCb;
	/**
	 * Set on every tick and cleared in onFinish, so it is true while the resend countdown runs.
	 */
	private boolean sendFlag;
	private View mBasicView;
	private ContentValues contentValues;
	private UserEntity mUser;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mBasicView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_register_email, null);
		getCodeButton = (Button) mBasicView.findViewById(R.id.register_get_code);
		nextButton = (Button) mBasicView.findViewById(R.id.register_next);
		mNumberEt = (EditText)mBasicView.findViewById(R.id.register_num);
		mCodeEt = (EditText)mBasicView.findViewById(R.id.register_code);
		mAgressCb = (CheckBox)mBasicView.findViewById(R.id.register_email_cb);
		// The agreement box starts checked, so the next step is blocked only if the user unticks
		// it.
		mAgressCb.setChecked(true);
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		return mBasicView;
	}

	@Override
	public void initData() {
	}

	/**
	 * Disables the code button and shows the seconds left, then restores it for a resend. The
	 * constructor turns the button grey as soon as the timer is created, before the first tick.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			getCodeButton.setTextColor(getResources().getColor(
					R.color.whiteColor));
			getCodeButton.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.btn_round_style_grey));
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("重新获取");
			getCodeButton.setTextSize(14);
			getCodeButton.setClickable(true);
			getCodeButton.setTextColor(getResources().getColor(
					R.color.orange_color));
			getCodeButton.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.btn_round_hollow));
			sendFlag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			getCodeButton.setTextSize(11);
			getCodeButton.setText(millisUntilFinished / 1000 + "S后重新发送");
			sendFlag = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_code:
			String emailNum = mNumberEt.getText().toString();
			// The address is checked with BaseUtils.isEmail before the network check, so an
			// invalid address never triggers a request.
			if(!BaseUtils.isEmail(emailNum)){
				showToast("请输入有效的邮箱号码");
				return;
			}
			if (!NetUtlis.isNetOpen(getActivity())){
				showToast(getResources().getString(R.string.net_error));
				return;
			}
			// A fresh ContentValues is built for each request, so values from an earlier call are
			// never resent.
			contentValues = new ContentValues();
			contentValues.put("accounts", emailNum);
			ThreadPoolUtils.call(getActivity(), "https://service.example:518/users.asmx",
					"getVerificationCode", contentValues, mHandler, CommonValue.SUCCESS_CODE);
			break;
		case R.id.register_next:
			String codeStr = mCodeEt.getText().toString();
			if(TextUtils.isEmpty(codeStr)){
				showToast("请填写收到的验证码");
				return;
			}
			if(!mAgressCb.isChecked()){
				showToast("请确认阅读用户协议");
				return;
			}
			if (!NetUtlis.isNetOpen(getActivity())){
				showToast(getResources().getString(R.string.net_error));
				return;
			}
			// The email is read from the field again at this point, so an edit made after
			// requesting the code changes the submitted account. The area is always the fixed
			// "深圳".
			contentValues = new ContentValues();
			contentValues.put("accounts", mNumberEt.getText().toString());
			contentValues.put("strCode", codeStr);
			contentValues.put("area", "深圳");
			ThreadPoolUtils.call(getActivity(), "https://service.example:518/users.asmx",
					"userReg", contentValues, mHandler, CommonValue.SUCCESS_CODE2);
			break;

		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached. Ignoring it avoids toasts and
			// resource lookups that need an Activity.
			if (!isAdded()) return;
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				LogUtils.d(msg.obj.toString());
				String netStar = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				// Only the status "SUCCESS" starts the countdown. "异常" is shown as a parse-failure
				// message, and any other status text is shown to the user as is.
				if ("SUCCESS".equals(netStar)) {
					// A 60000 ms timer in 1000 ms steps gives about 60 ticks before onFinish
					// re-enables the button.
					mCountThread = new MyCount(60000, 1000);
					mCountThread.start();
				} else {
					if ("异常".equals(netStar)) {
						showToast("数据解析失败");
					} else {
						showToast(netStar);
					}
				}
				break;
			case CommonValue.SUCCESS_CODE2:
				LogUtils.d(msg.obj.toString());
				mUser = JsonUtils.getInstance().jsonToObject(msg.obj.toString(),UserEntity.class);
				// Success means a parsed user with a positive id. A failed parse or an id of 0
				// falls through to showing the status.
				if (mUser != null && mUser.getUserId()>0) {
					Bundle mBundle = new Bundle();
					mBundle.putInt("userId", mUser.getUserId());
					// The email from the field is passed on under the key "codeStr".
					mBundle.putString("codeStr", mNumberEt.getText().toString());
					Intent intent = new Intent(getActivity(),RegisterPerfectActivity.class);
					intent.putExtras(mBundle);
					startActivity(intent);
					getActivity().finish();
				} else {
					String callState = JsonUtils.getInstance().getNetStat(msg.obj.toString());
					// When the status is "异常", the raw reply text is shown instead of a fixed
					// message.
					if ("异常".equals(callState)) {
						showToast(msg.obj.toString());
					} else {
						showToast(callState);
					}
				}
				break;
			case CommonValue.ERROR_CODE:
				showToast(getString(R.string.call_err));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls, which would otherwise touch the
		// button and getActivity() after the fragment is destroyed.
		if (mCountThread != null) {
			mCountThread.cancel();
		}
	}
}
