/*
 * Collects a bank card number, sends it through UserData.bindBank, and on a successful reply
 * parses the reply into a BankCard that it hands to BankCatrdTwo. The click listener shows the
 * shared progress dialog before the request, and the Handler dismisses it whatever the result
 * code. When the next step returns RESULT_OK for request code 1, this screen passes RESULT_OK to
 * its own caller and closes, so a finished chain closes back to whoever started it.
 */
package jz.jzdb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.entity.BankCard;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 * 绑定银行卡第一步
 * 
 */
public class BankCatrdOne extends BaseActivity {
	private NavigationWhileView mToolBar;
	private EditText mName, mCardNo;
	private Button mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_one);
		initView();
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejects empty input and anything shorter than 15 characters, with no upper bound
				// or digit check, so "123456789012345" passes.
				if (TextUtils.isEmpty(mCardNo.getText().toString()) || mCardNo.getText().length() < 15) {
					showToast("请输入正确的银行卡号");
				} else {
					mBaseDialog.show();
					UserData.bindBank(mHandler, mCardNo.getText().toString());
				}
			}
		});
		mToolBar.setClickCallback(new NavigationWhileView.ClickCallback() {

			@Override
			public void onRightClick() {

			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.top_bar);
		mToolBar.setTitle("绑定银行卡");
		mName = (EditText) $(R.id.bd_card_name);
		mCardNo = (EditText) $(R.id.bd_bank_card);
		mNext = (Button) $(R.id.bd_next);
	}

	public void cleanName(View v) {
		mName.setText("");
	}

	public void cleanCardNo(View v) {
		mCardNo.setText("");
	}

	/**
	 * Receives the reply posted by UserData.bindBank, and expects msg.obj to be non-null on
	 * SUCCESS_CODE because it calls toString on it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so the dialog closes for every result code and not just for
			// success.
			if (mBaseDialog != null && mBaseDialog.isShowing())
				mBaseDialog.dismiss();
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:// bindBank
				BankCard bankCard = JsonUtils.getInstance().jsonToObjectk(msg.obj.toString(), BankCard.class);
				// A null from jsonToObjectk counts as an unrecognised card and keeps the user on
				// this screen.
				if (bankCard != null) {
					Intent it = new Intent(BankCatrdOne.this, BankCatrdTwo.class);
					Bundle bd = new Bundle();
					bd.putSerializable("bankCard", bankCard);
					it.putExtras(bd);
					// Request code 1 is the value that onActivityResult below checks for.
					startActivityForResult(it, 1);
				} else {
					showToast("请检查银行卡是否正确");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from request 1 closes this screen, so pressing back in step two returns
		// here with the card number still filled in.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
