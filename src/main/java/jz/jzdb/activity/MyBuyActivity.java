/*
 * Shows the logged-in user's bought orders in a pull-to-refresh list with a paging footer, and
 * lets the user act on each order according to its state. All network replies arrive on one
 * Handler, keyed by message code. Depending on the code, it fills or extends the adapter, or
 * rewrites the state text of the order at the remembered row. A row tap stores that row in postion
 * and sets flag or flag2 before one shared dialog is shown. A later button click in that dialog
 * reads those fields to pick the request, and payment fetches a transaction number that is handed
 * to the UnionPay plugin.
 */
package jz.jzdb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.MyBuyAdapter;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base.PayBaseActivity;
import jz.jzdb.base.PayUtils;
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

public class MyBuyActivity extends PayBaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, NavigationWhileView.ClickCallback {
	/**
	 * Set to this activity in onCreate; payPlugin casts it back to Activity.
	 */
	private Context mContext;

	/**
	 * Three inflated dialog bodies that take turns as the content of the single mdialog via
	 * setContentView.
	 */
	private View mPayView, mMainView, mCloseView;
	private TextView mPayPwd, mEnter, mCancel, mTitle, mOne, mTwo, mCloseOne,
			mCloseTwo, mCloseThree, mCloseEnter, mCloseCanel, mPayHint;
	/**
	 * One dialog reused for the options, password and close-reason views; its width is set once in
	 * initView.
	 */
	private Dialog mdialog;

	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Shown in place of mRefreshLayout when the list is empty, the request failed or the network
	 * is off; both layouts trigger onRefresh.
	 */
	private SwipeRefreshLayout mEmptyLayout;
	private RecyclerView mRecyclerView;
	private TextView mEmptyHint;

	// 下拉加载
	private RecyclerView.LayoutManager mLayoutManager; // 布局管理器
	private EndlessRecyclerOnScrollListener mListener; // 加载更多监听器

	private MyBuyAdapter maAdapter; // 适配器
	private NavigationWhileView mToolBar; // 标题

	/**
	 * Holds only the rows parsed from the latest first-page reply; load-more pages go straight
	 * into the adapter, not into this list.
	 */
	private ArrayList<OrdersEntity> mOrderList;
	/**
	 * Adapter index of the row last tapped, set before a dialog or request starts and read again
	 * when the button click or the reply arrives.
	 */
	private int postion; // 条目
	/**
	 * 1 when the row's state code is 3, so the first option means closing the trade; 0 otherwise,
	 * so it means viewing the money.
	 */
	private int flag; // 判断是否为3状态
	/**
	 * 0 confirm receipt, 1 request refund, 2 cancel refund; chosen in onClick(int) and consumed
	 * when more_enter is pressed.
	 */
	private int flag2; // 判断点的什么按钮

	/**
	 * Created with the looper of the constructing thread, so replies are handled on the UI thread
	 * and may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("我买到的==" + msg.obj.toString());
			// Reply codes: SUCCESS_CODE first page, 4 next page, ERROR_CODE the failure view,
			// SUCCESS_CODE2 refund request, SUCCESS_CODE3 payment serial, SUCCESS_CODE4 refund
			// cancel, 21 receipt confirmation.
			switch (msg.what) {
			// 获取我买到的
			case CommonValue.SUCCESS_CODE:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				mEmptyLayout.setRefreshing(false);
				mRefreshLayout.setRefreshing(false);
				// Replaces mOrderList; a null or empty result switches to the empty layout with
				// the buy_empty text instead of touching the adapter.
				mOrderList = JsonUtils.getInstance().jsonToList(
						msg.obj.toString(), OrdersEntity.class);
				if (null != mOrderList && mOrderList.size() > 0) {
					// Puts the footer back into its loading look but hidden, so the next scroll to
					// the bottom starts from a clean state.
					mTvHint.setText("加载中...");
					mPBar.setVisibility(View.VISIBLE);
					loadMoreView.setVisibility(View.GONE);
					maAdapter.replaceAll(mOrderList);
					mListener.resetPage(); // 重置分页
				} else {
					mRefreshLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
					mEmptyHint.setText(getString(R.string.buy_empty));
					mEmptyHint.setBackgroundResource(android.R.color.transparent);
				}
				break;

			// 加载更多
			case 4:
				ArrayList<OrdersEntity> moreList = JsonUtils.getInstance()
						.jsonToList(msg.obj.toString(), OrdersEntity.class);
				if (null != moreList && moreList.size() > 0) {
					// A page shorter than ProductData.count is taken as the last one. If count
					// were 10, a reply of 7 rows shows "已加载全部" and stops the spinner, while a full
					// 10 only hides the footer so the next scroll loads again.
					if (moreList.size() < ProductData.count) {
						mTvHint.setText("已加载全部");
						mPBar.setVisibility(View.GONE);
					} else {
						loadMoreView.setVisibility(View.GONE);
					}
					maAdapter.addAll(moreList);
				} else {
					mTvHint.setText("没有更多了");
					mPBar.setVisibility(View.GONE);
				}
				break;

			// On failure the text is cleared and the hint shows the wl_no image; tapping it
			// retries through the empty_hint click.
			case CommonValue.ERROR_CODE:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				mRefreshLayout.setRefreshing(false);
				mEmptyLayout.setRefreshing(false);
				mRefreshLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				mEmptyHint.setText("");
				mEmptyHint.setBackgroundResource(R.drawable.wl_no);

				break;

			// 申请退款
			case CommonValue.SUCCESS_CODE2:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				System.out.println("申请退款---->" + msg.obj.toString());
				// Only the status "SUCCESS" counts as done; any other status string is shown to
				// the user as a toast.
				if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(
						msg.obj.toString()))) {
					// 成功则修改原始数据
					maAdapter.getItem(postion).setOrderState("申请退款");
					maAdapter.notifyItemChanged(postion);
				} else {
					showToast(JsonUtils.getInstance().getNetStat(
							msg.obj.toString()));
				}
				break;

			// 跳转支付页面
			case CommonValue.SUCCESS_CODE3:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(
						msg.obj.toString()))) {
					// The reply's "tn" value is passed on with mode "00" to start the payment.
					String tn = JsonUtils.getInstance().getNetStat(
							msg.obj.toString(), "tn");
					mPayListener.payPlugin(tn, "00");
				} else {
					showToast("服务器错误,请稍后重试");
				}
				break;

			// 取消申请退款
			case CommonValue.SUCCESS_CODE4:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				System.out.println("取消申请退款---->" + msg.obj.toString());
				if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(
						msg.obj.toString()))) {
					// 成功则修改原始数据
					maAdapter.getItem(postion).setOrderState("取消退款");
					maAdapter.notifyItemChanged(postion);
				} else {
					showToast(JsonUtils.getInstance().getNetStat(
							msg.obj.toString()));
				}
				break;

			// 确认收货
			case 21:
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				System.out.println("确认收货---->" + msg.obj.toString());
				if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(
						msg.obj.toString()))) {
					// 成功则修改原始数据
					maAdapter.getItem(postion).setOrderState("交易完成");
					maAdapter.notifyItemChanged(postion);
				} else {
					showToast(JsonUtils.getInstance().getNetStat(
							msg.obj.toString()));
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Launches UnionPay's PayActivity through the JAR entry point with the transaction number and
	 * mode.
	 */
	doUnionPayPluginListener mPayListener = new doUnionPayPluginListener() {

		@Override
		public void payPlugin(String tn, String mode) {
			UPPayAssistEx.startPayByJAR((Activity) mContext, PayActivity.class,
					null, null, tn, mode);
		}

	};

	/**
	 * Order matters: initView builds the views and adapter, initLoadMoreListener creates
	 * mListener, setOnClickListener attaches it, and only then initData sends the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_push);
		mContext = this;
		initView();
		initLoadMoreListener();
		setOnClickListener();
		setOnKeyBackListener();
		initData(false);
	}

	/**
	 * Inflates the dialog bodies, sizes the shared dialog and wraps the adapter so a load-more
	 * footer follows the rows.
	 */
	private void initView() {
		mPayView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_edit, null);
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_two, null);
		mCloseView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_close, null);

		mPayPwd = (TextView) mPayView.findViewById(R.id.more_pay_pwd);
		mPayHint = (TextView) mPayView.findViewById(R.id.pay_hint);

		mEnter = (TextView) mPayView.findViewById(R.id.more_enter);
		mCancel = (TextView) mPayView.findViewById(R.id.more_canel);

		mTitle = (TextView) mMainView.findViewById(R.id.more_title);
		mOne = (TextView) mMainView.findViewById(R.id.more_one);
		mTwo = (TextView) mMainView.findViewById(R.id.more_two);

		mCloseOne = (TextView) mCloseView.findViewById(R.id.more_close_one);
		mCloseTwo = (TextView) mCloseView.findViewById(R.id.more_close_two);
		mCloseThree = (TextView) mCloseView.findViewById(R.id.more_close_three);
		mCloseEnter = (TextView) mCloseView.findViewById(R.id.more_close_enter);
		mCloseCanel = (TextView) mCloseView.findViewById(R.id.more_close_canel);

		mdialog = new Dialog(mContext, R.style.Theme_Transparent);
		mdialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = mdialog.getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Dialog width is 85% of the screen width, so a 1080 px wide screen gives 918 px.
		p.width = (int) (BaseUtils.getWidthPixels(this) * 0.85);
		mdialog.getWindow().setAttributes(p);

		// 加载视图
		mRecyclerView = $(R.id.recycler_view);
		mRefreshLayout = $(R.id.main_swipelayout);
		mEmptyLayout = $(R.id.empty_swipelayout);
		mEmptyHint = $(R.id.empty_hint);
		mToolBar = $(R.id.top_bar);
		mToolBar.setTitle("我买到的");

		// 适配器
		maAdapter = new MyBuyAdapter(this, R.layout.item_my_sell, null);
		// 设置布局管理器
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager); // 设置布局管理器
		// 初始化加载更多布局
		createLoadMoreView(mRecyclerView);
		// The footer created by createLoadMoreView is appended after the order rows by this
		// wrapper, which becomes the adapter the RecyclerView sees.
		HeaderViewRecyclerAdapter moreAdapter = new HeaderViewRecyclerAdapter(
				maAdapter);
		moreAdapter.addFooterView(loadMoreView);
		mRecyclerView.setAdapter(moreAdapter);
	}

	/**
	 * Builds the scroll listener that asks for the next page when the list reaches its end; the
	 * page number comes from the listener itself.
	 */
	private void initLoadMoreListener() {
		// 实例化加载监听器
		mListener = new EndlessRecyclerOnScrollListener(
				(LinearLayoutManager) mLayoutManager, ImageLoderUtils.imageLoader,true,true) {// 传入本页面布局管理器
			@Override
			public void onLoadMore(int currentPage) {
				System.out.println("页数------>" + currentPage);
				// 当列表滑到底部时
				loadMoreView.setVisibility(View.VISIBLE); // 设置可见
				// mOrderList holds only the first page, so a short first page shows "all loaded"
				// without sending a request.
				if (mOrderList != null && mOrderList.size() < ProductData.count) {
					mTvHint.setText("已加载全部");
					mPBar.setVisibility(View.GONE);
				} else {
					// 设置加载中
					loadMore(currentPage);
				}
			}
		};
	}

	/**
	 * Routes every dialog button and the empty hint to onClick(View), and row actions to the
	 * adapter callback below.
	 */
	private void setOnClickListener() {
		mEmptyHint.setOnClickListener(this);

		mEnter.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		mOne.setOnClickListener(this);
		mTwo.setOnClickListener(this);

		mCloseOne.setOnClickListener(this);
		mCloseTwo.setOnClickListener(this);
		mCloseThree.setOnClickListener(this);
		mCloseEnter.setOnClickListener(this);
		mCloseCanel.setOnClickListener(this);

		// 设置下拉滑动监听
		mRecyclerView.setOnScrollListener(mListener);
		mToolBar.setClickCallback(this);
		mRefreshLayout.setOnRefreshListener(this);
		mEmptyLayout.setOnRefreshListener(this);

		// 条目事件
		maAdapter.setOnClickListener(new MyBuyAdapter.onClickListener() {

			@Override
			public void onClickMore(int p) {
				postion = p;
				// BaseUtils.getOrderState turns the order's state text into a code; only code 3
				// offers closing the trade.
				switch (BaseUtils.getOrderState(maAdapter.getItem(p)
						.getOrderState())) {
				case 3:
					flag = 1;
					mTitle.setText("操作");
					mOne.setText("关闭交易");
					mTwo.setText("商品快照");
					mdialog.setContentView(mMainView);
					mdialog.show();
					break;

				default:
					flag = 0;
					mTitle.setText("操作");
					mOne.setText("查看钱款");
					mTwo.setText("商品快照");
					mdialog.setContentView(mMainView);
					mdialog.show();
					break;
				}

			}

			@Override
			public void onClickLayout(int p) {
				Bundle bd=new Bundle();
				// The order is passed whole, so OrdersEntity must be Serializable or this cast
				// throws.
				bd.putSerializable("orderEntity", (Serializable) maAdapter.getItem(p));
				bd.putString("flag", "BUYUSER");
				startActivity(new Intent(mContext, OrderDetailActivity.class).putExtras(bd));
			}

			@Override
			public void onClickCall(int p) {
				// 跳转到聊天窗口
				ProductEntity entity = new ProductEntity();
				// Copies the seller id, prices, state and images of the order into a
				// ProductEntity, which is what ChatActivity receives.
				entity.setUserId(maAdapter.getItem(p).getSelluserId());
				entity.setPrice(maAdapter.getItem(p).getPrice());
				entity.setFreightPrice(maAdapter.getItem(p).getFreightPrice());
				entity.setStatus(maAdapter.getItem(p).getOrderState());
				entity.setImgList(maAdapter.getItem(p).getImg());
				Bundle bd = new Bundle();
				bd.putSerializable("pEntity", entity);
				bd.putBoolean("flag", false);
				openActivity(ChatActivity.class, bd);
			}

			@Override
			public void onClick(int p) {
				// 按订单状态处理
				postion = p;
				// Each state code leads to one action; codes without a case do nothing.
				switch (BaseUtils.getOrderState(maAdapter.getItem(p)
						.getOrderState())) {
				case 0: // 去评价
					startActivity(new Intent(mContext, EvaluationActivity.class).putExtra("orderId", maAdapter.getItem(p).getOrderId()));
					break;
				case 1: // 确认收货

					flag2 = 0;
					mPayHint.setText("确认收货");
					mPayPwd.setText("");
					mdialog.setContentView(mPayView);
					mdialog.show();

					break;
				// Codes 2 and 5 share the refund-request path by falling through.
				case 2: // 申请退款

				case 5: // 申请退款

					flag2 = 1;
					mPayHint.setText("申请退款");
					mPayPwd.setText("");
					mdialog.setContentView(mPayView);
					mdialog.show();

					break;
				case 3: // 确认支付
					// Payment needs no password dialog; getTn replies to mHandler with
					// SUCCESS_CODE3, which starts the plugin.
					mBaseDialog.show();
					PayUtils.getInStance().getTn(mContext, mHandler,
							maAdapter.getItem(p).getOrderId() + "",
							getLoginUserId(mContext) + "");

					break;
				case 4: // 取消退款
					flag2 = 2;
					mPayHint.setText("取消退款");
					mPayPwd.setText("");
					mdialog.setContentView(mPayView);
					mdialog.show();
					break;

				default:
					break;
				}

			}
		});

	}

	/**
	 * isRefre is true for pull-to-refresh, where the swipe spinner already shows progress, so the
	 * modal dialog is skipped.
	 */
	private void initData(boolean isRefre) {
		if (NetUtlis.isNetOpen(this)) {
			if (mBaseDialog != null && !isRefre) {
				mBaseDialog.show();
			}
			// Always asks for page 1 of the user's orders as buyer, sorted by orderId, with only
			// the listed fields.
			ProductData
					.getOrdersList(
							mHandler,
							CommonValue.SUCCESS_CODE,
							1,
							"sort=orderId&buy=" + BaseUtils.getLoginUserId(mContext),
							"id,orderId,selluserId,title,img,payPrice,totalPrice,orderState,sendGoodsTime,payId,queryId");
		} else {
			// Offline: shows the check_net text on the empty layout and stops both spinners
			// without sending anything.
			mRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mEmptyHint.setText(getString(R.string.check_net));
			mEmptyHint.setBackgroundResource(android.R.color.transparent);
			mRefreshLayout.setRefreshing(false);
			mEmptyLayout.setRefreshing(false);
		}

	}

	/**
	 * 加载更多
	 * 
	 * @param currentPage
	 *            当前页
	 * */
	private void loadMore(int currentPage) {
		// Same query as initData, but for the listener's page and with reply code 4, so results
		// are appended rather than replacing the list.
		ProductData
				.getOrdersList(
						mHandler,
						4,
						currentPage,
						"sort=orderId&buy=" + BaseUtils.getLoginUserId(mContext),
						"id,orderId,selluserId,title,img,payPrice,totalPrice,orderState,sendGoodsTime,payId,queryId");
	}

	@Override
	public void onRefresh() {
		mRefreshLayout.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
		initData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_close_one:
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
			// Shows the chosen close reason as a toast; if none is selected, the third one is
			// used.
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
		case R.id.more_enter: // 支付密码时
			String pwd = mPayPwd.getText().toString();
			// An empty password keeps the dialog open with a prompt.
			if (TextUtils.isEmpty(pwd)) {
				showToast("请输入支付密码");
			} else {
				mdialog.dismiss();
				String par = "";
				switch (flag2) {
				case 0: // 确认收货
					mBaseDialog.show();
					// The payload joins the order id, the converted seller and buyer ids and the
					// encrypted password, then encrypts the whole string; all three actions build
					// it the same way and differ only in endpoint and reply code.
					par = maAdapter.getItem(postion).getOrderId()
							+ BaseUtils.changeUserId(maAdapter.getItem(postion)
									.getSelluserId() + "")
							+ BaseUtils.changeUserId(getLoginUserId(mContext)
									+ "") + EncryptionUtils.encryptNoBase(pwd);
					OrderData.orderConfirm(mHandler, 21,
							EncryptionUtils.encrypt(par));
					break;
				case 1: // 申请退款
					mBaseDialog.show();
					par = maAdapter.getItem(postion).getOrderId()
							+ BaseUtils.changeUserId(maAdapter.getItem(postion)
									.getSelluserId() + "")
							+ BaseUtils.changeUserId(getLoginUserId(mContext)
									+ "") + EncryptionUtils.encryptNoBase(pwd);
					ProductData.orderReturn(mHandler, CommonValue.SUCCESS_CODE2,
							EncryptionUtils.encrypt(par));

					break;
				case 2: // 取消退款
					mBaseDialog.show();
					par = maAdapter.getItem(postion).getOrderId()
							+ BaseUtils.changeUserId(maAdapter.getItem(postion)
									.getSelluserId() + "")
							+ BaseUtils.changeUserId(getLoginUserId(mContext)
									+ "") + EncryptionUtils.encryptNoBase(pwd);
					ProductData.orderCancelRefund(mHandler, CommonValue.SUCCESS_CODE4,
							EncryptionUtils.encrypt(par));
					break;

				default:
					break;
				}
			}

			break;
		case R.id.more_canel:
			mdialog.dismiss();
			break;

		// 点击操作时
		case R.id.more_one:
			// flag, set when the options dialog opened, decides what the first option does.
			switch (flag) {
			case 0: // 查看钱款
				showToast("查看钱款");
				break;
			case 1: // 关闭交易
				mCloseOne.setSelected(true);
				mCloseTwo.setSelected(false);
				mCloseThree.setSelected(false);
				// Swaps the open dialog's content to the close-reason view with the first reason
				// preselected.
				mdialog.setContentView(mCloseView);
				break;
			default:
				break;
			}
			break;
		case R.id.more_two: // 商品快照
			mdialog.dismiss();
			Bundle bd = new Bundle();
			// The snapshot opens the product by the order's getId value.
			bd.putInt("productId", maAdapter.getItem(postion).getId());
			openActivity(PruductDetailActivity.class, bd);
			break;

		case R.id.empty_hint:
			// Retry from the empty view: shows the list layout and reloads with the modal dialog.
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
		finish();
	}

	/**
	 * The toolbar's right button has no action here.
	 */
	@Override
	public void onRightClick() {

	}

}
