/*
 * Binds an email address to the logged-in user in two stages that share one Handler. Get code
 * checks the address and the network, then calls UserData.getCode, and a "SUCCESS" status on
 * SUCCESS_CODE starts a 60-second countdown on that button. Next checks the address, the code and
 * the network, then sends an editUser request tagged SUCCESS_CODE2. On "SUCCESS" it stores the
 * address under "UserEmail" through SPUtils and returns it to the caller as the "eMail" extra with
 * RESULT_OK. For other statuses it shows "数据解析失败" when the status is "异常", and otherwise the
 * status text itself.
 */
package jz.jzdb.activity;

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

import welravia.jzdb.R;

import jz.jzdb.base.AddNewAddress;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.NavigationWhileView;

public class BankEmailActivity extends BaseActivity implements
		NavigationWhileView.ClickCallback {
	private EditText banking_email_num;
	private EditText banking_email_code;
	private Button banking_email_get_code;
	private Button register_email_next;
	/**
	 * Set to this in onCreate before initView, because the click listeners and MyCount use it for
	 * requests and resources.
	 */
	private Context context;
	private NavigationWhileView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banding_email);
		context = this;
		initView();
		initEvent();

	}

	private void initView() {
		mTitleBar = (NavigationWhileView) findViewById(R.id.bank_email_titlebar);
		mTitleBar.setTitle("绑定邮箱账户");

		banking_email_num = (EditText) $(R.id.banking_email_num);
		banking_email_code = (EditText) $(R.id.banking_email_code);

		banking_email_get_code = (Button) $(R.id.banking_email_get_code);
		banking_email_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The value is trimmed, so leading or trailing spaces neither fail the email check
				// nor get sent.
				String number = banking_email_num.getText().toString().trim();
				if (!BaseUtils.isEmail(number)) {
					showToast("请填写正确的邮箱");
					return;
				}
				if (!NetUtlis.isNetOpen(context)) {
					showToast("请检查你的网络是否可用");
					return;
				}
				// The countdown starts only when a successful reply arrives, so the button stays
				// clickable while the request is pending.
				UserData.getCode(context, handler, number);
			}
		});

		register_email_next = (Button) $(R.id.register_email_next);
		register_email_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are read again at click time, so the request uses whatever the boxes
				// hold at that moment.
				String number = banking_email_num.getText().toString().trim();
				String code = banking_email_code.getText().toString().trim();
				if (!BaseUtils.isEmail(number)) {
					showToast("请填写正确的邮箱号码");
					return;
				}

				if (TextUtils.isEmpty(code)) {
					showToast("请填写验证码");
					return;
				}
				if (!NetUtlis.isNetOpen(context)) {
					showToast("请检查你的网络是否可用");
					return;
				}

				// SUCCESS_CODE2 lets the shared handler tell this reply apart from the get-code
				// reply. The body holds table=users, the login user id, the email and the code as
				// query pairs.
				AddNewAddress.getInstance().editUser(context, handler, CommonValue.SUCCESS_CODE2,
						"table=users&userId="
								+ getLoginUserId(context)
								+ "&userEmail="
								+ number + "&code=" + code);
			}
		});
	}

	private void initEvent() {
		mTitleBar.setClickCallback(this);
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onBackClick() {
		finish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both requests report here, and msg.what is the only thing that tells them apart.
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				String netStar = JsonUtils.getInstance().getNetStat(
						msg.obj.toString());
				if ("SUCCESS".equals(netStar)) {
					// Each successful send builds and starts a new MyCount, which restyles the
					// button in its constructor.
					MyCount count = new MyCount(1000 * 60, 1000);
					count.start();
				} else if ("异常".equals(netStar)) {
					showToast("数据解析失败");
				} else {
					showToast(netStar);
				}

				break;
			case CommonValue.SUCCESS_CODE2:
				String result = JsonUtils.getInstance().getNetStat(
						msg.obj.toString());
				if ("SUCCESS".equals(result)) {
					// The address is read from the box again when the reply arrives, so the stored
					// and returned value is whatever the box holds at that moment.
					SPUtils.put(BankEmailActivity.this
							.getApplicationContext(), "UserEmail",
							banking_email_num.getText().toString().trim());
					Intent intent = new Intent();
					intent.putExtra("eMail", banking_email_num.getText()
							.toString().trim());
					setResult(RESULT_OK, intent);

					finish();
					// This break leaves the switch right after finish; the break further down runs
					// only on the error branches.
					break;
				} else if ("异常".equals(result)) {
					showToast("数据解析失败");
				} else {
					showToast(result);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Timer for the get-code button. The constructor greys the button and sets its text size to
	 * 11, onTick locks it and shows the seconds left, and onFinish makes it clickable again with
	 * the orange hollow style at size 14.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			banking_email_get_code.setTextColor(getResources().getColor(
					R.color.whiteColor));
			banking_email_get_code.setBackgroundDrawable(context
					.getResources()
					.getDrawable(R.drawable.btn_round_style_grey));
			banking_email_get_code.setTextSize(11);
		}

		@Override
		public void onFinish() {
			banking_email_get_code.setText("从新获取");
			banking_email_get_code.setClickable(true);
			banking_email_get_code.setTextColor(getResources().getColor(
					R.color.orange_color));
			banking_email_get_code.setBackgroundDrawable(context
					.getResources().getDrawable(R.drawable.btn_round_hollow));
			banking_email_get_code.setTextSize(14);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			banking_email_get_code.setClickable(false);
			// Integer division truncates, so with 30,999 ms left the button shows "30S后从新发送".
			banking_email_get_code.setText(millisUntilFinished / 1000
					+ "S后从新发送");
			banking_email_get_code.setTextSize(11);
		}
	}

}
