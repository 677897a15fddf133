/*
 * Finishes registration by setting a password, then logs the new user in, then creates a chat (IM)
 * account for them. A click on finish checks the inputs and sends an encrypted key to
 * userRegPerfect, tagged SUCCESS_CODE. The handler routes replies by their what code. A "SUCCESS"
 * status starts the userLogin call, tagged SUCCESS_CODE2. That reply is parsed into a UserEntity,
 * its fields are saved through SPUtils, and registerIM creates the JMessage account and logs it in
 * before the screen closes.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;

/**
 * 注册完善页面
 */
public class RegisterPerfectActivity extends BaseActivity implements View.OnClickListener {
	private EditText mUsernameEt, mPasswordEt, mConfirmPasswordEt;
	private Button nextButton;
	private TextView mTitleTv;
	private LinearLayout mBackBtn;
	private ContentValues contentValues;
	private int userId;
	private String usernameStr;
	private ContentValues mContentValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_perfect);
		initView();
		initEvent();
		// Both values must come as intent extras. If the activity is started with no extras,
		// getExtras() returns null and this line throws.
		userId = getIntent().getExtras().getInt("userId");
		usernameStr = getIntent().getExtras().getString("codeStr");
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.user_titlebar_text);
		mTitleTv.setText("注册");
		nextButton = (Button) findViewById(R.id.register_perfect_finish);
		mUsernameEt = (EditText) findViewById(R.id.register_perfect_username);
		mPasswordEt = (EditText) findViewById(R.id.register_perfect_password);
		mConfirmPasswordEt = (EditText) findViewById(R.id.register_perfect_confirm);
		mBackBtn = (LinearLayout) findViewById(R.id.user_titlebar_back);
	}

	private void initEvent() {
		nextButton.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	/**
	 * The login is attempted only when the register call returns status 0. The imIsLogin flag is
	 * stored only when both calls succeed; any failure is only printed.
	 */
	private void registerIM(final String uid, final String pwd) {
		JMessageClient.register(uid, pwd, new BasicCallback() {
			@Override
			public void gotResult(final int status, String desc) {
				if (status == 0) {
					JMessageClient.login(uid, pwd, new BasicCallback() {
						@Override
						public void gotResult(final int status, String desc) {
							if (status == 0) {
								System.out.println("登录IM成功");
								SPUtils.put(RegisterPerfectActivity.this, "imIsLogin", true);
							} else {
								System.out.println("登录IM失败");
							}
						}
					});

				} else {
					System.out.println("注册 IM失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_perfect_finish:
				String passwordStr = mPasswordEt.getText().toString();
				String confirmStr = mConfirmPasswordEt.getText().toString();
				// Both fields must be non-empty, and they must match. After that, the network
				// check must pass before the request is sent.
				if (!TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(confirmStr)) {
					if (!passwordStr.equals(confirmStr)) {
						showToast("确认密码和原始密码不一致");
						return;
					}
					if (!NetUtlis.isNetOpen(this)) {
						showToast(getString(R.string.net_error));
						return;
					}
					contentValues = new ContentValues();
					// The parts are joined with no separator: the changed user id, then the
					// current time, then the plain password. The whole string is then encrypted.
					String key = BaseUtils.changeUserId(String.valueOf(userId)) + TimeUtils.getInstatnce().getCurrentTime() + passwordStr;
					contentValues.put("key", EncryptionUtils.encrypt(key));
					showProgressDialog();
					// The SUCCESS_CODE tag is what the handler's first case matches.
					ThreadPoolUtils.call("https://service.example:518/users.asmx", "userRegPerfect", contentValues, mHandle, CommonValue.SUCCESS_CODE);
				} else {
					showToast("请输入密码和确认密码");
				}
				break;
			case R.id.user_titlebar_back:
				finish();
				break;
		}
	}

	/**
	 * One handler serves both requests. It tells the replies apart by the what code given to each
	 * ThreadPoolUtils.call.
	 */
	private Handler mHandle = new Handler() {
		private UserEntity mUser;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CommonValue.SUCCESS_CODE:
					LogUtils.d(msg.obj.toString());
					String result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
					if ("SUCCESS".equals(result)) {
						// On success the progress dialog stays open, because the login reply
						// closes it. The password is read again from the field, not taken from the
						// click.
						callLoginMethod(mPasswordEt.getText().toString());
					} else if ("异常".equals(result)) {
						closeProgressDialog();
						showToast(getString(R.string.call_err));
					} else {
						closeProgressDialog();
						showToast(msg.obj.toString());
					}

					break;
				case CommonValue.SUCCESS_CODE2:
					LogUtils.d(msg.obj.toString());
					mUser = JsonUtils.getInstance().jsonToObject(msg.obj.toString(), UserEntity.class);
					// A reply counts as a valid login only if it parses and has a positive user
					// id. Otherwise the raw reply is shown as a toast.
					if (mUser != null && mUser.getUserId() > 0) {
						SPUtils.put(getApplicationContext(), "userId", mUser.getUserId());
						SPUtils.put(getApplicationContext(), "loginState", true);
						SPUtils.put(getApplicationContext(), "payPsw", mUser.getPaypwd());
						SPUtils.put(getApplicationContext(), "userDataState", true);
						SPUtils.put(getApplicationContext(), "UserIsThrough", "审核通过");
						SPUtils.put(getApplicationContext(), "UserIsThrough", TextUtils.isEmpty(mUser.getUserIsThrough()) ? "" : mUser.getUserIsThrough());
						SPUtils.put(getApplicationContext(), "UserEmail", TextUtils.isEmpty(mUser.getUserEmail()) ? "" : mUser.getUserEmail());
						SPUtils.put(getApplicationContext(), "UserMobile", TextUtils.isEmpty(mUser.getUserMobile()) ? "" : mUser.getUserMobile());
						SPUtils.put(getApplicationContext(), "UserName", TextUtils.isEmpty(mUser.getUserName()) ? "" : mUser.getUserName());
						showToast("注册成功");
						System.out.println("用户ID------->" + mUser.getUserId());
						// IDs shorter than four digits get a "000" prefix. For example, 7 becomes
						// "0007" and 42 becomes "00042", while 1234 is used as is.
						if (String.valueOf(mUser.getUserId()).length() >= 4)
							registerIM(mUser.getUserId() + "", mUser.getImPwd());
						else
							registerIM("000" + mUser.getUserId(), mUser.getImPwd());
						finish();
					} else {
						showToast(msg.obj.toString());
					}
					// This runs on both branches, so the dialog opened in onClick is always closed
					// after the login reply.
					closeProgressDialog();
					break;
				case CommonValue.ERROR_CODE:
					closeProgressDialog();
					showToast(getString(R.string.call_err));
					break;
			}
		}
	};

	/**
	 * 注册成功后发起登录请求
	 */

	private void callLoginMethod(String password) {

		// The username comes from the codeStr extra. The fields are separated by "≡", and the
		// password alone is encrypted with encryptNoBase before the whole key is encrypted again.
		String key = usernameStr + "≡" + EncryptionUtils.encryptNoBase(password) + "≡" + "深圳市" + "≡" + TimeUtils.getInstatnce().getCurrentTime();
		mContentValue = new ContentValues();
		mContentValue.put("key", EncryptionUtils.encrypt(key));
		ThreadPoolUtils.call(this, "https://service.example:518/users.asmx", "userLogin", mContentValue, mHandle, CommonValue.SUCCESS_CODE2);

	}
}
