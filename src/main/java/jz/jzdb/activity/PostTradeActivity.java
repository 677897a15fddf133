/*
 * Lets a seller publish a new item or edit an existing one. A form of text fields, pickers and
 * dialog fragments collects title, detail, prices, quantity, images, category, condition, trade
 * type, freight and location, and the publish button sends them to a web service. onCreate reads
 * "gid" from the intent: a positive gid requests the item detail, and that reply fills the form
 * through initData, while zero opens the image chooser at once. Network replies and the finished
 * region load all reach mHandler on the UI thread. Dialog choices come back through the listener
 * methods this class implements, and a successful publish opens MyPushActivity and closes this
 * screen.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.WheelView.OptionsPickerView;
import jz.jzdb.WheelView.RegionDAO;
import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.adapter.RecyclerGridViewAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.fragment.DialogFragmentBuyType;
import jz.jzdb.fragment.DialogFragmentFreight;
import jz.jzdb.fragment.DialogFragmentInquiry;
import jz.jzdb.fragment.DialogFragmentIsNew;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.BitmapToBase64;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.FullyGridLayoutManager;
import jz.jzdb.view.NavigationWhileView;

import org.litepal.crud.DataSupport;

/**
 * Acts as the toolbar callback, the click listener for most rows, and the result listener of the
 * dialog fragments, so each dialog's choice lands in one of the methods below and updates the
 * matching TextView.
 */
public class PostTradeActivity extends BaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener,
		DialogFragmentIsNew.inPutIsNewListen, DialogFragmentInquiry.inPutInquiryListen,
		DialogFragmentBuyType.InputBuyTypeListener, DialogFragmentFreight.InputFrightListener {
	private Context mContext;
	private NavigationWhileView mToolBar;
	private Button mPost_trade_bt;
	private TextView mPost_type_tv, mPost_isnew_tv, post_inquiry_tv, mPost_buytype_tv, mPost_getmoney_tv,
			mPost_location_tv;
	private RelativeLayout mPost_type_layout, mPost_isnew_layout, mPost_buytype_layout, mPost_getmoney_layout,
			post_inquiry_layout, mPost_location_layout;
	/**
	 * Passed to the image chooser as its selection limit.
	 */
	private int SELECT_IMAGE_MAXNUM = 5;
	private int image_num = 5;
	/**
	 * Request code for CategoryActivity, matched in onActivityResult; image chooser results are
	 * handled under case 1 there.
	 */
	final int mRequestCode = 291;
	private RecyclerView mRecyclerView;
	private RecyclerGridViewAdapter recyclerGridViewAdapter;
	/**
	 * Shared by the grid adapter (built with this list), the image chooser, initData and
	 * initBitmapString; after each change the adapter is set again so the grid redraws.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	private FullyGridLayoutManager mFullyGridLayoutManager;
	private DialogFragmentIsNew mDialogFragmentIsNew;
	private DialogFragmentInquiry mDialogFragmentInquiry;
	private DialogFragmentBuyType mDialogFragmentBuyType;
	private DialogFragmentFreight mDialogFragmentFreight;
	private String imageString;
	private EditText mPosttrade_title_ed, mPosttrade_detail_ed, mPosttrade_price_ed, mPosttrade_marketprice_ed;
	/**
	 * Keep the last successfully parsed prices; they start at 0, so the publish checks reject them
	 * until both fields parse.
	 */
	private double price;
	/**
	 * Written by the price text watchers and copied back into the fields when publish is pressed.
	 */
	private String formatmarketprice, formatPrice;
	private double marketprice;
	/**
	 * 0 means a new item; a positive value is the item being edited and is sent as its id.
	 */
	private int gid;
	private String categoryId;// 商品类别
	private int userId;
	private boolean isFirstChoseImage = true;
	/**
	 * Counts onResume calls so that the return from the first image chooser can be detected.
	 */
	private int resumeNum = 0;
	/**
	 * 0 stands for "seller pays"; kept in step with the text of mPost_getmoney_tv.
	 */
	private double freight = 0;// 运费
	private List<ProductEntity> entities = new ArrayList<ProductEntity>();
	private EditText number_edit;
	private TextView number_add, number_sbu;
	/**
	 * Quantity mirrored from number_edit by both number listeners; publish accepts only 1 to 999.
	 */
	private int num = 1;
	private View mPost_buytype_view;
	private OptionsPickerView mOptionsPickerView;
	private TypeEntity typeEntityChiled;
	/**
	 * When the category has no parent, this stays a fresh entity, and initData shows the child
	 * name alone if this entity's name is empty.
	 */
	private TypeEntity typeEntityParent = new TypeEntity();
	/**
	 * Results arrive here on the UI thread. SUCCESS_CODE is the publish reply, ERROR_CODE a failed
	 * request, SUCCESS_CODE4 the item detail, and 74598 the region lists being ready.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:// 调用发布 商品接口 返回
				// getNetStat turns the raw reply into a status string; anything other than
				// "SUCCESS" is shown to the user as the error text.
				String result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				System.out.println(result + "========");
				if (result.equals("SUCCESS")) {
					closeProgressDialog();
					showToast(("恭喜您，" + (gid > 0 ? "修改" : "发布") + "成功!"));
					// The button was made unclickable in onClick before sending, so every reply
					// path here re-enables it.
					mPost_trade_bt.setClickable(true);
					openActivity(MyPushActivity.class);
					finish();
				} else {
					closeProgressDialog();
					mPost_trade_bt.setClickable(true);
					showToast(result);
				}
				break;
			case CommonValue.ERROR_CODE:// 网络返回失败
				String reult = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				closeProgressDialog();
				mPost_trade_bt.setClickable(true);
				System.out.println(msg.obj.toString() + "======");
				showToast(reult);
				break;
			case CommonValue.SUCCESS_CODE4:// 商品详情返回
				System.out.println("发布商品------>" + msg.obj.toString());
				// Replaces the list with the parsed detail; initData reads only its first element,
				// which is why it is called only when the list is non-empty.
				entities = JsonUtils.getInstance().jsonToList(msg.obj.toString(), ProductEntity.class);
				if (entities.size() > 0) {
					mPost_trade_bt.setClickable(true);
					initData();
				} else {
					showToast("初始化数据失败");
					mPost_trade_bt.setClickable(true);
				}
				break;
			case 74598:// 从数据库获取地址
				// item1, item2 and item3 are the static lists that getAddressSQL has just filled;
				// all three wheels wrap around.
				mOptionsPickerView.setPicker(item1, item2, item3, true);
				mOptionsPickerView.setCyclic(true, true, true);
				// 设置默认选中的三级项目
				mOptionsPickerView.setSelectOptions(0, 0, 0);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Copies the first fetched item into every form field; it must run only after entities holds
	 * at least one element.
	 */
	public void initData() {
		mPosttrade_title_ed.setText(entities.get(0).getTitle());
		mPosttrade_detail_ed.setText(entities.get(0).getDetail());
		mPosttrade_price_ed.setText(entities.get(0).getPrice() + "");
		mPosttrade_marketprice_ed.setText(entities.get(0).getMarketPrice() + "");
		categoryId = entities.get(0).getCategoryId() + "";// 商品类别，分多个级别，由最小级别向上返回
		// Looks the category up in the local LitePal table and takes the first row, so the id
		// returned by the server must exist locally.
		typeEntityChiled = DataSupport.where("categoryId = ?", categoryId).find(TypeEntity.class).get(0);
		if (typeEntityChiled.getCategoryParentId() > 0) {
			typeEntityParent = DataSupport.where("categoryId = ?", typeEntityChiled.getCategoryParentId() + "").find(TypeEntity.class).get(0);
		}
		// With a parent the label is "parent/child", e.g. "Electronics/Phones"; otherwise it is
		// just the child name.
		mPost_type_tv.setText(TextUtils.isEmpty(typeEntityParent.getCategoryName()) ? typeEntityChiled
				.getCategoryName() : typeEntityParent.getCategoryName() + "/" + typeEntityChiled.getCategoryName());
		mPost_isnew_tv.setText(entities.get(0).getIsNew());// 是否全新
		// Server images come as one ";"-separated string, the same separator initBitmapString
		// produces, and are appended to the paths already in the list.
		String[] imageList = entities.get(0).getImgList().split(";");
		if (imageList != null && imageList.length > 0) {
			for (int i = 0; i < imageList.length; i++) {
				imagePaths.add(imageList[i]);
			}
			mRecyclerView.setAdapter(recyclerGridViewAdapter);
			// Online trade shows the freight row and its divider; any other value hides them.
			if (entities.get(0).getTradeType().equals("线上交易")) {// 交易类别--线上交易TreadeType：线上交易/当面交易
				mPost_buytype_tv.setText("线上交易");
				mPost_getmoney_layout.setVisibility(View.VISIBLE);
				mPost_buytype_view.setVisibility(View.VISIBLE);

			} else {
				mPost_buytype_tv.setText("当面交易");
				mPost_getmoney_layout.setVisibility(View.GONE);
				mPost_buytype_view.setVisibility(View.GONE);

			}
			double freightPrice = entities.get(0).getFreightPrice();// 运费
			// A non-positive freight is shown as "seller pays" and leaves the freight field at its
			// current value.
			if (freightPrice > 0) {
				freight = freightPrice;
				mPost_getmoney_tv.setText(freightPrice + "元");
			} else {
				mPost_getmoney_tv.setText("卖家承担");
			}
			mPost_location_tv.setText(entities.get(0).getArea());// 交易地点
		}
		// Setting the text also fires OnTextChangeListener, which stores the same value in num.
		num = entities.get(0).getNumber();
		number_edit.setText(num+"");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕重建后，之前显示的对话框按其标签恢复
		mDialogFragmentIsNew = (DialogFragmentIsNew) getFragmentManager().findFragmentByTag("IsNew");
		mDialogFragmentBuyType = (DialogFragmentBuyType) getFragmentManager().findFragmentByTag("mDialogFragmentBuyType");
		mDialogFragmentFreight = (DialogFragmentFreight) getFragmentManager().findFragmentByTag("mDialogFragmentFreight");
		// The content view must be set before initView looks up the views by id.
		setContentView(R.layout.activity_post_trade);
		mContext = this;
		initView();// 初始化控件
		iniData();// 初始化数据

		Intent intent = getIntent();
		// The intent must carry extras; a missing "gid" key reads as 0 and the screen works as a
		// new post.
		gid = intent.getExtras().getInt("gid");
		// Starts the background region load; the picker gets its data only when message 74598
		// arrives.
		getAddressSQL();

		if (gid > 0) {
			if (NetUtlis.isNetOpen(mContext)) {
				// The encrypted parameter is the current time followed by the converted item id
				// and the converted login user id, concatenated in that order.
				getDetailById(EncryptionUtils.encrypt(String.valueOf(TimeUtils.getInstatnce().getCurrentTime())
						+ BaseUtils.changeUserId(gid + "")
						+ BaseUtils.changeUserId(getLoginUserId(mContext) + "")));
			} else {
				showToast("最遥远的距离就是没有网络");
			}
		} else {
			// For a new item the chooser opens immediately, and onResume closes this screen if the
			// user comes back without choosing any image.
			ImageLoderUtils.gotoChoseImage(this, true, 1, SELECT_IMAGE_MAXNUM,
					imagePaths);
		}

	}

	private void initView() {
		mToolBar = (NavigationWhileView) $(R.id.toolBar);
		mRecyclerView = (RecyclerView) $(R.id.recycler_GridView);
		mToolBar.setTitle("发布商品");
		mToolBar.setClickCallback(this);
		mPost_trade_bt = (Button) $(R.id.post_trade_bt);
		mPost_trade_bt.setOnClickListener(this);
		mPosttrade_title_ed = (EditText) $(R.id.posttrade_title_ed);
		mPosttrade_detail_ed = (EditText) $(R.id.posttrade_detail_ed);
		mPosttrade_price_ed = (EditText) $(R.id.posttrade_price_ed);
		mPosttrade_marketprice_ed = (EditText) $(R.id.posttrade_marketprice_ed);

		mPost_type_layout = (RelativeLayout) $(R.id.post_type_layout);
		mPost_type_layout.setOnClickListener(this);
		mPost_type_tv = (TextView) $(R.id.post_type_tv);
		mPost_isnew_layout = (RelativeLayout) $(R.id.post_isnew_layout);
		mPost_isnew_layout.setOnClickListener(this);
		mPost_isnew_tv = (TextView) $(R.id.post_isnew_tv);

		mPost_buytype_layout = (RelativeLayout) $(R.id.post_buytype_layout);
		mPost_buytype_layout.setOnClickListener(this);
		mPost_buytype_tv = (TextView) $(R.id.post_buytype_tv);
		mPost_getmoney_layout = (RelativeLayout) $(R.id.post_getmoney_layout);
		mPost_getmoney_layout.setOnClickListener(this);
		mPost_getmoney_tv = (TextView) $(R.id.post_getmoney_tv);

		mPost_buytype_view = $(R.id.post_buytype_view);

		number_add = (TextView) $(R.id.number_add);
		// One listener class serves both buttons, and the "+" and "-" tags tell them apart.
		number_add.setOnClickListener(new OnButtonClickListener());
		number_add.setTag("+");
		number_sbu = (TextView) $(R.id.number_sbu);
		number_sbu.setOnClickListener(new OnButtonClickListener());
		number_sbu.setTag("-");
		number_edit = (EditText) $(R.id.number_edit);
		number_edit.addTextChangedListener(new OnTextChangeListener());

		// 选择所在地
		mPost_location_layout = (RelativeLayout) $(R.id.post_location_layout);
		mPost_location_layout.setOnClickListener(this);
		mPost_location_tv = (TextView) $(R.id.post_location_tv);

		// Created here so that iniData can register the selection listener before the region data
		// arrives.
		mOptionsPickerView = new OptionsPickerView<RegionInfo>(this);
		mOptionsPickerView.setTitle("选择城市");
		// 默认显示保存的省市区
		mPost_location_tv.setText(BaseUtils.cityFromat(
						SPUtils.get(mContext, "Province", "").toString(),
						SPUtils.get(mContext, "City", "").toString(),
				SPUtils.get(mContext, "District", "").toString()));
	}

	private void iniData() {
		userId = (int) SPUtils.get(mContext, "userId", 0);
		// A five-column grid.
		mFullyGridLayoutManager = new FullyGridLayoutManager(mContext, 5);
		mRecyclerView.setLayoutManager(mFullyGridLayoutManager);
		recyclerGridViewAdapter = new RecyclerGridViewAdapter(mContext, imagePaths);
		mRecyclerView.setAdapter(recyclerGridViewAdapter);
		mPosttrade_marketprice_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Exceptions from formatDouble are ignored, so an input that fails to format
					// keeps the previous formatted value.
					formatmarketprice = BaseUtils.formatDouble(s.toString());

				} catch (Exception e) {
				}

			}
		});
		mPosttrade_price_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					formatPrice = BaseUtils.formatDouble(s.toString());

				} catch (Exception e) {
				}

			}
		});
		recyclerGridViewAdapter.setAdapterOnclickItemListener(new RecyclerGridViewAdapter.onItemClickListen() {

			@Override
			public void itemClickListren(int pos) {
				// Positions past the last image belong to the add cell; any other position opens
				// the full-size viewer on that image.
				if (pos >= imagePaths.size()) {// 点击添加按钮，选择图片
					ImageLoderUtils.gotoChoseImage(PostTradeActivity.this, true, 1,
							SELECT_IMAGE_MAXNUM, imagePaths);
				} else {// 进入图片详情
					Bundle mBundle = new Bundle();
					String[] strings = new String[imagePaths.size()];
					imagePaths.toArray(strings);
					mBundle.putStringArray("images", strings);
					mBundle.putInt("position", pos);
					mBundle.putBoolean("islong", true);
					openActivity(ShowBigPictrue.class, mBundle);

				}

			}
		});
		recyclerGridViewAdapter.setAdapterDelOnclickItemListener(new RecyclerGridViewAdapter.onDelClickListen() {

			@Override
			public void itemDelClickListren(int pos) {
				// Removes the path, then sets the adapter again to redraw the grid.
				imagePaths.remove(pos);
				mRecyclerView.setAdapter(recyclerGridViewAdapter);

			}
		});
		// 地址三级联动
		mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String pos;
				// An empty district list gives "Province City". When province and city names
				// match, the result is "City市 District", e.g. a province and city both named X
				// with district Y give "X市 Y". Otherwise all three names are joined with spaces.
				if (item3.get(options1).get(option2).isEmpty()) {
					pos = item1.get(options1).getPickerViewText() + " "
							+ item2.get(options1).get(option2).getPickerViewText();
				} else {
					if (item1.get(options1).getPickerViewText().equals(item2.get(options1).get(option2).getPickerViewText())) {
						pos = item2.get(options1).get(option2).getPickerViewText() + "市 "
								+ item3.get(options1).get(option2).get(options3).getPickerViewText();
					} else {
						pos = item1.get(options1).getPickerViewText() + " "
								+ item2.get(options1).get(option2).getPickerViewText() + " "
								+ item3.get(options1).get(option2).get(options3).getPickerViewText();
					}

				}
				mPost_location_tv.setText(pos);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 选择图片返回
				if (data != null) {
					// The chooser was given imagePaths and returns the full selection, so the list
					// is replaced, not appended to.
					imagePaths.clear();
					imagePaths.addAll(data.getStringArrayListExtra("select_result"));
					mRecyclerView.setAdapter(recyclerGridViewAdapter);
				}
				break;
			case mRequestCode:
				if (data != null) {
					Bundle bundle = data.getBundleExtra("category");
					// The category bundle must carry categoryId; with no categoryName only
					// categoryNames is shown, otherwise "categoryNames/categoryName".
					categoryId = bundle.getString("categoryId");
					String categoryNames = bundle.getString("categoryNames");
					String categoryName = bundle.getString("categoryName");
					if (TextUtils.isEmpty(categoryName)) {
						mPost_type_tv.setText(categoryNames);
					} else {
						mPost_type_tv.setText(categoryNames + "/" + categoryName);
					}
				}
				break;

			default:
				break;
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

	// 发布/修改商品接口
	public void postTrade(String id, String user, String categoryId, String title, double price, double marketPrice,
						  double freight, String img, String area, String number, String news, String inquiry, String detail,
						  String trade) {
		// The user argument is not put into the request; the seller id comes from
		// BaseUtils.getLoginUserId.
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", id);// 商品id；
		contentValues.put("user", BaseUtils.getLoginUserId(mContext));// 卖家id
		contentValues.put("categoryId", categoryId);// 商品类别
		contentValues.put("title", title);// 商品标题
		contentValues.put("price", price);// 现价
		contentValues.put("marketPrice", marketPrice);// 原价
		contentValues.put("freight", freight);// 邮费
		contentValues.put("img", img);// 商品图片，最多5张，多张之间使用；隔开
		contentValues.put("area", area);// 发布地址
		contentValues.put("number", number);// 商品数量
		contentValues.put("news", news);// 是否全新
		contentValues.put("inquiry", inquiry);// 是否接受议价（是，否）
		contentValues.put("detail", detail);// 商品详细信息
		contentValues.put("trade", trade);// 交易方式（当面交易，线上交易）

		// The reply arrives in mHandler as message SUCCESS_CODE.
		ThreadPoolUtils.call("https://backend.example:518/item.asmx","promulgate",contentValues,mHandler,CommonValue.SUCCESS_CODE);

	}

	/**
	 * Converts every image path with BitmapToBase64 and joins the results with a trailing ";"
	 * after each; two images give "A;B;", no images give "".
	 */
	public void initBitmapString() {// 获取字符串
		imageString = "";
		StringBuffer mSb = new StringBuffer();
		for (int i = 0; i < imagePaths.size(); i++) {
			String saveImageBase64 = BitmapToBase64.bitmapToString(imagePaths.get(i));
			mSb.append(saveImageBase64).append(";");
		}
		imageString = mSb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_trade_bt:// 发布按钮
			// Writes the formatted prices back first, so the parse below reads the formatted text.
			mPosttrade_price_ed.setText(formatPrice);
			mPosttrade_marketprice_ed.setText(formatmarketprice);
			String title = mPosttrade_title_ed.getText().toString();
			String detail = mPosttrade_detail_ed.getText().toString().trim();
			// If either parse fails, the earlier values of price and marketprice stay, and the
			// checks below run on them.
			try {
				price = Double.parseDouble(mPosttrade_price_ed.getText().toString().trim());
				marketprice = Double.parseDouble(mPosttrade_marketprice_ed.getText().toString());
				System.out.println(price + marketprice);
			} catch (Exception e) {
				System.out.println("出错了" +  price + marketprice);
			}
			String type = mPost_type_tv.getText().toString();// 商品类别
			String isnew = mPost_isnew_tv.getText().toString();// 是否全新
			String buytype = mPost_buytype_tv.getText().toString();// 交易方式
			String getmoney = mPost_getmoney_tv.getText().toString();// 运费
			String location = mPost_location_tv.getText().toString();// 交易地點
			// The checks run in this order, and only the first failing one is reported.
			if (TextUtils.isEmpty(title)) {
				showToast("请填写商品标题");
			} else if (TextUtils.isEmpty(detail)) {
				showToast("请填写商品详细内容");
			} else if (price <= 0) {
				showToast("请填写商品的现价");
			} else if (marketprice <= 0) {
				showToast("请填写商品的原价");
			} else if (price > marketprice) {
				showToast("商品的现价不得大于原价");
			} else if (imagePaths.size() < 1) {
				showToast("请选择至少一张图片");
			} else if (TextUtils.isEmpty(type)) {
				showToast("请选择商品所属类别");
			} else if (TextUtils.isEmpty(isnew)) {
				showToast("请选择商品是否全新");
			} else if (TextUtils.isEmpty(buytype)) {
				showToast("请选择交易方式");
			} else if (TextUtils.isEmpty(getmoney)) {
				showToast("请选择运费");
			} else if (TextUtils.isEmpty(location)) {
				showToast("请选择商品所在地");
			} else if (!NetUtlis.isNetOpen(mContext)) {
				showToast("请检查你的网络是否可用");
			} else if (num > 999 || num <= 0) {
				// 进行输入提示
				showToast("商品数量必须大于0小于999");
			} else {
				// Blocks a second tap until mHandler handles the reply.
				mPost_trade_bt.setClickable(false);
				initBitmapString();
				showProgressDialog();

				// "0" marks a new item; a positive gid makes this an edit of that item.
				postTrade(gid > 0 ? gid + "" : "0",
						"6",
						categoryId, title, price, marketprice, freight, imageString, location, num + "", isnew, "否", detail,
						buytype);

			}
			break;
		case R.id.post_type_layout:// 类别选择按钮
			Bundle pBundle = new Bundle();
			pBundle.putString("key", "1");
			openActivityForResult(CategoryActivity.class, pBundle, mRequestCode);

			break;
		case R.id.post_isnew_layout:// 全新
			mDialogFragmentIsNew = new DialogFragmentIsNew(mPost_isnew_tv.getText().toString());
			mDialogFragmentIsNew.show(getFragmentManager(), "IsNew");
			break;
		case R.id.post_buytype_layout:// 交易方式
			mDialogFragmentBuyType = new DialogFragmentBuyType(mPost_buytype_tv.getText().toString());
			mDialogFragmentBuyType.show(getFragmentManager(), "mDialogFragmentBuyType");
			break;
		case R.id.post_getmoney_layout:// 運費
			String freightText = mPost_getmoney_tv.getText().toString();
			if (freightText.equals("卖家承担")) {
				mDialogFragmentFreight = new DialogFragmentFreight("");
			} else {
				// Strips the "元" suffix so the dialog gets the bare number, e.g. "12.5元" becomes
				// "12.5".
				mDialogFragmentFreight = new DialogFragmentFreight(freightText.substring(0, freightText.indexOf("元")));
			}

			mDialogFragmentFreight.show(getFragmentManager(), "mDialogFragmentFreight");
			break;

		case R.id.post_location_layout:// 地点
			mOptionsPickerView.show();
			break;
		}

	}

	@Override
	protected void onResume() {
		resumeNum++;
		// For a new post: onCreate and onResume give count 1, the chooser opens, and returning
		// from it gives count 2. If no image was chosen, the screen finishes with RESULT_OK.
		if (resumeNum == 2 && imagePaths.size() == 0 && imagePaths != null) {
			setResult(RESULT_OK);
			finish();
			resumeNum = 0;
		}
		super.onResume();
	}
	/**
	 * Static region lists shared by every instance of this screen. item1 holds provinces;
	 * item2.get(i) holds the cities of province i; item3.get(i).get(j) holds the districts of city
	 * j in province i.
	 */
	static ArrayList<RegionInfo> item1;
		static ArrayList<ArrayList<RegionInfo>> item2 = new ArrayList<ArrayList<RegionInfo>>();
		static ArrayList<ArrayList<ArrayList<RegionInfo>>> item3 = new ArrayList<ArrayList<ArrayList<RegionInfo>>>();

	private void getAddressSQL() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				System.out.println(time);
				// item2 and item3 start non-null, so only a null item1 triggers the database read.
				// One thread loads at a time, so a second screen waits for the full lists.
				synchronized (PostTradeActivity.class) {
				if (item1 == null || item2 == null || item3 == null) {
					// 首次使用时从数据库读取省、市、区三级数据
					item1 = RegionDAO.getProvencesOrCity(1);
					for (RegionInfo province : item1) {
						item2.add(RegionDAO.getProvencesOrCityOnParent(province.getId()));
					}
					for (ArrayList<RegionInfo> cities : item2) {
						ArrayList<ArrayList<RegionInfo>> list2 = new ArrayList<ArrayList<RegionInfo>>();
						for (RegionInfo city : cities) {
							list2.add(RegionDAO.getProvencesOrCityOnParent(city.getId()));
						}
						item3.add(list2);
					}
					// Both branches send the same message, so the picker is filled whether the
					// lists were just loaded or already cached.
					mHandler.sendEmptyMessage(74598);
				} else {
					mHandler.sendEmptyMessage(74598);
				}
				}
			}
		}).start();
	}

	@Override
	public void selectItem(String isNew) {
		mPost_isnew_tv.setText(isNew);
		// Dismisses the instance stored when the dialog was shown or restored by its tag in
		// onCreate.
		mDialogFragmentIsNew.dismiss();
	}

	@Override
	public void selectItemInquiry(String inquiry) {
		mDialogFragmentInquiry.dismiss();
		post_inquiry_tv.setText(inquiry);
	}

	@Override
	public void onInputBuyTypeComplete(String type) {
		mDialogFragmentBuyType.dismiss();
		mPost_buytype_tv.setText(type);
		// Face-to-face trade also resets freight to 0, so no freight is sent for it.
		if (type.equals("线上交易")) {
			mPost_getmoney_layout.setVisibility(View.VISIBLE);
			mPost_buytype_view.setVisibility(View.VISIBLE);

		} else {
			mPost_getmoney_layout.setVisibility(View.GONE);
			freight = 0;
			mPost_buytype_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInputComplete(String fright) {
		// A positive number is kept and shown with "元", e.g. "8" gives 8.0 and "8元"; zero, a
		// negative number or an empty string means the seller pays.
		if (!TextUtils.isEmpty(fright)) {
			freight = Double.parseDouble(fright);
			if (freight <= 0) {
				freight = 0;
				mPost_getmoney_tv.setText("卖家承担");
			} else {
				mPost_getmoney_tv.setText(fright + "元");
			}

		} else {
			freight = 0;
			mPost_getmoney_tv.setText("卖家承担");
		}

		mDialogFragmentFreight.dismiss();
	}

	@Override
	public void onInputCancle() {
		mDialogFragmentFreight.dismiss();
	}

	/**
	 * Sends the encrypted parameter; the reply reaches mHandler as SUCCESS_CODE4.
	 */
	public void getDetailById(String param) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("param", param);// 加密后的参数
		ThreadPoolUtils.call(mContext,"https://backend.example:518/item.asmx","detailByid",contentValues,mHandler,CommonValue.SUCCESS_CODE4);

	}


	/**
	 * Steps num by one and keeps it within 1 to 999. "+" at 999 or "-" at 1 undoes the step and
	 * shows a toast instead.
	 */
	class OnButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			System.out.println(v.getTag() + "=======");

			String numString = number_edit.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("+")) {
					// The increment is undone if it fails either bound, so num stays at its
					// previous value.
					if (++num < 0) {
						num--;
						showToast("输入的数量不能小于0");
					} else if (num > 999) {
						num--;
						showToast("输入的数量不能大于999");
					} else {
						number_edit.setText(String.valueOf(num));
					}
				} else if (v.getTag().equals("-")) {
					if (--num <= 0) {
						num++;
						showToast("输入的数量不能小于1");
					} else {
						number_edit.setText(String.valueOf(num));
					}
				}
			}else {
				// An empty field resets the quantity to 0, which publish rejects.
				num = 0;
				number_edit.setText("0");
			}
		}
	}

	/**
	 * Keeps num equal to the typed quantity; negative values are reported and not stored.
	 */
	class OnTextChangeListener implements TextWatcher {
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			if (numString != null && !numString.equals("")) {
				int numInt = Integer.parseInt(numString);
				if (numInt < 0) {
					showToast("输入的数量不能小于0");
				} else {
					// Keeps the cursor at the end after the text changes from the buttons or from
					// initData.
					number_edit.setSelection(number_edit.getText().toString().length());

					num = numInt;
				}
			} else {
				// A cleared field counts as 0, so publish refuses until a quantity is entered.
				num = 0;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
