/*
 * Shows the orders the logged-in user has sold as a paged, pull-to-refresh list and drives the
 * seller's actions on each order. initData requests the first page and loadMore requests later
 * pages through ProductData, and each server reply returns as a Message to mHandler. The handler
 * fills the adapter, switches between the list and an empty or error layout, or updates a single
 * row. Row taps arrive through the adapter callbacks, which store the row in position and a mode
 * in flag or flag_delete, then show one shared dialog whose content is swapped between three
 * inflated layouts. onClick and onActivityResult read those fields, so a callback must set them
 * before any dialog button or returning screen acts on the row.
 */
package jz.jzdb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.MySellAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.OrderData;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.OrdersEntity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.view.NavigationWhileView;

/**
 * 我卖出的界面
 */
public class MySellActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		NavigationWhileView.ClickCallback {
	/**
	 * Only one of the two layouts is visible at a time. Both use this activity as their refresh
	 * listener, so pull-to-refresh also works on the empty screen.
	 */
	private SwipeRefreshLayout mRefreshLayout, mEmptyLayout;// 刷新进度条
	private EndlessRecyclerOnScrollListener mListener;// 滑动监听
	private RecyclerView mRecyclerView;// Recycler控件
	private RecyclerView.LayoutManager mLayoutManager;// 布局管理器
	private MySellAdapter maAdapter;
	/**
	 * Holds only the first page from the latest full load. Load-more pages go straight into the
	 * adapter, and onLoadMore checks this list's size to decide whether more pages can exist.
	 */
	private ArrayList<OrdersEntity> mPushList;
	private NavigationWhileView mToolBar;// 标题栏
	private TextView mEmptyHint;// 空布局
	/**
	 * Inflated once in initView and reused: each action swaps one of these into mdialog with
	 * setContentView, not a new Dialog.
	 */
	private View mDelete, mMainView, mCloseView;// dialog布局
	private Dialog mdialog;
	private TextView mOne, mTwo, mCancel, mEnter, mHint, mTitle, mCloseOne,
			mCloseTwo, mCloseThree, mCloseEnter, mCloseCanel;
	private int flag_delete;// 0 确认发货 1 删除订单 2 退款处理
	private int flag;// 0 删除订单 1 关闭交易 2 确认发货
	/**
	 * Set by every adapter callback and read later by dialog buttons, by onActivityResult and by
	 * server replies. It is an index, so it names whatever item sits at that index when it is
	 * read.
	 */
	private int position;// 刷新哪一条数据
	private Context mContext;

	/**
	 * Created while the activity is constructed, so it binds to the main looper and its cases can
	 * update views directly. msg.what selects which request the reply belongs to.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			System.out.println("我卖出的==" + msg.obj.toString());
			switch (msg.what) {
			// 第一次进入界面加载
			case CommonValue.SUCCESS_CODE:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				// 关闭进度条
				mRefreshLayout.setRefreshing(false);
				mEmptyLayout.setRefreshing(false);
				// A full load replaces the whole adapter content instead of appending to it.
				mPushList = JsonUtils.getInstance()
						.jsonToList(msg.obj.toString(), OrdersEntity.class);
				if (mPushList == null || mPushList.size() <= 0) {
					mRefreshLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
					mEmptyHint.setText(getString(R.string.sell_empty));
					mEmptyHint.setBackgroundResource(android.R.color.transparent);
				} else {
					// The footer is reset to its loading text and spinner and hidden. The scroll
					// listener is reset along with the replaced list, so scrolling to the end
					// later starts paging again.
					loadMoreView.setVisibility(View.GONE);
					mTvHint.setText("加载中...");
					mPBar.setVisibility(View.VISIBLE);
					maAdapter.replaceAll(mPushList);
					mListener.resetPage();
				}
				break;
			// 加载更多
			case 4:
				ArrayList<OrdersEntity> mMoreDatas = JsonUtils.getInstance()
						.jsonToList(msg.obj.toString(), OrdersEntity.class);
				if (mMoreDatas == null || mMoreDatas.size() <= 0) {
					mTvHint.setText("没有更多了");
					mPBar.setVisibility(View.GONE);
				} else {
					// A page shorter than ProductData.count is taken as the last one. For example,
					// if count were 10 and 7 items came back, the footer shows "已加载全部" but the 7
					// items are still added.
					if (mMoreDatas.size() < ProductData.count) {
						mTvHint.setText("已加载全部");
						mPBar.setVisibility(View.GONE);
					} else {
						loadMoreView.setVisibility(View.GONE);
					}
					maAdapter.addAll(mMoreDatas);
				}
				break;
			// 已卖出---确认发货
			case CommonValue.SUCCESS_CODE3:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				System.out.println("确认发货---->" + msg.obj.toString());
				// On "SUCCESS", only the row at position is relabelled locally with no reload.
				// Otherwise the status text from the reply is shown as a toast.
				if ("SUCCESS".equals(JsonUtils.getInstance()
						.getNetStat(msg.obj.toString()))) {
					maAdapter.getItem(position).setOrderState("已发货");
					maAdapter.notifyItemChanged(position);
				} else {
					showToast(JsonUtils.getInstance().getNetStat(
							msg.obj.toString()));
				}
				break;
			// 同意退款
			case CommonValue.SUCCESS_CODE2:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				System.out.println("同意退款---->" + msg.obj.toString());
				// Both agreeing to and rejecting a refund post under SUCCESS_CODE2, so this branch
				// handles both. It changes no row and only reports a failure status.
				if (!"SUCCESS".equals(JsonUtils.getInstance()
						.getNetStat(msg.obj.toString()))) {
					showToast(JsonUtils.getInstance().getNetStat(
							msg.obj.toString()));
				}
				break;
			case CommonValue.ERROR_CODE:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				// 关闭进度条
				mRefreshLayout.setRefreshing(false);
				mEmptyLayout.setRefreshing(false);
				// Unlike the empty case, the error state clears the text and shows a drawable
				// instead.
				mRefreshLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				mEmptyHint.setText("");
				mEmptyHint.setBackgroundResource(R.drawable.wl_no);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_push);
		mContext = MySellActivity.this;
		initView();
		// The order matters: initView creates the views and adapter, and initLoadMoreListener must
		// build mListener before setOnClickListener attaches it to the RecyclerView.
		initLoadMoreListener();
		setOnClickListener();
		setOnKeyBackListener();
		initData(false);
	}

	private void initView() {
		mDelete = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_delete, null);
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_two, null);
		mCloseView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_close, null);
		mHint = (TextView) mDelete.findViewById(R.id.more_hint);
		mEnter = (TextView) mDelete.findViewById(R.id.more_enter_d);
		mCancel = (TextView) mDelete.findViewById(R.id.more_canel_d);
		mTitle = (TextView) mDelete.findViewById(R.id.more_title);
		mOne = (TextView) mMainView.findViewById(R.id.more_one);
		mTwo = (TextView) mMainView.findViewById(R.id.more_two);
		mCloseOne = (TextView) mCloseView.findViewById(R.id.more_close_one);
		mCloseTwo = (TextView) mCloseView.findViewById(R.id.more_close_two);
		mCloseThree = (TextView) mCloseView.findViewById(R.id.more_close_three);
		mCloseEnter = (TextView) mCloseView.findViewById(R.id.more_close_enter);
		mCloseCanel = (TextView) mCloseView.findViewById(R.id.more_close_canel);
		// One dialog is sized once for all three layouts: its width is 85% of the screen width, so
		// on a 1080-pixel-wide screen it is (int)(1080 × 0.85) = 918 pixels.
		mdialog = new Dialog(mContext, R.style.Theme_Transparent);
		mdialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = mdialog
				.getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (BaseUtils.getWidthPixels(MySellActivity.this) * 0.85);
		mdialog.getWindow().setAttributes(p);
		mRecyclerView = (RecyclerView) $(R.id.recycler_view);
		mRefreshLayout = (SwipeRefreshLayout) $(R.id.main_swipelayout);
		mEmptyLayout = (SwipeRefreshLayout) $(R.id.empty_swipelayout);
		mEmptyHint = (TextView) $(R.id.empty_hint);
		mToolBar = (NavigationWhileView) $(R.id.top_bar);
		mToolBar.setTitle("我卖出的");
		// The adapter starts with no data and is wrapped in HeaderViewRecyclerAdapter so
		// loadMoreView appears as a footer below the orders. createLoadMoreView runs first so the
		// footer exists when it is added.
		maAdapter = new MySellAdapter(this, R.layout.item_my_sell, null);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		createLoadMoreView(mRecyclerView);
		HeaderViewRecyclerAdapter mHAdapter = new HeaderViewRecyclerAdapter(
				maAdapter);
		mHAdapter.addFooterView(loadMoreView);
		mRecyclerView.setAdapter(mHAdapter);

	}

	// 加载更多监听
	private void initLoadMoreListener() {
		mListener = new EndlessRecyclerOnScrollListener(
				(LinearLayoutManager) mLayoutManager,
				ImageLoderUtils.imageLoader, true, true) {
			@Override
			public void onLoadMore(int page) {
				System.out.println("页数------>" + page);
				loadMoreView.setVisibility(View.VISIBLE);
				// If the first page was already short, no request is made and the footer shows the
				// end message. When mPushList is null, a request is sent.
				if (mPushList != null
						&& mPushList.size() < ProductData.count) {
					mTvHint.setText("已加载全部");
					mPBar.setVisibility(View.GONE);
				} else {
					loadMore(page);
				}
			}
		};
	}

	// 初始化监听
	private void setOnClickListener() {
		mEnter.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOne.setOnClickListener(this);
		mTwo.setOnClickListener(this);
		mCloseOne.setOnClickListener(this);
		mCloseTwo.setOnClickListener(this);
		mCloseThree.setOnClickListener(this);
		mCloseEnter.setOnClickListener(this);
		mCloseCanel.setOnClickListener(this);
		mEmptyLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		mEmptyHint.setOnClickListener(this);
		mToolBar.setClickCallback(this);
		mRecyclerView.setOnScrollListener(mListener);
		maAdapter.setOnClickListener(new MySellAdapter.onClickListener() {

			@Override
			public void onClickMore(int p) {
				position = p;
				switch (BaseUtils.getOrderState(maAdapter.getItem(p)
						.getOrderState())) {
				// A state of 3 offers closing the trade (flag 1), and every other state offers
				// deleting the order (flag 0). In both cases the second button opens the product
				// snapshot.
				case 3:
					flag = 1;
					mOne.setText("关闭交易");
					mTwo.setText("宝贝快照");
					mdialog.setContentView(mMainView);
					mdialog.show();
					break;
				case 0:// 评价
				case 1:// 删除订单
				default:
					// 删除订单
					flag = 0;
					mTitle.setText("操作");
					mOne.setText("删除订单");
					mTwo.setText("宝贝快照");
					mdialog.setContentView(mMainView);
					mdialog.show();
					break;
				}
			}

			@Override
			public void onClick(int p) {
				position = p;
				switch (BaseUtils.getOrderState(maAdapter.getItem(p)
						.getOrderState())) {
				case 3:// 未发货
					// Opens price editing for result code 1, and onActivityResult writes the new
					// prices back into the row at position.
					Bundle bd = new Bundle();
					bd.putSerializable("orderentity", (Serializable) maAdapter.getItem(p));
					Intent in = new Intent(mContext, UpdatePriceActivity.class);
					in.putExtras(bd);
					startActivityForResult(in, 1);
					break;
				case 5:// 已接单
				case 2:// 发货
					flag = 2;
					mTitle.setText("发货");
					mOne.setText("见面交易");
					mTwo.setText("快递物流");
					mdialog.setContentView(mMainView);
					mdialog.show();
					break;
				case 4:// 退款
					flag_delete = 2;
					mTitle.setText("退款处理");
					mHint.setText("买家申请了退款");
					mEnter.setText("同意");
					mCancel.setText("拒绝");
					mdialog.setContentView(mDelete);
					mdialog.show();
					break;
				case 0:// 交易完成
					startActivity(new Intent(mContext, EvaluationActivity.class).putExtra("orderId", maAdapter.getItem(p).getOrderId()));
					break;
				}
			}

			@Override
			public void onClickCall(int p) {
				// Builds a ProductEntity from the order's buyer, price, freight, state and images
				// so the chat screen can show the order context. The "flag" extra is passed as
				// false.
				ProductEntity entity = new ProductEntity();
				entity.setUserId(maAdapter.getItem(p).getBuyuserId());
				entity.setPrice(maAdapter.getItem(p).getPrice());
				entity.setFreightPrice(maAdapter.getItem(p).getFreightPrice());
				entity.setStatus(maAdapter.getItem(p).getOrderState());
				
				entity.setImgList(maAdapter.getItem(p).getImg());// 所有图片
				Bundle bd = new Bundle();
				bd.putSerializable("pEntity", entity);
				bd.putBoolean("flag", false);
				openActivity(ChatActivity.class, bd);
			}

			@Override
			public void onClickLayout(int p) {
				Bundle mBundle = new Bundle();
				// "SELLUSER" tells OrderDetailActivity that the order is being viewed from the
				// seller's side.
				mBundle.putSerializable("orderEntity", (Serializable) maAdapter.getItem(p));
				mBundle.putString("flag", "SELLUSER");
				startActivity(new Intent(mContext, OrderDetailActivity.class)
						.putExtras(mBundle));
			}
		});
	}

	// 请求网络
	private void initData(boolean isRefresh) {
		if (NetUtlis.isNetOpen(MySellActivity.this)) {
			// isRefresh is true for a swipe refresh, where the SwipeRefreshLayout spinner is already
			// showing, so the modal dialog is shown only for the first load or a retry.
			if (mBaseDialog != null && !isRefresh) {
				mBaseDialog.show();
			}
			// Always requests page 1, filtered to orders whose seller is the logged-in user, and
			// names the fields to return. The reply arrives as SUCCESS_CODE.
			ProductData.getOrdersList(mHandler, CommonValue.SUCCESS_CODE, 1, "sort=orderId&sell="
					+ BaseUtils.getLoginUserId(mContext),
					"id,orderId,selluserId,buyuserId,title,img,payPrice,"
							+ "totalPrice,orderState,freightPrice,"
							+ "sendGoodsTime,address,payId,queryId");
		} else {
			mRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mEmptyHint.setText(getString(R.string.check_net));
			mEmptyHint.setBackgroundResource(android.R.color.transparent);
			// 关闭进度条
			mRefreshLayout.setRefreshing(false);
			mEmptyLayout.setRefreshing(false);
		}
	}

	private void loadMore(int page) {
		// Same query as initData but for the given page, and the reply is tagged 4 so the handler
		// appends instead of replacing.
		ProductData.getOrdersList(mHandler, 4, page, "sort=orderId&sell="
				+ BaseUtils.getLoginUserId(mContext),
				"id,orderId,selluserId,buyuserId, title,img,payPrice,"
						+ "totalPrice,orderState,freightPrice,"
						+ "sendGoodsTime,address,payId,queryId");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 修改价格,刷新单条信息
				// Missing extras default to 0, so a result without "updatePrice" or "freight" sets
				// that price to 0.
				maAdapter.getItem(position).setPayPrice(
						data.getDoubleExtra("updatePrice", 0));
				maAdapter.getItem(position).setFreightPrice(
						data.getDoubleExtra("freight", 0));
				maAdapter.notifyItemChanged(position);
				break;
			// SendGoodsActivity returned RESULT_OK, so the row is marked shipped locally, the same
			// way as a successful confirm-shipment reply.
			case 801:
				maAdapter.getItem(position).setOrderState("已发货");
				maAdapter.notifyItemChanged(position);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// The list layout is made visible before loading so the data lands in it. If the load
		// fails or returns nothing, the handler switches back to the empty layout.
		mRefreshLayout.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
		initData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_one:// 删除订单
			switch (flag) {
			case 1:// 关闭
				// This button is tapped inside the already-visible dialog, so swapping the content
				// view is enough. The first reason starts out selected.
				mCloseOne.setText("无货出售");
				mCloseTwo.setText("信息填写错误");
				mCloseThree.setText("买家不想要了");
				mCloseOne.setSelected(true);
				mCloseTwo.setSelected(false);
				mCloseThree.setSelected(false);
				mdialog.setContentView(mCloseView);
				break;
			case 0:// 删除
				flag_delete = 1;
				mTitle.setText("删除订单");
				mHint.setText("确定删除订单");
				mdialog.setContentView(mDelete);
				mdialog.show();
				break;
			case 2:// 确认发货
				flag_delete = 0;
				mTitle.setText("重要提醒！");
				mHint.setText(Html.fromHtml(getString(R.string.send_goods_confirm)));
				mdialog.setContentView(mDelete);
				mdialog.show();
				break;
			}
			break;
		case R.id.more_two:
			// With flag 2, the second button means courier shipping and waits for result 801. In
			// the other modes it opens the product page using the item's id.
			if (flag == 2) {
				mdialog.dismiss();
				startActivityForResult(new Intent(mContext,
						SendGoodsActivity.class)
						.putExtra("orderId",
								maAdapter.getItem(position).getOrderId())
						.putExtra("sellId",
								maAdapter.getItem(position).getSelluserId())
						.putExtra("address",
								maAdapter.getItem(position).getAddress()), 801);// 801=发货成功
			} else {
				mdialog.dismiss();
				Bundle mBundle = new Bundle();
				mBundle.putInt("productId", maAdapter.getItem(position).getId());
				openActivity(PruductDetailActivity.class, mBundle);
			}
			break;
		case R.id.more_enter_d:// 确定 已确认发货时
			String par = null;
			switch (flag_delete) {
			case 0:// 确认发货
				// Confirming shipment sends the order id and the converted seller id as an
				// encrypted query string, and the reply returns as SUCCESS_CODE3.
				par = "order=" + maAdapter.getItem(position).getOrderId()
						+ "&userId="
						+ BaseUtils.changeUserId(""
								+ maAdapter.getItem(position).getSelluserId());
				OrderData.orderSend(mHandler, CommonValue.SUCCESS_CODE3, EncryptionUtils.encrypt(par));
				break;
			case 1:// 删除订单
				// Deleting an order only shows a toast here and sends no request.
				showToast("删除订单");
				break;
			case 2:// 同意退款
				// The refund parameter joins the order id with the converted seller and buyer ids,
				// with no separators, before encryption.
				par = maAdapter.getItem(position).getOrderId()
						+ BaseUtils.changeUserId(""
								+ maAdapter.getItem(position).getSelluserId())
						+ BaseUtils.changeUserId(""
								+ maAdapter.getItem(position).getBuyuserId());
				ProductData.orderReturn(mHandler, CommonValue.SUCCESS_CODE2,
						EncryptionUtils.encrypt(par));
				break;
			}
			mdialog.dismiss();
			break;
		case R.id.more_canel_d:// 取消
			// In refund mode, the cancel button means "reject": it sends the same parameter format
			// as agreeing, through orderRejectRefund, and the dialog is not dismissed here.
			if (flag_delete == 2) {// 拒绝退款
				par = maAdapter.getItem(position).getOrderId()
						+ BaseUtils.changeUserId(""
								+ maAdapter.getItem(position).getSelluserId())
						+ BaseUtils.changeUserId(""
								+ maAdapter.getItem(position).getBuyuserId());
				ProductData.orderRejectRefund(mHandler, CommonValue.SUCCESS_CODE2,
						EncryptionUtils.encrypt(par));
			} else {// 只关闭dialog
				mdialog.dismiss();
			}
			break;
		case R.id.more_close_one:
			// The three reason views work as a single-choice group: selecting one clears the other
			// two.
			mCloseOne.setSelected(true);
			mCloseTwo.setSelected(false);
			mCloseThree.setSelected(false);
			break;
		case R.id.more_close_two:
			mCloseOne.setSelected(false);
			mCloseTwo.setSelected(true);
			mCloseThree.setSelected(false);
			break;
		case R.id.more_close_three:
			mCloseOne.setSelected(false);
			mCloseTwo.setSelected(false);
			mCloseThree.setSelected(true);
			break;
		case R.id.more_close_enter:
			// Closing the trade only shows the selected reason as a toast, defaulting to the third
			// reason, and sends no request.
			if (mCloseOne.isSelected()) {
				showToast(mCloseOne.getText().toString());
			} else if (mCloseTwo.isSelected()) {
				showToast(mCloseTwo.getText().toString());
			} else {
				showToast(mCloseThree.getText().toString());
			}
			mdialog.dismiss();
			break;
		case R.id.more_close_canel:
			mdialog.dismiss();
			break;
		case R.id.empty_hint:// 重新加载
			// Tapping the empty-state hint retries with the modal progress dialog, unlike a swipe
			// refresh.
			mRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			initData(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackClick() {
		// The back button on the title bar simply closes this screen. The right button does
		// nothing.
		finish();
	}

	@Override
	public void onRightClick() {

	}
}
