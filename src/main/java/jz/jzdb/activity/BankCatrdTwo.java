/*
 * Second binding step: it shows the bank and account number from the BankCard passed by
 * BankCatrdOne and collects the holder's name and ID number. It sends these, with the account and
 * the logged-in user id, through UserData.bindBank. A reply whose net status is "SUCCESS" opens
 * BankCatrdThree. When that screen returns RESULT_OK for request code 2, this screen returns
 * RESULT_OK too, so BankCatrdOne closes as well.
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
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.entity.BankCard;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 * 绑定银行卡第二步
 */
public class BankCatrdTwo extends BaseActivity {
	private NavigationWhileView mToolBar;
	private EditText mName, mIdCardNo;
	private TextView mCardType, mServiceAgre, mCardNO;
	private Button mNext;
	private BankCard mBankCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_two);
		// Expects to be started with the "bankCard" extra that BankCatrdOne puts in its bundle,
		// because getExtras() is dereferenced directly. It is read before initView because
		// initView fills the card fields from it.
		mBankCard = (BankCard) getIntent().getExtras().getSerializable("bankCard");
		initView();
		mToolBar.setClickCallback(new NavigationWhileView.ClickCallback() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
		});
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mName.getText().toString())) {
					showToast("请输入姓名");
				} else if (TextUtils.isEmpty(mIdCardNo.getText().toString()) || mIdCardNo.getText().length() < 15) {
					showToast("身份证号不正确");
				} else {
					// 银行卡号、用户ID、姓名、身份证号
					String par = mBankCard.getBankAccount() + "≡userId=" + getLoginUserId(mContext) + "&userName=" + mName.getText().toString()
							+ "&card=" + mIdCardNo.getText().toString();
					// par is the bank account followed by "≡" and query-style pairs. For account
					// A, user 7, name N and ID X it becomes "A≡userId=7&userName=N&card=X".
					UserData.bindBank(mHandler, par);
				}
			}
		});
	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.top_bar);
		mToolBar.setTitle("绑定银行卡");
		mName = (EditText) $(R.id.bd_card_name);
		mIdCardNo = (EditText) $(R.id.bd_phone);
		mCardType = (TextView) $(R.id.bd_card_type);
		mServiceAgre = (TextView) $(R.id.bd_service_agre);
		mNext = (Button) $(R.id.bd_next);
		mCardNO = (TextView) $(R.id.bd_card_no);
		// The null guard leaves the type and number fields at their layout defaults if the extra
		// deserialised to null.
		if (mBankCard != null) {
			mCardType.setText(mBankCard.getOpenBank());
			mCardNO.setText(mBankCard.getBankAccount());
		}
	}

	public void cleanName(View v) {
		mName.setText("");
	}

	public void cleanPhone(View v) {
		mIdCardNo.setText("");
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Logs the raw reply before branching, and assumes msg.obj is non-null for every
			// message.
			System.out.println("绑卡" + msg.obj.toString());
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:// bindBankOne
				// Any status other than "SUCCESS" leaves the user on this screen and shows no
				// message.
				if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))) {
					Intent it = new Intent(BankCatrdTwo.this, BankCatrdThree.class);
					startActivityForResult(it, 2);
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
		// Only the result for request code 2 from BankCatrdThree is passed on to BankCatrdOne.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
