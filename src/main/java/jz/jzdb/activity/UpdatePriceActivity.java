/*
 * Lets the user change an order's goods price and freight, send the change to the server and
 * return the new figures to the calling screen. initIntent reads the order passed in the intent
 * and splits its paid total into the two fields, and both fields are limited by
 * CashierInputFilter. The confirm button builds one encrypted parameter string and hands it to
 * ProductData.updatePrice along with mHandler. mHandler gets the reply, and on success it sets the
 * result from the current field values and closes the screen.
 */
package jz.jzdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.OrdersEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.view.NavigationWhileView;

public class UpdatePriceActivity extends BaseActivity implements
		NavigationWhileView.ClickCallback {
	private NavigationWhileView mToolBar;
	private EditText mPrice, mYunFei;
	private TextView mEnter;
	private OrdersEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_price);
		initView();
		initIntent();
	}

	/**
	 * The order is read only when extras exist, and the confirm click later reads its ids.
	 */
	private void initIntent() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			entity = (OrdersEntity) bd.getSerializable("orderentity");
			// The price field shows the paid total minus freight. For example, pay 105.00 with
			// freight 5.00 fills the fields with 100.00 and 5.00.
			mPrice.setText(BaseUtils.decimalTwoPlaces(entity.getPayPrice()
					- entity.getFreightPrice()));
			mYunFei.setText(BaseUtils.decimalTwoPlaces(entity
					.getFreightPrice()));
		}
	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.top_bar);
		mToolBar.setTitle("修改价格");
		mPrice = (EditText) $(R.id.update_price);
		mYunFei = (EditText) $(R.id.update_yunfei);
		mEnter = (TextView) $(R.id.update_enter);
		mPrice.requestFocus();
		mPrice.setSelection(mPrice.getText().length());
		InputFilter[] filters = { new CashierInputFilter() };
		mPrice.setFilters(filters);
		mYunFei.setFilters(filters);
		mToolBar.setClickCallback(this);
		mEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String price = mPrice.getText().toString();
				String freight = mYunFei.getText().toString();
				// Both fields must be filled, and the price must be above zero, while a freight of
				// 0 is accepted.
				if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(freight)) {
					if (Double.parseDouble(price) <= 0) {
						showToast("您是要白送给别人吗");
					} else {
						// The parts are joined with no separators. The ids and the price go
						// through BaseUtils.changeUserId, the freight is appended as typed, and
						// the whole string is then encrypted.
						String par = new StringBuilder()
								.append(entity.getOrderId())
								.append(BaseUtils.changeUserId(entity
										.getSelluserId() + ""))
								.append(BaseUtils.changeUserId(entity.getId()
										+ ""))
								.append(BaseUtils.changeUserId(price))
								.append(freight).toString();
						// SUCCESS_CODE is the message code matched in handleMessage.
						ProductData.updatePrice(mHandler, CommonValue.SUCCESS_CODE,
								UpdatePriceActivity.this,
								EncryptionUtils.encrypt(par));
					}
				} else {
					showToast("请输入价格或者运费");
				}

			}
		});
		mPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPrice.setSelection(mPrice.getText().length());
				}
			}
		});
		mYunFei.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Unlike the price listener, this moves the caret to the end on every focus
				// change, not only on gaining focus.
				mYunFei.setSelection(mYunFei.getText().length());

			}
		});
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.obj is dereferenced here and again below, so every message posted to this
			// handler must carry a reply object.
			System.out.println("修改价格"+msg.obj.toString());
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(
						msg.obj.toString()))) {
					// The extras come from the fields at reply time. For example, price 100 and
					// freight 5 return freight 5.0 and updatePrice 105.0.
					setResult(
							RESULT_OK,
							new Intent().putExtra("freight",
									Double.parseDouble(mYunFei.getText().toString()))
									.putExtra(
											"updatePrice",
											Double.parseDouble(mPrice.getText()
													.toString())+Double.parseDouble(mYunFei.getText().toString())));
					finish();
				} else {
					showToast("网络异常,修改失败");
				}
				break;
			default:
				showToast("网络异常,修改失败");
				break;
			}

		}
	};

	/** Restricts input to amounts with at most two decimal places. */
	class CashierInputFilter implements InputFilter {
		Pattern mPattern;
		private static final String POINTER = ".";
		private static final String ZERO = "0";
		private static final int POINTER_LENGTH = 2;
		private static final int MAX_VALUE = Integer.MAX_VALUE;

		public CashierInputFilter() {
			// Only digits and decimal points match, so any other character is rejected before the
			// value checks run.
			mPattern = Pattern.compile("([0-9]|\\.)*");
		}

		/**
		 * Returning "" drops the typed text. Returning dest.subSequence(dstart, dend) puts back
		 * the replaced range, so the field is unchanged.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String sourceText = source.toString();
			String destText = dest.toString();
			if (TextUtils.isEmpty(sourceText)) {
				return "";
			}
			Matcher matcher = mPattern.matcher(source);
			if (destText.contains(POINTER)) {
				if (!matcher.matches()) {
					return "";
				} else {
					if (POINTER.equals(sourceText)) {
						return "";
					}
				}
				int index = destText.indexOf(POINTER);
				// This counts the digits between the point and the insertion position. With
				// "12.34" and the caret at the end, index 2 and dend 5 give 3, so the input is
				// refused, while "12.3" gives 2 and is accepted.
				int length = dend - index;
				if (length > POINTER_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			} else {
				if (!matcher.matches()) {
					return "";
				} else {
					// A point cannot be the first character of an empty field.
					if ((POINTER.equals(sourceText)) && (TextUtils.isEmpty(destText))) {
						return "";
					}
				}
				// Once the field holds only "0", just a point may follow, so "05" is refused and
				// "0." is allowed.
				if (!POINTER.equals(sourceText) && ZERO.equals(destText)) {
					return "";
				}
				if (ZERO.equals(sourceText) && ZERO.equals(destText)) {
					return "";
				}
			}
			// The cap check appends the new text to the whole current text, then refuses values
			// above Integer.MAX_VALUE.
			double sumText = Double.parseDouble(destText + sourceText);
			if (sumText > MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			}
			// For a plain insertion dstart equals dend, so the prefix is empty and only the typed
			// text is inserted.
			return dest.subSequence(dstart, dend) + sourceText;
		}
	}
}
