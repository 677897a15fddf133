/*
 * Lets the user enter a new shipping address or edit an existing one and submits it through
 * AddNewAddress, with a three-level region picker for the area. onCreate starts a worker thread
 * that fills the static item1/item2/item3 lists from RegionDAO and posts message 74598; the
 * handler then hands those lists to the picker. When the "key" extra is "addressList" and an
 * "Entity" extra is present, the form is prefilled and the entity id is sent. Otherwise the area
 * starts from the saved Province/City/District and id 0 is sent. The server reply returns to the
 * handler as SUCCESS_CODE.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.WheelView.OptionsPickerView;
import jz.jzdb.WheelView.RegionDAO;
import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.base.AddNewAddress;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.ShippingAddressEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.NavigationWhileView;

public class NewAddressActivity extends BaseActivity implements NavigationWhileView.ClickCallback,
		View.OnClickListener {
	private Context mContext;
	private NavigationWhileView mToolBar;
	private EditText mNew_addresss_name_et;
	private EditText mNew_address_number_et;
	private EditText mNew_addresss_detailed_et;
	private TextView mNew_address_pos_et;
	private CheckBox mNew_address_cb;
	private TextView mNew_address_cb_tv;
	private Button mNew_address_sure_btn;
	private OptionsPickerView mOptionsPickerView;
	private ShippingAddressEntity entity;
	private String key;
	/**
	 * Region tree shared by every instance: item2.get(i) holds the cities of province
	 * item1.get(i), and item3.get(i).get(j) holds the counties of that city, so the picker can
	 * index all three levels with the same option positions.
	 */
	static ArrayList<RegionInfo> item1;
	static ArrayList<ArrayList<RegionInfo>> item2 = new ArrayList<ArrayList<RegionInfo>>();
	static ArrayList<ArrayList<ArrayList<RegionInfo>>> item3 = new ArrayList<ArrayList<ArrayList<RegionInfo>>>();
	/**
	 * Created on the main thread, so both the region loader thread and the network call reach the
	 * views by posting here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CommonValue.ERROR_CODE:
				closeProgressDialog();
				showToast("未知网络错误");
				break;
			case CommonValue.SUCCESS_CODE:
				closeProgressDialog();
				String json = msg.obj.toString();
				// Only a SUCCESS status ends the screen with RESULT_OK; any other status closes
				// the dialog and leaves the form open without a message.
				String netStat = JsonUtils.getInstance().getNetStat(json);
				if (netStat.equals("SUCCESS")) {
					showToast("添加收货地址成功");
					setResult(RESULT_OK);
					finish();
				}
				break;
			case 74598:// 三级联动数据load成功后显示“选择城市”的数据
				// Reached only after the loader has built all three levels, so the picker never
				// receives partly filled lists.
				mOptionsPickerView.setPicker(item1, item2, item3, true);
				// 设置三级联动效果
				mOptionsPickerView.setCyclic(true, true, true);
				// 设置默认选中的三级项目
				mOptionsPickerView.setSelectOptions(0, 0, 0);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		mContext = this;
		initView();
		getAddressSQL();

		Intent intent = getIntent();
		key = intent.getExtras().getString("key");
		entity = (ShippingAddressEntity) intent.getExtras().getSerializable(
				"Entity");
		if (intent != null && entity != null && key.equals("addressList")) {
			// The area is split at its last space into region and detail, e.g. "Prov City Dist
			// No.5" gives region "Prov City Dist" and detail " No.5", with the leading space kept.
			String city = entity.getArea().substring(0,
					entity.getArea().lastIndexOf(" "));
			String detailed = entity.getArea().substring(
					entity.getArea().lastIndexOf(" "),
					entity.getArea().length());
			iniData(entity.getUserName(), entity.getMobile(), city, detailed,
					entity.isDef());
		} else {
			// New addresses start from the Province, City and District preferences, each read with
			// an empty-string default.
			mNew_address_pos_et.setText(BaseUtils
					.cityFromat(SPUtils.get(mContext, "Province", "").toString(),
							SPUtils.get(mContext, "City", "").toString(),
							SPUtils.get(mContext, "District", "").toString()));
		}

	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.new_address_titlebar);
		mToolBar.setTitle("新增地址");
		mToolBar.setClickCallback(this);
		$(R.id.new_address_layout3).setOnClickListener(this);
		// 初始化EditText ，Button
		mNew_addresss_name_et = (EditText) $(R.id.new_addresss_name_et);
		mNew_address_number_et = (EditText) $(R.id.new_address_number_et);
		mNew_addresss_detailed_et = (EditText) $(R.id.new_addresss_detailed_et);
		mNew_address_pos_et = (TextView) $(R.id.new_address_pos_et);
		mNew_address_cb = (CheckBox) $(R.id.new_address_cb);
		mNew_address_cb.setOnClickListener(this);
		mNew_address_cb_tv = (TextView) $(R.id.new_address_cb_tv);
		mNew_address_sure_btn = (Button) $(R.id.new_address_sure_btn);
		mNew_address_sure_btn.setOnClickListener(this);

		// 初始化OptionsPickerView
		mOptionsPickerView = new OptionsPickerView(this);
		mOptionsPickerView.setTitle("选择城市");
		// 监听滚轮
		mOptionsPickerView
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String tx;
						// A city with no counties yields "province city", joined by one space.
						if (!item3.get(options1).get(option2).isEmpty()) {
							// When the province and city names are equal, the province is dropped
							// and the city gets the 市 suffix, so province X, city X, county Y
							// becomes "X市 Y"; otherwise all three names are joined by spaces.
							if (item1
									.get(options1)
									.getPickerViewText()
									.equals(item2.get(options1).get(option2)
											.getPickerViewText())) {

								tx = item2
										.get(options1)
										.get(option2)
										.getPickerViewText()
										+ "市 "
										+ item3.get(options1).get(option2)
												.get(options3)
												.getPickerViewText();
							} else {
								tx = item1.get(options1).getPickerViewText()
										+ " "
										+ item2.get(options1).get(option2)
												.getPickerViewText()
										+ " "
										+ item3.get(options1).get(option2)
												.get(options3)
												.getPickerViewText();
							}

						} else {
							tx = item1.get(options1).getPickerViewText() + " "
									+ item2.get(options1).get(option2)
											.getPickerViewText();
						}
						// The submit branch of onClick reads the area back from this TextView.
						mNew_address_pos_et.setText(tx);
					}
				});
	}

	private void iniData(String name, String number, String pos, String det,
			boolean isDefault) {
		mNew_addresss_name_et.setText(name);
		mNew_address_number_et.setText(number);
		mNew_address_pos_et.setText(pos);
		mNew_addresss_detailed_et.setText(det);
		mNew_address_cb.setChecked(isDefault);
		// Keeps the label colour in step with the prefilled default flag, using the same colours
		// as the checkbox click branch.
		if (mNew_address_cb.isChecked()) {
			mNew_address_cb_tv.setTextColor(getResources().getColor(
					R.color.orange_color));
		} else {
			mNew_address_cb_tv.setTextColor(getResources().getColor(
					R.color.grey_color3));
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_address_layout3:
			mOptionsPickerView.show();
			break;
		case R.id.new_address_cb:
			// CompoundButton toggles before it calls the click listener, so isChecked already
			// reports the new state here.
			if (mNew_address_cb.isChecked()) {
				mNew_address_cb_tv.setTextColor(getResources().getColor(
						R.color.orange_color));
			} else {
				mNew_address_cb_tv.setTextColor(getResources().getColor(
						R.color.grey_color3));
			}
			break;
		case R.id.new_address_sure_btn:
			String name = mNew_addresss_name_et.getText().toString();
			String moblie = mNew_address_number_et.getText().toString();
			// The trailing space separates region from detail when they are joined as pos +
			// detailed.
			String pos = mNew_address_pos_et.getText().toString() + " ";
			// Every space is removed from the detail, so the leading space left by the edit-mode
			// split is gone when the address is submitted again.
			String detailed = mNew_addresss_detailed_et.getText().toString()
					.replace(" ", "").trim();
			if (TextUtils.isEmpty(name)) {
				showToast("收货姓名不能为空");
				return;
			}
			if (TextUtils.isEmpty(moblie) || !BaseUtils.isMobileNO(moblie)) {
				showToast("手机号码不正确");
				return;
			}

			if (TextUtils.isEmpty(detailed) || TextUtils.isEmpty(pos)) {
				showToast("收货地址地址不能为空");
				return;
			}
			// Edit mode sends the entity's id parsed as an int so the server updates that record;
			// a non-numeric id makes parseInt throw.
			if (entity != null && key.equals("addressList")) {
				showProgressDialog();
				AddNewAddress.getInstance().addNewAddress(
						Integer.parseInt(entity.getId()),
						BaseUtils.getLoginUserId(mContext) + "", name,
						pos + detailed, moblie,
						mNew_address_cb.isChecked() ? true : false, mHandler,
						CommonValue.SUCCESS_CODE);
			} else {

				// Id 0 is passed for a new address; the reply comes back to mHandler under
				// SUCCESS_CODE.
				showProgressDialog();
				AddNewAddress.getInstance().addNewAddress(
						0,
						BaseUtils.getLoginUserId(mContext) + "",
						name,
						pos + detailed,
						moblie,
						mNew_address_cb.isChecked() ? true : false,
						mHandler,
						CommonValue.SUCCESS_CODE);
			}
			break;
		}
	}

	private void getAddressSQL() {
		// Runs off the main thread because it calls RegionDAO once for the provinces, once per
		// province and once per city.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取当前时间
				long time = System.currentTimeMillis();
				System.out.println(time);
				// 获取集合如果 为空则从本地数据库加载数据
				// 同一时间只有一个线程加载，另一个等加载完再显示
				synchronized (NewAddressActivity.class) {
				if (item1 == null || item2 == null || item3 == null) {
					item1 = RegionDAO
							.getProvencesOrCity(1);// 省
					// 根据省获取市
					for (RegionInfo province : item1) {
						item2.add(RegionDAO
								.getProvencesOrCityOnParent(province.getId()));// 市
					}
					// 请求县级别市
					for (ArrayList<RegionInfo> cities : item2) {
						ArrayList<ArrayList<RegionInfo>> list2 = new ArrayList<ArrayList<RegionInfo>>();
						for (RegionInfo city : cities) {
							list2.add(RegionDAO
									.getProvencesOrCityOnParent(city.getId()));// 县
						}
						item3.add(list2);
					}
					// 通知加载选择城市的数据
					mHandler.sendEmptyMessage(74598);
				} else {
					// 发送加载成功消息通知
					mHandler.sendEmptyMessage(74598);
				}
				}
			}
		}).start();
	}

}
