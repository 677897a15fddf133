/*
 * Signs a user in with username and password, stores the returned profile, then links the account
 * to the push and IM services. onClick checks the input and the network, builds an encrypted key
 * and sends it through ThreadPoolUtils.call. On a positive user id, mHandle saves the profile to
 * SPUtils, sets the push alias, logs into IM, returns the user as the result and closes. The other
 * buttons lead to phone login, password recovery or registration.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import java.util.Set;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText mUserNameEt,mPasswordEt;

	private Button loginBtn;
	private LinearLayout mBackView,mRightView;
	private ContentValues mContentValue;
	private TextView mTitleText,mLookforBtn,mPhoneLoginTv;
	private UserEntity mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initEvent();
	}

	private void initView() {
		mUserNameEt = (EditText) findViewById(R.id.login_username);
		mPasswordEt = (EditText) findViewById(R.id.login_password);
		loginBtn = (Button) findViewById(R.id.login_login_btn);

		mBackView = (LinearLayout) findViewById(R.id.user_titlebar_back);
		mRightView = (LinearLayout) findViewById(R.id.user_titlebar_right_layout);
		// The right title-bar area is made visible because it is the entry to registration.
		mRightView.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.user_titlebar_text);
		mLookforBtn = (TextView) findViewById(R.id.user_login_lookfor);
		mPhoneLoginTv = (TextView)$(R.id.user_login_phonelogin);
		mTitleText.setText("登录");
	}

	private void initEvent() {
		loginBtn.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mLookforBtn.setOnClickListener(this);
		mPhoneLoginTv.setOnClickListener(this);
	}

	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				LogUtils.d(msg.obj.toString());
				mUser = JsonUtils.getInstance().jsonToObject(msg.obj.toString(), UserEntity.class);
				// A user id above 0 is the success test; a null parse or an id of 0 falls through
				// to the error branch.
				if(null != mUser && mUser.getUserId()>0){
					showToast("登录成功");
					SPUtils.put(getApplicationContext(), "userId", mUser.getUserId());
					SPUtils.put(getApplicationContext(), "loginState", true);
					SPUtils.put(getApplicationContext(), "payPsw", mUser.getPaypwd());
					// Null or empty profile strings are stored as empty strings, so later reads
					// always find a value.
					SPUtils.put(getApplicationContext(), "UserIsThrough", TextUtils.isEmpty(mUser.getUserIsThrough())?"":mUser.getUserIsThrough());
					SPUtils.put(getApplicationContext(), "UserEmail", TextUtils.isEmpty(mUser.getUserEmail()) ? "" : mUser.getUserEmail());
					SPUtils.put(getApplicationContext(),"UserMobile", TextUtils.isEmpty(mUser.getUserMobile()) ? "" : mUser.getUserMobile());
					SPUtils.put(getApplicationContext(), "UserName", TextUtils.isEmpty(mUser.getUserName()) ? "" : mUser.getUserName());
					// An empty portrait leaves any previously saved portrait in place.
					if(!TextUtils.isEmpty(mUser.getUserPortrait())){
						SPUtils.put(getApplicationContext(), "userPortrait", mUser.getUserPortrait());
					}
					SPUtils.put(getApplicationContext(), "userDataState", true);
					Intent intent = new Intent();
					intent.putExtra("user", mUser);
					// The push alias is the user id as text, and no tags are set.
					JPushInterface.setAliasAndTags(mContext, mUser.getUserId()+"", null, mAliasCallback);
									/*处理jmessage的登录*/
					if((mUser.getUserId()+"").length()>=4){
						loginIM(mUser.getUserId()+"",mUser.getImPwd());
					}else{
						loginIM("000"+mUser.getUserId(),
								mUser.getImPwd());
					}
					// The caller receives the UserEntity under the "user" extra with RESULT_OK.
					// The IM login and alias setting finish later, in their own callbacks.
					setResult(RESULT_OK, intent);
					finish();

				}else{
					String errorStr = JsonUtils.getInstance().getNetStat(msg.obj.toString());
					// If the status parse gives 异常, the raw reply is shown instead.
					if(!"异常".equals(errorStr)){
						showToast(errorStr);
					}else{
						showToast(msg.obj.toString());
					}
				}
				break;
			// Any message with what set to 274 shows its object as a long toast.
			case 274:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					System.out.println("设置别名成功");
					break;

				default:
					System.out.println("设置别名失败");
					break;
			}
		}
	};

	/**
	 * On status 0 the imIsLogin flag is saved; a failure is only printed.
	 */
	private void loginIM(String uName,String uPwd) {
		//登录用户的极光IM账户
		JMessageClient.login(uName,uPwd,new BasicCallback() {
			@Override
			public void gotResult(int status, String desc) {
				if(status==0){
					System.out.println("IM登录成功");
					SPUtils.put(LoginActivity.this,"imIsLogin",true);
				}else{
					System.out.println("IM登录失败");
				}
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login_btn:
			String username = mUserNameEt.getText().toString();
			// Only the password is trimmed; the username is sent as typed.
			String password = mPasswordEt.getText().toString().trim();
			if(TextUtils.isEmpty(username)){
				showToast("用户名不能为空");
			}else if(TextUtils.isEmpty(password)){
				showToast("密码不能为空");
			}else{
				// The request is made only when a network is available; otherwise the net_error
				// string is shown.
				if(NetUtlis.isNetOpen(this)){
					mContentValue = new ContentValues();
					// The fields are joined with ≡ in this order: the username, the password
					// passed through encryptNoBase, a fixed region name and the current time. The
					// whole string is then encrypted again and sent as the single "key" value.
					String key = username +"≡"+ EncryptionUtils.encryptNoBase(password) +"≡深圳市"+ "≡"+ TimeUtils.getInstatnce().getCurrentTime();
					// 对(账号+密码+所在地区+当前时间) 进行加密
					mContentValue.put("key", EncryptionUtils.encrypt(key));

					ThreadPoolUtils.call(this, "https://users-api.example:518/users.asmx", "userLogin", mContentValue, mHandle, CommonValue.SUCCESS_CODE);
				}else{
					showToast(getString(R.string.net_error));
				}
			}

			break;
		// Phone login and registration replace this screen, while password recovery keeps it on
		// the back stack so the user can return here.
		case R.id.user_login_phonelogin:
			/*手机登录*/
			openActivity(PhoneLoginActivity.class);
			finish();
			break;
		case R.id.user_login_lookfor:
			openActivity(LookForPsw1.class);
			break;
			case R.id.user_titlebar_back:
				finish();
				break;
		case R.id.user_titlebar_right_layout:
			openActivity(RegisterActivity.class);
			finish();
			break;
			default:
				break;
		}
	}
	
	
}
