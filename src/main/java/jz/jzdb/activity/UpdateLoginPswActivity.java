/*
 * Lets a logged-in user change the login password by entering the old password and the new one
 * twice. The submit handler validates the fields, then sends an encrypted parameter string to the
 * password-edit web method through ThreadPoolUtils, whose reply comes back to mHandler as
 * SUCCESS_CODE. mHandler reads the status from the reply, closing the screen on success and
 * showing a toast in every other case.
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

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.NavigationWhileView;

public class UpdateLoginPswActivity extends BaseActivity implements View.OnClickListener,NavigationWhileView.ClickCallback {
	private EditText mpsw1;
	private EditText mpsw2;
	private Button mButton;
	private NavigationWhileView mTitleBar;
	private EditText mLastPsw;
	private LinearLayout mLastItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		initView();
		initEvent();
	}

	private void initView() {
		mLastItem = (LinearLayout) $(R.id.login_psw_last_layout);
		// The old-password row is made visible because submitting requires that field to be
		// non-empty.
		mLastItem.setVisibility(View.VISIBLE);
		mLastPsw = (EditText) $(R.id.pay_last_psw);
		mTitleBar = (NavigationWhileView) $(R.id.login_password_title);
		mTitleBar.setTitle("修改密码");
		mpsw1 = (EditText) $(R.id.pay_login_psw);
		mpsw2 = (EditText) $(R.id.login_confirm_psw);
		mButton = (Button) $(R.id.login_psw_sure_btn);
	}

	private void initEvent() {
		mButton.setOnClickListener(this);
		mTitleBar.setClickCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交修改
		case R.id.login_psw_sure_btn:
			String mpsw1Str = mpsw1.getText().toString();
			String mpsw2Str = mpsw2.getText().toString();
			String lastPsw = mLastPsw.getText().toString();
			// The checks run in order: any empty field, then the length of the confirmation, then
			// equality. The first failure shows a toast and stops.
			if (TextUtils.isEmpty(mpsw1Str) || TextUtils.isEmpty(mpsw2Str)||TextUtils.isEmpty(lastPsw)) {
				showToast("密码为空");
				return;
			}
			// Six characters pass, so "12345" is rejected and "123456" continues.
			if(mpsw2Str.length()<6){
				showToast("密码长度必须为6位以上");
				return;
			}
			if (mpsw1Str.equals(mpsw2Str)) {
				ContentValues mValue = new ContentValues();
				// The form string holds the type, the user id converted by BaseUtils.changeUserId,
				// the new and old passwords each passed through encryptNoBase, and the current
				// time. The whole string is then encrypted into "param"; userLoginId is inherited
				// from BaseActivity.
				mValue.put("param", EncryptionUtils.encrypt(
						"type=PWD" + "&user=" + BaseUtils.changeUserId(userLoginId + "") + "&pwd="
								+ EncryptionUtils.encryptNoBase(mpsw2Str)+
								"&trade="+(TextUtils.isEmpty(lastPsw)?"":EncryptionUtils.encryptNoBase(lastPsw))+"&time="+ TimeUtils.getInstatnce().getCurrentTime()));
				ThreadPoolUtils.call("https://api.example:518/users.asmx", "userEditPwd", mValue, mHandler, CommonValue.SUCCESS_CODE);
			} else {
				showToast("输入的密码不一致");
			}
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 修改密码
			case CommonValue.SUCCESS_CODE:
				LogUtils.d(msg.obj.toString());
				String result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				// "SUCCESS" closes the screen, "EORR" shows a message to check the password, "异常"
				// shows the generic call error, and any other status shows the raw reply.
				if ("SUCCESS".equals(result)) {
					finish();
					showToast("恭喜您，密码修改成功");
				} else if ("EORR".equals(result)) {
					showToast("修改失败，请检查你的密码");
				} else if ("异常".equals(result)) {
					showToast(getString(R.string.call_err));
				} else {
					showToast(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}
}
