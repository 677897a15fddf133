/*
 * Confirm-order screen for a single product passed in the launching intent. It loads the user's
 * first shipping address, or one the user picks or adds on other screens, and shows the product,
 * freight and total. On confirm it sends a createOrder request. A successful reply carries a
 * transaction number "tn", which is handed to the UnionPay plugin. The pay result then closes this
 * screen and opens MyBuyActivity. Both server replies come back through mHandler, told apart by
 * SUCCESS_CODE2 for the address list and SUCCESS_CODE for the order.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.base.CommonValue;
import jz.jzdb.base.PayBaseActivity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.entity.ShippingAddressEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.NavigationWhileView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class AffirmOrderActivity extends PayBaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener {
	private Context mContext;
	private NavigationWhileView mToolBar;
	private LinearLayout mLinearLayout;
	private ProductEntity mProductEntity;

	private RelativeLayout no_pos_layout, mAffirm_pos_layout, mAffirm_layout2, mAffirm_layout6;
	private TextView no_add_tv, mReceiving_name_tv, mReceiving_number_tv, mReceiving_pos_tv, mReceiving_pos,
			mOrder_name_tv, mNow_price_tv, mPrisc_tv, mIsnew_tv, mOrder_sellpos, mFreight_tv, mFreight_type,
			mAmount_paid;
	private EditText mSay_et;
	private ImageView no_add_iv, pos_iv, mOrder_image_iv;
	private Button mAffirm_sure_btn;
	private String tnStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affirm_order);
		mContext = this;
		// The address request is sent before the views exist. mHandler was created on the main
		// thread, so its reply cannot be handled until onCreate has returned and initView has
		// assigned the address views it touches.
		getDefAddresstList();
		// The starting intent must carry extras with a "product" entry; getExtras() returns null
		// when there are none.
		mProductEntity = (ProductEntity) getIntent().getExtras().getSerializable("product");
		initView();
		iniData();
	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.affirm_order_titlebar);
		mToolBar.setTitle("确认订单");
		mToolBar.setClickCallback(this);
		getLinearView();
		no_pos_layout = (RelativeLayout) $(R.id.no_pos_layout);
		no_pos_layout.setOnClickListener(this);
		mAffirm_pos_layout = (RelativeLayout) findViewById(R.id.affirm_pos_layout);
		mAffirm_pos_layout.setOnClickListener(this);
		mReceiving_name_tv = (TextView) findViewById(R.id.receiving_name_tv);
		mReceiving_number_tv = (TextView) findViewById(R.id.receiving_number_tv);
		mReceiving_pos_tv = (TextView) findViewById(R.id.receiving_pos_tv);
		mReceiving_pos = (TextView) findViewById(R.id.receiving_pos);
		mAffirm_layout2 = (RelativeLayout) findViewById(R.id.affirm_layout2);
		mOrder_image_iv = (ImageView) findViewById(R.id.order_image_iv);
		mOrder_name_tv = (TextView) findViewById(R.id.order_name_tv);
		mNow_price_tv = (TextView) findViewById(R.id.now_price_tv);
		mPrisc_tv = (TextView) findViewById(R.id.prisc_tv);
		mIsnew_tv = (TextView) findViewById(R.id.isnew_tv);
		mOrder_sellpos = (TextView) findViewById(R.id.order_sellpos);
		mFreight_tv = (TextView) findViewById(R.id.freight_tv);
		mFreight_type = (TextView) findViewById(R.id.freight_type);
		mAmount_paid = (TextView) findViewById(R.id.amount_paid);
		mSay_et = (EditText) findViewById(R.id.say_et);
		mAffirm_layout6 = (RelativeLayout) findViewById(R.id.affirm_layout6);
		mAffirm_sure_btn = (Button) findViewById(R.id.affirm_sure_btn);
		mAffirm_sure_btn.setOnClickListener(this);
		// Strikes through the market price so it reads as the old price next to the current one.
		mPrisc_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		no_add_iv = (ImageView) $(R.id.no_add_iv);
		pos_iv = (ImageView) $(R.id.pos_iv);
		no_add_tv = (TextView) $(R.id.no_add_tv);
	}

	private void iniData() {
		if (mProductEntity != null) {
			mOrder_name_tv.setText(mProductEntity.getTitle());
			mNow_price_tv.setText("￥" + BaseUtils.decimalTwoPlaces(mProductEntity.getPrice()));
			mPrisc_tv.setText("￥" + BaseUtils.decimalTwoPlaces(mProductEntity.getMarketPrice()));
			mIsnew_tv.setText("(" + mProductEntity.getIsNew() + ")");
			mOrder_sellpos.setText(mProductEntity.getArea() + "");
			mFreight_type.setText(mProductEntity.getPrice() + "");
			mFreight_type.setText(mProductEntity.getTradeType());
			// getImgList holds one or more image addresses separated by ";", and only the first is
			// shown; for example "a.jpg;b.jpg" displays "a.jpg".
			if (mProductEntity.getImgList().indexOf(";") != -1) {
				ImageLoderUtils.displayImage(mProductEntity.getImgList().substring(0, mProductEntity.getImgList().indexOf(";")), mOrder_image_iv);
			} else {
				ImageLoderUtils.displayImage(mProductEntity.getImgList(), mOrder_image_iv);
			}
			mFreight_tv.setText("￥" + BaseUtils.decimalTwoPlaces(mProductEntity.getFreightPrice()));
			// The total is price plus freight added before formatting; a price of 99.5 and freight
			// of 10 give 109.5.
			mAmount_paid.setText("￥" + BaseUtils.decimalTwoPlaces(mProductEntity.getPrice() + mProductEntity.getFreightPrice()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 创建订单
	 */
	public void createOrder() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("sellId", mProductEntity.getUserId());
		contentValues.put("buyId", getLoginUserId(mContext));
		contentValues.put("id", mProductEntity.getId());
		// An address the user picked (mentity) wins over the first fetched address. The click
		// guard before createOrder ensures at least one of them is present.
		contentValues.put("area", mentity == null ? posarray.get(0).getId() : mentity.getId());
		contentValues.put("sum", "1");
		contentValues.put("payType", "银联");
		contentValues.put("deliveryType", mProductEntity.getTradeType());
		contentValues.put("remark", mSay_et.getText().toString());
		// The reply is delivered to mHandler with SUCCESS_CODE, where the button is enabled again.
		ThreadPoolUtils.call(mContext, "https://shop-api.example:518/orders.asmx", "createOrder", contentValues, mHandler, CommonValue.SUCCESS_CODE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 添加地址
			case R.id.no_pos_layout:
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("key", "order");
				// Request code 292 makes onActivityResult reload the address list after a new
				// address is saved.
				openActivityForResult(NewAddressActivity.class, bundle2, 292);
				break;
			// 查看地址
			case R.id.affirm_pos_layout:
				Bundle bundle = new Bundle();
				bundle.putString("key", "order");
				// Request code 291 makes onActivityResult read the chosen address from the
				// "mEntities" extra.
				openActivityForResult(ShippingAddressActivity.class, bundle, 291);
				break;
			case R.id.affirm_sure_btn:
				if ((posarray == null || posarray.size() == 0) && mentity == null) {
					showToast("请选择地址");
				} else {
					if (mProductEntity.getUserId() == getLoginUserId(mContext)) {
						showToast("自己不能买自己的商品");
					} else {
						createOrder();
						// The button stays disabled while the order request is pending, so
						// repeated taps cannot send more createOrder calls. The ERROR_CODE and
						// SUCCESS_CODE replies turn it back on.
						mAffirm_sure_btn.setClickable(false);
					}
				}
				break;
		}
	}

	public void getLinearView() {
		mLinearLayout = (LinearLayout) $(R.id.linear_view);
		WindowManager manager = getWindowManager();
		int width = manager.getDefaultDisplay().getWidth();
		// Draws a decorative stripe of 15 bars: 5 groups of grey, orange and yellow. Each bar is
		// (screen width − 130) / 15 pixels wide with a 10-pixel right margin. With a 720-pixel
		// screen, 590 / 15 is 39 after integer division. One LayoutParams instance is shared by
		// all bars.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width - 130) / 15, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				ImageView mImageView = new ImageView(mContext);
				if (j == 0) {
					mImageView.setBackgroundResource(R.color.grey_color3);
				} else if (j == 1) {
					mImageView.setBackgroundResource(R.color.orange_color);
				} else if (j == 2) {
					mImageView.setBackgroundResource(R.color.title_yellow);
				}
				layoutParams.setMargins(0, 0, 10, 0);
				mImageView.setLayoutParams(layoutParams);
				mLinearLayout.addView(mImageView);
			}
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CommonValue.ERROR_CODE:
					showToast("未知网络错误");
					mAffirm_sure_btn.setClickable(true);
					break;
				case CommonValue.SUCCESS_CODE2:
					// Only one address is requested (page 1, size 1), so the first entry is
					// treated as the default to display. An empty or null list shows the "add
					// address" row instead.
					posarray = JsonUtils.getInstance().jsonToList(msg.obj.toString(), ShippingAddressEntity.class);
					if (posarray != null && posarray.size() > 0) {
						mAffirm_pos_layout.setVisibility(View.VISIBLE);
						no_pos_layout.setVisibility(View.GONE);
						setData(posarray.get(0).getUserName(), posarray.get(0).getMobile(), posarray.get(0).getArea(), posarray.get(0).isDef());
					} else {
						no_pos_layout.setVisibility(View.VISIBLE);
						mAffirm_pos_layout.setVisibility(View.GONE);
					}
					break;
				case CommonValue.SUCCESS_CODE:
					System.out.println(msg.obj.toString());
					mAffirm_sure_btn.setClickable(true);
					// On "SUCCESS" the body is a JSON array whose first object holds "tn", the
					// transaction number passed to the pay plugin. A parse failure is only
					// printed, so no payment starts.
					if (JsonUtils.getInstance().getNetStat(msg.obj.toString()).equals("SUCCESS")) {
						showToast("下单成功");
						try {
							JSONObject mJson = new JSONArray(msg.obj.toString()).getJSONObject(0);
							tnStr = mJson.getString("tn");
							mPayListener.payPlugin(tnStr, "00");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// On any other status the server's status text is shown. After 3000 ms the
						// product detail screen is opened for the same product id.
						showToast(JsonUtils.getInstance().getNetStat(msg.obj.toString()));
						postDelayed(new Runnable() {
							@Override
							public void run() {
								Bundle pBundle = new Bundle();
								pBundle.putInt("productId", mProductEntity.getId());
								openActivity(PruductDetailActivity.class, pBundle);
							}
						}, 3000);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10:
					// Request code 10 carries a "pay_result" extra. Any non-empty result ends this
					// screen and opens the buyer's order list.
					String str = data.getExtras().getString("pay_result");
					LogUtils.d("支付 返回结果：" + str);
					if (str != null && !str.equals("")) {
						finish();
						openActivity(MyBuyActivity.class);
						mAffirm_sure_btn.setClickable(true);
					}
					break;
				case 291:
					if (data != null) {
						mentity = (ShippingAddressEntity) data.getExtras().getSerializable("mEntities");
						setData(mentity.getUserName(), mentity.getMobile(), mentity.getArea(), mentity.isDef());
					}
					break;
				case 292:
					getDefAddresstList();
					break;
			}
		}
	}

	/**
	 * posarray holds the fetched address list and mentity the address picked on
	 * ShippingAddressActivity. createOrder prefers mentity when it is set.
	 */
	private ArrayList<ShippingAddressEntity> posarray;
	private ShippingAddressEntity mentity = null;

	private void setData(String username, String Mobile, String Area, boolean Def) {
		mReceiving_name_tv.setText(username);
		mReceiving_number_tv.setText(Mobile);
		mReceiving_pos.setText(Area);
		// The Def flag decides whether the default-address marker is visible.
		if (Def == true) {
			mReceiving_pos_tv.setVisibility(View.VISIBLE);
		} else {
			mReceiving_pos_tv.setVisibility(View.GONE);
		}
	}

	public void getDefAddresstList() {
		ContentValues contentValues = new ContentValues();
		// The key is the encrypted concatenation of the current time and the converted login user
		// id. BankCatrdList builds the same kind of key for its request.
		contentValues.put("key", EncryptionUtils.encrypt(TimeUtils.getInstatnce().getCurrentTime() + BaseUtils.changeUserId(BaseUtils.getLoginUserId(mContext) + "")));
		contentValues.put("page", 1);
		contentValues.put("size", 1);
		ThreadPoolUtils.call(mContext, "https://shop-api.example:518/users.asmx", "addresstList", contentValues, mHandler, CommonValue.SUCCESS_CODE2);
	}

	/**
	 * Bridges the order reply to the UnionPay plugin: startPayByJAR receives this activity, the
	 * plugin's PayActivity class, the transaction number and the mode string.
	 */
	PayBaseActivity.doUnionPayPluginListener mPayListener = new PayBaseActivity.doUnionPayPluginListener() {
		@Override
		public void payPlugin(String tnStr, String mode) {
			UPPayAssistEx.startPayByJAR(AffirmOrderActivity.this, com.unionpay.uppay.PayActivity.class, null, null, tnStr, mode);
		}
	};
}
