/*
 * Runs the real-name verification screen: the user enters a name and an ID number, which are
 * checked locally and then sent to the server. Before submitting, the "payPsw" preference is read.
 * If it is zero or missing, a reused dialog asks the user to set a payment password first, and its
 * confirm button opens PayPasswordActivity. Otherwise AddNewAddress.editUser posts the data, and
 * its reply comes back to mHandler under CommonValue.SUCCESS_CODE. On a SUCCESS status the screen
 * closes; any other reply shows a generic error toast.
 */
package jz.jzdb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.AddNewAddress;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.NavigationWhileView;

public class ReadNameAuthActivity extends BaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener {

	private NavigationWhileView mTitleBar;
	private EditText mNameEt;
	private EditText mCardIdEt;
	private ImageView mCrearBtn;
	private Button mSureBtn;

	private Dialog mPswDialog;
	private View mPswView;
	private TextView mPswContentTv;
	private TextView mPswTitleTv;
	private TextView mPswOkBtn;
	private TextView mPswCancelBtn;
	/**
	 * Holds 1 only until the first confirm tap; it is reloaded from preferences on every confirm,
	 * so this starting value never decides the branch.
	 */
	private int payPswState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readname_auth);
		initView();
	}

	private void initView() {
		mTitleBar = $(R.id.readname_titlebar);
		mTitleBar.setTitle("实名认证");
		mTitleBar.setClickCallback(this);
		mSureBtn = $(R.id.readname_auth_sure_btn);
		mSureBtn.setOnClickListener(this);
		mNameEt = $(R.id.readname_auth_name);
		mCardIdEt = $(R.id.readname_auth_cardid);
		mCrearBtn = $(R.id.realname_clear_price);
		mCrearBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realname_clear_price:
			// Only the ID-number field is cleared; the name field keeps its text.
			mCardIdEt.setText("");
			break;
		case R.id.readname_auth_sure_btn:
			String idCardStr = mCardIdEt.getText().toString();
			// The checks run in order (name empty, ID empty, ID format), and the first failure
			// shows its toast and stops the submit.
			if (TextUtils.isEmpty(mNameEt.getText().toString())) {
				showToast("请输入验证的姓名");
				return;
			}

			if (TextUtils.isEmpty(idCardStr)) {
				showToast("请输入您本人的身份证号码");
				return;
			}

			if (!BaseUtils.isIdCard(idCardStr)) {
				showToast("请输入有效的身份证号码");
				return;
			}

			// A missing "payPsw" key yields the default 0, so a user who never stored a flag gets
			// the set-password dialog. The cast assumes the stored value is an Integer.
			payPswState = (Integer) SPUtils.get(getApplicationContext(), "payPsw", 0);
			if (payPswState <= 0) {
				// showPswDialog builds the dialog lazily, so it must run before show(). Otherwise
				// mPswDialog could still be null.
				showPswDialog();
				mPswDialog.show();
			} else {
				// Name and ID are appended to the parameter string exactly as typed. SUCCESS_CODE
				// is the message code editUser uses to route its reply to mHandler below.
				AddNewAddress.getInstance().editUser(mContext, mHandler, CommonValue.SUCCESS_CODE, "table=users&userId=" + getLoginUserId(mContext)
						+ "&realName=" + mNameEt.getText().toString() + "&idCard=" + idCardStr);
			}
			break;
		// These two cases come from the dialog's buttons, which showPswDialog registers on this
		// listener. The dialog therefore already exists when they fire.
		case R.id.more_enter_d:
			// Request code 0x11 matches the case in onActivityResult.
			openActivityForResult(PayPasswordActivity.class, null, 0x11);
			mPswDialog.dismiss();
			break;
		case R.id.more_canel_d:
			mPswDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Success requires both the expected message code and a "SUCCESS" status parsed from
			// the reply text; every other combination falls to the error toast.
			if (msg.what == CommonValue.SUCCESS_CODE && "SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))) {
				showToast("实名认证已提交");
				finish();
			} else {
				showToast("不好意思，服务器开了个小差!");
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

	/**
	 * 支付密码对话框
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void showPswDialog() {
		// The dialog and its inflated view are created once and reused. Later calls only reapply
		// the window size and content view.
		if (mPswDialog == null)
			mPswDialog = new Dialog(mContext, R.style.Theme_Transparent);
		if (mPswView == null) {
			mPswView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_delete, null);
			mPswContentTv = (TextView) mPswView.findViewById(R.id.more_hint);
			mPswTitleTv = (TextView) mPswView.findViewById(R.id.more_title);
			mPswOkBtn = (TextView) mPswView.findViewById(R.id.more_enter_d);
			mPswCancelBtn = (TextView) mPswView.findViewById(R.id.more_canel_d);

			SpannableString spanString = new SpannableString("为保障您的资金安全，请先设置你的支付密码");
			// Only the last four characters of the hint are coloured, so this range assumes the
			// sentence keeps its current ending.
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#de6838")), spanString.length() - 4, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPswContentTv.setText(spanString);
			mPswTitleTv.setText("提示");
			mPswOkBtn.setOnClickListener(this);
			mPswCancelBtn.setOnClickListener(this);
		}
		LayoutParams params = mPswDialog.getWindow().getAttributes();
		params.height = LayoutParams.WRAP_CONTENT;
		// Width is 85% of the screen width in pixels; for example, a 1080 px screen gives
		// (int)(1080 * 0.85) = 918.
		params.width = (int) (BaseUtils.getWidthPixels(this) * 0.85);
		mPswDialog.getWindow().setAttributes(params);
		mPswDialog.setCanceledOnTouchOutside(true);
		mPswDialog.setContentView(mPswView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. A successful return under 0x11 from the
		// payment-password screen currently triggers nothing, so the user must tap confirm again.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 0x11:

			break;
		default:
			break;
		}
	}
}
