/*
 * Signs a user in with a phone number and an SMS code. The get-code button checks the number and
 * the network, then calls UserData.getPswCode, which delivers its reply to mHandler as
 * SUCCESS_CODE. A "SUCCESS" status there starts a 60-second countdown that locks the button. The
 * login button builds one encrypted "param", and ThreadPoolUtils.call delivers the login reply to
 * mHandler as SUCCESS_CODE2. On a valid user the handler stores the session in SPUtils, returns
 * the user to the caller and closes the screen.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.NavigationWhileView;

public class PhoneLoginActivity extends BaseActivity implements NavigationWhileView.ClickCallback,View.OnClickListener{
	
	private NavigationWhileView mTitleBar;
	private LinearLayout mLoginButton;
	private Button mSureBtn;
	private Button getCodeBtn;
	private EditText mPhoneNum;
	private EditText mcodeStr;
	private UserEntity mUser;
	private ContentValues contentValues;
	private boolean sendFlag;
	private Context context;
	private MyCount mCountThread;
	/**
	 * Created with the no-argument constructor, this Handler is bound to the thread that builds
	 * the activity, so both replies are handled where UI calls are allowed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:{
				LogUtils.d(msg.obj.toString());			
				// "异常" is read as a parse failure and gets a fixed toast. Any other status that is
				// not "SUCCESS" is shown to the user as it is.
				String netStar=JsonUtils.getInstance().getNetStat(msg.obj.toString());
				if("SUCCESS".equals(netStar)){					
					// The timer runs 60000 ms in ticks of 1000 ms, so the label counts down from
					// about 60 to 1 second.
					mCountThread = new MyCount(60000, 1000);	
					mCountThread.start();
				}else{
					if("异常".equals(netStar))
					showToast("数据解析失败");
					else
					showToast(netStar);
				}
			}
			break;
			case CommonValue.SUCCESS_CODE2:
				// the login response carries the pay password, so it is not logged
				LogUtils.d("----userMobileLogin response received");
				mUser=JsonUtils.getInstance().jsonToObject(msg.obj.toString(), UserEntity.class);
				// A reply that does not map to an object, or that has a user id of zero or less,
				// is a failure. In that case the message comes from the raw response text.
				if (mUser != null && mUser.getUserId() > 0) {
					showToast("登录成功");
					SPUtils.put(getApplicationContext(),"userId", mUser.getUserId());
					SPUtils.put(getApplicationContext(), "loginState", true);
					SPUtils.put(getApplicationContext(), "payPsw", mUser.getPaypwd());	
					SPUtils.put(getApplicationContext(), "userDataState", true);
					// Null or empty fields are saved as "", so later reads of these keys always
					// get a string.
					SPUtils.put(getApplicationContext(), "UserEmail", TextUtils.isEmpty(mUser.getUserEmail())?"":mUser.getUserEmail());
					SPUtils.put(getApplicationContext(), "UserMobile", TextUtils.isEmpty(mUser.getUserMobile())?"":mUser.getUserMobile());
					SPUtils.put(getApplicationContext(), "UserName", TextUtils.isEmpty(mUser.getUserName())?"":mUser.getUserName());
					Intent intent = new Intent();
					intent.putExtra("user", mUser);
					// The caller gets RESULT_OK, with the user under the "user" extra.
					setResult(RESULT_OK,intent);					
					finish();
					
				} else {	
					String errorStr=JsonUtils.getInstance().getNetStat(msg.obj.toString());
					if("异常".equals(errorStr))
					showToast(msg.obj.toString());
					else
					showToast(errorStr);
				}
				break;	
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_phone);
		context = PhoneLoginActivity.this;
		initView();
	}
	private void initView(){
		mTitleBar = (NavigationWhileView) $(R.id.phone_login_titlebar);
		mTitleBar.setVisibility(View.VISIBLE);
		mLoginButton = (LinearLayout) $(R.id.user_login_bottom);
		// The shared register_phone layout is reused for login: the bottom login bar is hidden,
		// and the next button is later relabelled.
		mLoginButton.setVisibility(View.GONE);
		mSureBtn = (Button) $(R.id.register_phone_next);
		mPhoneNum = (EditText) $(R.id.register_phone_num);
		mcodeStr = (EditText) $(R.id.register_phone_code);
		getCodeBtn = (Button) $(R.id.register_phone_get_code);
		mTitleBar.setTitle("手机登录");
		mSureBtn.setText("登录");
		mTitleBar.setClickCallback(this);
		mSureBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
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
		// Read once, before the switch, because both buttons need the phone number.
		final String phoneStr = mPhoneNum.getText().toString();
		switch (v.getId()) {
		case R.id.register_phone_next://登录
			String codeNum = mcodeStr.getText().toString();
			// The checks run in order (code, then phone, then network), so only the first failure
			// is toasted. Login only checks that the phone is not empty. Format is checked only by
			// get-code, through isMobileNO.
			if (TextUtils.isEmpty(codeNum)) {
				showToast("请填写收到的验证码");
			}
			else if(TextUtils.isEmpty(phoneStr)){
				showToast("请输入手机号码");
			}				
			else if (!NetUtlis.isNetOpen(PhoneLoginActivity.this)) {
				showToast(getResources().getString(R.string.net_error));
				} else { 
					contentValues=new ContentValues();	
					// The plaintext is the current time, the typed code and encryptNoBase(phone),
					// joined with no separators, and the whole string is passed through encrypt.
					contentValues.put("param",
							EncryptionUtils.encrypt(TimeUtils.getInstatnce()
									.getCurrentTime()
									+ mcodeStr.getText().toString()+ EncryptionUtils.encryptNoBase(phoneStr)));
					ThreadPoolUtils.call(context, "https://users-api.example:518/users.asmx", "userMobileLogin",contentValues,mHandler,CommonValue.SUCCESS_CODE2);
					}
				break;
		case R.id.register_phone_get_code://获取验证码				
			
			if (!BaseUtils.isMobileNO(phoneStr)) {
				showToast("请填写有效的手机号码");
			} 
			else if (!NetUtlis.isNetOpen(PhoneLoginActivity.this)) {
				showToast(getResources().getString(R.string.net_error));
				}
			else {
				UserData.getPswCode(PhoneLoginActivity.this,mHandler, phoneStr);
				}
				break;
		}
		
	}
	/**
	 * Greys and shrinks the get-code button while the countdown runs, and restores its style when
	 * it ends.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// This styling happens in the constructor, as soon as the timer is created and before
			// start is called.
			getCodeBtn.setTextColor(getResources().getColor(
							R.color.whiteColor));
					getCodeBtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_round_style_grey));
					getCodeBtn.setTextSize(11);
		}

		@Override
		public void onFinish() {

			getCodeBtn.setText("从新获取");
			// Allows clicks again, which onTick had turned off, and clears sendFlag.
			getCodeBtn.setClickable(true);
			getCodeBtn.setTextColor(getResources().getColor(
					R.color.orange_color));
			getCodeBtn.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.btn_round_hollow));
			sendFlag = false;
			getCodeBtn.setTextSize(14);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeBtn.setClickable(false);
			// millisUntilFinished / 1000 is integer division, so 59400 ms shows as 59.
			getCodeBtn.setText(millisUntilFinished / 1000 + "S后从新发送");
		}
	}
}
