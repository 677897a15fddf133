/*
 * Verification-code screen in the bank card flow. A 60-second countdown starts as soon as the
 * screen is created and keeps the resend button locked until it ends. Next opens BankCatrdThree
 * with request code 4. Back, and RESULT_OK for request code 4, both finish with RESULT_OK, so the
 * screens waiting on this one close too.
 */
package jz.jzdb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

/**
 * 输入验证码
 *
 */
public class BankCatrdVcode extends BaseActivity {
	private NavigationWhileView mToolBar;
	private EditText mCode;
	private MyCount mCountThread;
	private boolean sendFlag;

	private Button mGet, mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_yzm);
		initView();
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BankCatrdVcode.this, BankCatrdThree.class), 4);

			}
		});
		mGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("重新获取");

			}
		});
		mToolBar.setClickCallback(new NavigationWhileView.ClickCallback() {

			@Override
			public void onRightClick() {
			}

			@Override
			public void onBackClick() {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		// 1000 * 60 ms in total with ticks every 1000 ms gives a 60-second countdown that updates
		// once a second. It is created after initView because the MyCount constructor styles mGet,
		// which must already be bound.
		mCountThread = new MyCount(1000 * 60, 1000);
		mCountThread.start();
	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.top_bar);
		mToolBar.setTitle("绑定银行卡");
		mCode = (EditText) $(R.id.register_phone_code);
		mGet = (Button) $(R.id.register_phone_get_code);
		mNext = (Button) $(R.id.register_phone_next);
	}

	/**
	 * Timer that drives the resend button. The constructor greys the button and shrinks its text,
	 * onTick locks it and shows the seconds left, and onFinish makes it clickable again with the
	 * orange hollow style.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The styling happens in the constructor, not in start, so creating a MyCount changes
			// the button even before the timer runs.
			mGet.setTextColor(getResources().getColor(R.color.whiteColor));
			mGet.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_round_style_grey));
			mGet.setTextSize(11);
		}

		@Override
		public void onFinish() {
			mGet.setText("重新获取");
			mGet.setClickable(true);
			mGet.setTextColor(getResources().getColor(R.color.orange_color));
			mGet.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_round_hollow));
			sendFlag = false;
			mGet.setTextSize(14);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGet.setClickable(false);
			// Integer division truncates, so with 59,400 ms left the button reads "59S后重新发送".
			mGet.setText(millisUntilFinished / 1000 + "S后重新发送");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 4 is passed up; any other result leaves this screen
		// open.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
