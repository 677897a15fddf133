/*
 * Lists the user's bound bank cards in two sections, cash cards and credit cards, from a
 * bindBankList request answered on mHandler. A loading dialog is shown while the request runs. The
 * add-card row starts BankCatrdOne, and on RESULT_OK the list is requested again. When started
 * with isSelect set, tapping a cash card returns it to the caller as "bankCard".
 */
package jz.jzdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welravia.jzdb.R;

import jz.jzdb.adapter.BankAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.entity.BCardEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 * Function: 银行卡列表 ClassName: BankCatrdList
 */
public class BankCatrdList extends BaseActivity {

	private NavigationWhileView mToolBar;
	private LinearLayout mCashCard, mCreditCard;
	private ListView mCashListView, mCreditListView;
	private RelativeLayout mAddBankCard;

	/**
	 * mCashRows and mCreditRows are the display rows for the two ListViews. mCashList keeps the
	 * cash-card entities in the same order as mCashRows, so a row position in the cash list also
	 * indexes its entity.
	 */
	private List<Map<String, String>> mCashRows = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> mCreditRows = new ArrayList<Map<String, String>>();
	List<BCardEntity> mCashList = new ArrayList<BCardEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_list);
		initView();
		initData();

		mAddBankCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BankCatrdList.this, BankCatrdOne.class), 0);
			}
		});

		mToolBar.setClickCallback(new NavigationWhileView.ClickCallback() {

			@Override
			public void onRightClick() {
			}

			@Override
			public void onBackClick() {
				BankCatrdList.this.finish();
			}
		});
	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.top_bar);
		mToolBar.setTitle("我的银行卡");
		mCashCard = (LinearLayout) $(R.id.layout_cash_card);
		mCreditCard = (LinearLayout) $(R.id.layout_credit_card);
		mCashListView = (ListView) $(R.id.cash_card_list);
		mCreditListView = (ListView) $(R.id.credit_card_list);
		mAddBankCard = (RelativeLayout) $(R.id.add_bank_card);

		Bundle bd = getIntent().getExtras();
		// Selection is enabled only when the caller passes isSelect true, and only for cash cards;
		// credit rows get no item listener.
		if (bd != null && bd.getBoolean("isSelect")) {
			mCashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bd = new Bundle();
					bd.putSerializable("bankCard", mCashList.get(position));
					BankCatrdList.this.setResult(RESULT_OK, new Intent().putExtras(bd));
					BankCatrdList.this.finish();
				}
			});
		}
	}

	private void initData() {

		// The dialog is dismissed only in the SUCCESS_CODE branch of mHandler.
		mBaseDialog.show();

		// The key is the encrypted current time followed by the converted login user id. The reply
		// comes back to mHandler tagged SUCCESS_CODE.
		UserData.bindBankList(mHandler, EncryptionUtils.encrypt(TimeUtils.getInstatnce().getCurrentTime() + BaseUtils.changeUserId(getLoginUserId(mContext) + "")), CommonValue.SUCCESS_CODE);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("银行卡列表" + msg.obj.toString());
			switch (msg.what) {
				case CommonValue.SUCCESS_CODE:

					if (mBaseDialog != null && mBaseDialog.isShowing()) {
						mBaseDialog.dismiss();
					}

					@SuppressWarnings("unchecked") List<BCardEntity> list = (List<BCardEntity>) JsonUtils.getInstance().jsonToList(msg.obj.toString(), BCardEntity.class);
					// A null or empty list leaves the previous rows, adapters and section
					// visibility as they were.
					if (list != null && list.size() > 0) {
						mCreditRows.clear();
						mCashRows.clear();
						mCashList.clear();
						for (BCardEntity bankCard : list) {
							Map<String, String> row = new HashMap<String, String>();
							row.put("bankName", bankCard.openBank);
							row.put("cardNo", bankCard.bankAccount);
							row.put("bankImg", bankCard.bankIcon);
							// A card counts as credit if its type contains "信用", or contains "贷记"
							// but not "信用社". Anything else, such as "借记卡", goes to the cash
							// section and into mCashList.
							if (bankCard.bankType.contains("信用") || (bankCard.bankType.contains("贷记") && !bankCard.bankType.contains("信用社"))) {
								// A section becomes visible once it receives a row; nothing here
								// hides it again.
								mCreditCard.setVisibility(View.VISIBLE);
								mCreditRows.add(row);
							} else {
								mCashList.add(bankCard);
								mCashCard.setVisibility(View.VISIBLE);
								mCashRows.add(row);
							}
						}

						// New adapters are built for both lists on every reply, replacing the ones
						// shown before.
						mCashListView.setAdapter(new BankAdapter(mContext, mCashRows));
						mCreditListView.setAdapter(new BankAdapter(mContext, mCreditRows));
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
		// Request code 0 comes from the add-card row. A successful bind shows a toast and
		// refetches the list.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			showToast("绑定成功");
			initData();
		}
	}
}
