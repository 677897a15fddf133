/*
 * Sets or changes the payment password. onCreate reads the "payPsw" preference: 0 or absent hides
 * the previous-password field for first setup, and a positive value shows it for a change. The
 * confirm button checks the input and builds a type/user/pwd/trade/time query string, passing each
 * password through EncryptionUtils.encryptNoBase. It encrypts the whole string with
 * EncryptionUtils.encrypt and sends it as the single "param" value of a userEditPwd call through
 * ThreadPoolUtils. A SUCCESS reply stores payPsw 1, which MyWalletActivity reads, and finishes
 * with RESULT_OK.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.NavigationWhileView;

public class PayPasswordActivity extends BaseActivity implements
		NavigationWhileView.ClickCallback, View.OnClickListener {

	private EditText mLastPsw;  ///上次输入的密码
	private EditText mpsw1;
	private EditText mpsw2;
	private Button mSureBtn;
	private LinearLayout mLastPswLayout;
	private NavigationWhileView mTitleBar;
	private CheckBox mChcekBox;

	private String setType = "";
    /**
     * Overwritten in onCreate from the preference before any click can read it.
     */
    private int payPswState=1;

	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CommonValue.ERROR_CODE:
				showToast(getString(R.string.call_err));
				break;
		   case CommonValue.SUCCESS_CODE:
                LogUtils.d("支付密码"+msg.obj.toString());
			   String pswState=JsonUtils.getInstance().getNetStat(msg.obj.toString());
			   // Statuses are compared as literal strings; "异常" shows the whole raw reply, and any
			   // unlisted status is shown as the toast text itself.
			   if ("SUCCESS".equals(pswState)) {
				   showToast("支付密码设置成功");
				   // Stored locally so that later visits here and on the wallet screen treat the
				   // password as already set.
				   SPUtils.put(getApplicationContext(), "payPsw", 1);

				   setResult(RESULT_OK);
				   finish();
			   }else if ("EORR".equals(pswState)) {
				   showToast("修改失败，请检查你的密码");
			   }else if ("异常".equals(pswState)) {
				   showToast(msg.obj.toString());
			   }else {
				   showToast(pswState);
			   }

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		initView();
		// Runs after initView because the branch below uses mLastPswLayout and mTitleBar.
		payPswState=(Integer) SPUtils.get(getApplicationContext(), "payPsw", 0);
		if (payPswState <=0) {
			mLastPswLayout.setVisibility(View.GONE);
			mTitleBar.setTitle("设置支付密码");
		}else {
			mLastPswLayout.setVisibility(View.VISIBLE);
			mTitleBar.setTitle("修改支付密码");
		}

	}

	private void initView() {
		mTitleBar = (NavigationWhileView) $(R.id.pay_password_title);
		mLastPsw = (EditText) $(R.id.pay_last_psw);
		mpsw1 = (EditText) $(R.id.pay_pay_psw);
		mpsw2 = (EditText) $(R.id.pay_pay_confirm_psw);
		mSureBtn = (Button) $(R.id.pay_psw_sure_btn);
		mLastPswLayout = (LinearLayout) $(R.id.pay_psw_last_layout);
		mChcekBox =(CheckBox) $(R.id.pay_password_cb);
		mTitleBar.setClickCallback(this);
		mSureBtn.setOnClickListener(this);
		mChcekBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Changing the input type switches masking for all three fields together,
				// including the previous-password field while it is hidden.
				if (isChecked) {
					//选中，显示密码
					mLastPsw.setInputType(
							InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mpsw1.setInputType(
							InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mpsw2.setInputType(
							InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					
				}else {
					//不选中，隐藏密码
					mLastPsw.setInputType(
						InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mpsw1.setInputType(
							InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mpsw2.setInputType(
							InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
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
		case R.id.pay_psw_sure_btn:
			String mpsw1Str = mpsw1.getText().toString();
			String mpsw2Str = mpsw2.getText().toString();
			String lastPsw = mLastPsw.getText().toString();

			if (TextUtils.isEmpty(mpsw1Str) || TextUtils.isEmpty(mpsw2Str)) {
				showToast("密码为空");
				return;
			}
			if (!mpsw1Str.equals(mpsw2Str)) {
				showToast("输入的密码不一致");
				return;
			}
			//已设置过支付密码时需要输入原始密码
			if (payPswState > 0 &&TextUtils.isEmpty(lastPsw)) {
				showToast("请输入原始密码");
				return;
			}
			//type(PAY)+user+pwd+trade(原始密码)+time
			ContentValues mValue=new ContentValues();
			// mpsw2Str equals mpsw1Str at this point, and userLoginId is inherited from
			// BaseActivity. With new password p and no old one, the string becomes
			// type=PAY&user=<changeUserId result>&pwd=<encryptNoBase(p)>&trade=&time=<current
			// time>.
			String param="type="+"PAY"+"&user="+BaseUtils.changeUserId(userLoginId+"")+"&pwd="+
                    EncryptionUtils.encryptNoBase(mpsw2Str)+"&trade="+
					(TextUtils.isEmpty(lastPsw) ? "" : EncryptionUtils.encryptNoBase(lastPsw)
					)+ "&time="+TimeUtils.getInstatnce().getCurrentTime();
			String urlStr="https://service.example:518/users.asmx";

			mValue.put("param", EncryptionUtils.encrypt(param));
			// The reply is delivered to mHandle as SUCCESS_CODE, and a failed call arrives as
			// ERROR_CODE, which shows the call_err string.
			ThreadPoolUtils.call(urlStr,"userEditPwd", mValue, mHandle, CommonValue.SUCCESS_CODE);

			break;
		}
	}
}
