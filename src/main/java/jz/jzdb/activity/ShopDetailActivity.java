/*
 * Shows one seller's shop: a profile header (avatar, nickname, three counters, last login date,
 * sex icon) above a two-column grid of that seller's products. onCreate wires the grid to an
 * adapter over an empty list. When the network is up and a nonzero userId came in the intent, it
 * starts two loads that both report back to mHandler, one for the profile and one for the first
 * product page. mHandler fills the header or replaces the grid contents as each reply arrives. The
 * click handlers depend on those results: the avatar opens only once mUser is set, and grid taps
 * read product ids from the adapter.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.CategoryListAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.utils.DividerGridItemDecoration;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.FullyGridLayoutManager;

/**
 * 商铺展示界面
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	private int userId;
	private RecyclerView mRecyclerView;
	private CategoryListAdapter mAdapter;
	private FullyGridLayoutManager mGridLayoutManager;
	private ImageView mReturnLeft;
	private CircleImageview mUserIco;
	private TextView mUserNick;
	private TextView mP_count;
	private TextView mO_count;
	private TextView mR_count;
	private TextView mLoginTime;
	private ImageView mSexImage;
	private UserEntity mUser;
	/**
	 * Starts empty so the adapter has a list before any reply arrives; mHandler later reassigns
	 * this field to the parsed reply.
	 */
	private ArrayList<ProductEntity> mList = new ArrayList<>();
	private ImageView mChatBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detial);
		initView();
		// A span count of 2 lays the products out two per row, scrolling vertically.
		mGridLayoutManager = new FullyGridLayoutManager(this, 2);
		mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
		mAdapter = new CategoryListAdapter(this, R.layout.item_main_hot, mList);
		mRecyclerView.setAdapter(mAdapter);
		// getInt returns 0 when the key is missing, which the check below treats as no seller; the
		// intent must still carry extras.
		userId = getIntent().getExtras().getInt("userId");
		if (NetUtlis.isNetOpen(this) && userId != 0) {
			ProductData.getShowDetail(this, mHandler, userId);
			// Asks for page 1 with an empty string argument and reply code SUCCESS_CODE, so
			// mHandler routes the answer to its product branch.
			ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE, this, 1, "", userId);
		} else {
			LogUtils.d("网络链接失败");
		}
		// Listeners are attached only after the adapter exists, because initEvent sets the item
		// click listener on mAdapter.
		initEvent();

	}

	private void initView() {
		mRecyclerView = (RecyclerView) $(R.id.shop_detail_recycleView);
		mReturnLeft = (ImageView) $(R.id.shop_detail_return_l);
		mUserIco = (CircleImageview) $(R.id.show_detail_ico);
		mUserNick = (TextView) $(R.id.show_detail_userNickName);
		mP_count = (TextView) $(R.id.shop_detail_all_num);
		mO_count = (TextView) $(R.id.shop_detail_success_num);
		mR_count = (TextView) $(R.id.shop_detail_comment_num);
		mLoginTime = (TextView) $(R.id.show_detail_lastlogin_time);
		mSexImage = (ImageView) $(R.id.show_detail_sex_ico);
		mChatBtn = (ImageView) $(R.id.show_detail_chat);
	}

	private void initEvent() {
		mReturnLeft.setOnClickListener(this);
		mUserIco.setOnClickListener(this);
		mChatBtn.setOnClickListener(this);
		
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Bundle mBundle = new Bundle();
				// The id comes from the adapter's item at the tapped position, so it follows
				// whatever replaceAll last loaded.
				mBundle.putInt("productId", mAdapter.getItem(position).getId());
				openActivity(PruductDetailActivity.class, mBundle);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE2:
				// The reply JSON is parsed into a UserEntity; a null result is treated as an error
				// reply and handled in the else branch.
				mUser = JsonUtils.getInstance().jsonToObject(msg.obj.toString(), UserEntity.class);
				if (mUser != null) {

					ImageLoderUtils.displayImageForPer(mUser.getUserPortrait(), mUserIco);
					mUserNick.setText(mUser.getUserNickName());
					mP_count.setText(mUser.getP_count() + "");
					mO_count.setText(mUser.getO_count() + "");
					mR_count.setText(mUser.getR_count() + "");
					// Keeps only the first ten characters of the login time string, so that string
					// must have at least ten.
					mLoginTime.setText(mUser.getLogTime().substring(0, 10));
					getUserSexType(mUser.getUserSex(), mSexImage);
				} else {
					// getNetStat pulls a status out of the raw reply; when that status is "异常",
					// the raw reply text itself is shown instead.
					String errorStr = JsonUtils.getInstance().getNetStat(msg.obj.toString());
					if (!"异常".equals(errorStr)) {
						showToast(errorStr);
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			case CommonValue.SUCCESS_CODE:
				mList = JsonUtils.getInstance().jsonToList(msg.obj.toString(), ProductEntity.class);
				// A null or empty list leaves the grid as it was and only shows a toast.
				if (mList != null && mList.size() > 0) {
					mAdapter.replaceAll(mList);
				} else {
					showToast("无更多产品数据");
				}
				break;
			case CommonValue.ERROR_CODE:
				showToast(getString(R.string.call_err));
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.shop_detail_return_l:
			finish();
			break;
		case R.id.show_detail_ico:
			// 用户信息尚未加载时不打开大图
			if (mUser == null) {
				break;
			}
			Bundle mBundle = new Bundle();
			// Opens the viewer at index 0 of a one-element array holding the avatar path. islong
			// true makes ShowBigPictrue hand that path to its fragment; otherwise the fragment
			// would get null.
			mBundle.putInt("position", 0);
			mBundle.putStringArray("images", new String[] { mUser.getUserPortrait() });
			mBundle.putBoolean("islong", true);
			openActivity(ShowBigPictrue.class, mBundle);
			break;
		case R.id.show_detail_chat:
			// The "imIsLogin" flag defaults to false, so a device that never stored it is sent to
			// LoginActivity first.
			boolean islogin =(boolean) SPUtils.get(ShopDetailActivity.this, "imIsLogin", false);
			if(!islogin){
				openActivity(LoginActivity.class);
			}else {
				// Only the seller id is set on this otherwise empty ProductEntity, which is passed
				// as "pEntity" with "flag" set to false.
				ProductEntity mEntity = new ProductEntity();
				mEntity.setUserId(userId);
				Bundle bd = new Bundle();
				bd.putSerializable("pEntity", mEntity);
				bd.putBoolean("flag", false);
				openActivity(ChatActivity.class, bd);
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * Maps three sex strings to their icons; any other value, including null, leaves the image
	 * unchanged.
	 */
	public void getUserSexType(String sex, ImageView mImage) {

		if ("保密".equals(sex)) {
			mImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mi_ico));
		} else if ("男".equals(sex)) {
			mImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.men_ico));
		} else if ("女".equals(sex)) {
			mImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.women_ico));
		}

	}
}
