/*
 * Binds a new mobile number to the logged-in user in two steps: the get-code button checks the
 * number and network, then asks for a verification code, and the next button sends the number and
 * code through editUser. Both replies arrive on one Handler, told apart by message code. A
 * successful code request starts a 60-second countdown on the get-code button. A successful bind
 * saves the number, returns it to the caller and closes the screen.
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

public class BankPhoneActivity extends BaseActivity implements NavigationWhileView.ClickCallback{
	/**
	 * Set in onCreate before initView, since the click listeners and MyCount read it.
	 */
	private Context context;
	private Button banking_phone_get_code;
	private EditText banking_phone_code,banking_phone_num;
private Button register_phone_next;
private NavigationWhileView mTitleBar;
	/**
	 * initView must run before initEvent, because initEvent registers on the title bar that
	 * initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banding_phone);
		context = this;
		 initView(); 
		initEvent();
	}
	
	private void initView() {
		mTitleBar = (NavigationWhileView)$(R.id.bank_phone_titlebar);
		mTitleBar.setTitle("绑定手机号");
		banking_phone_num =(EditText)$(R.id.banking_phone_num);
		banking_phone_code =(EditText)$(R.id.banking_phone_code);
		banking_phone_get_code = (Button)$(R.id.banking_phone_get_code);
		banking_phone_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is checked before the network, so only the first failure is shown; a
				// code is requested only when both pass, with handler given to receive the reply.
				String phone=banking_phone_num.getText().toString().trim();
				if (!BaseUtils.isMobileNO(phone)) {
					showToast("请填写正确的手机号码");
				} else if (!NetUtlis.isNetOpen(context)) {
					showToast("请检查你的网络是否可用");
				} else {
					UserData.getCode(context, handler, phone);
				}
			
			}
		});
		
		register_phone_next = (Button)$(R.id.register_phone_next);
		
		register_phone_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: number, code, then network. A code that is empty after
				// trimming is rejected.
				String phone=banking_phone_num.getText().toString().trim();
				String code=banking_phone_code.getText().toString().trim();
				if (!BaseUtils.isMobileNO(phone)) {
					showToast("请填写正确的手机号码");
				} else if (TextUtils.isEmpty(code)) {
					showToast("请填写验证码");
				} else if (!NetUtlis.isNetOpen(context)) {
					showToast("请检查你的网络是否可用");
				} else {
					// The code must match its case in handler, which handles the reply.
					AddNewAddress.getInstance().editUser(context, handler, CommonValue.SUCCESS_CODE2, "table=users&userId="
							+ getLoginUserId(context) + "&userMobile=" + phone + "&code=" + code);
				}
				
			}
		});
	}

	private void initEvent() {
		mTitleBar.setClickCallback(this);

	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Each case reads a status: "SUCCESS", "异常" (shown as a parse failure), or any other
	 * text, which is shown as it is.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				String	netStat = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				if ("SUCCESS".equals(netStat)) {
					// Runs 60000 ms in 1000 ms steps; each successful request starts a new timer.
					new MyCount(60000, 1000).start();
				} else if ("异常".equals(netStat)) {
					showToast("数据解析失败");
				} else {
					showToast(netStat);
				}
				break;

			case CommonValue.SUCCESS_CODE2:
				String	result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				System.out.println(result+"========");
				if ("SUCCESS".equals(result)) {
					// The number is read again from the field when the reply arrives, saved under
					// "UserMobile" and returned as the "moblie" extra.
					SPUtils.put(getApplicationContext(), "UserMobile", banking_phone_num.getText().toString().trim());
					Intent intent = new Intent();
					intent.putExtra("moblie", banking_phone_num.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				} else if ("异常".equals(result)) {
					showToast("数据解析失败");
				} else {
					showToast(result);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The constructor switches the button to the grey style at once. onTick disables it and shows
	 * the whole seconds left, e.g. 59999 ms gives 59999/1000 = 59. onFinish enables it again and
	 * restores the hollow style at size 14.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

			banking_phone_get_code.setTextColor(getResources().getColor(R.color.whiteColor));
			banking_phone_get_code.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.btn_round_style_grey));

			banking_phone_get_code.setTextSize(11);
		}

		public void onFinish() {
			banking_phone_get_code.setText("从新获取");
			banking_phone_get_code.setClickable(true);
			banking_phone_get_code.setTextColor(getResources().getColor(R.color.orange_color));
			banking_phone_get_code.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.btn_round_hollow));

			banking_phone_get_code.setTextSize(14);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			banking_phone_get_code.setClickable(false);
			banking_phone_get_code.setText(millisUntilFinished / 1000 + "S后从新发送");

			banking_phone_get_code.setTextSize(11);
		}

	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		
	}
}
