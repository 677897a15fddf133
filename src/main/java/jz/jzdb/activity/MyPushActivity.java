/*
 * Shows the logged-in user's own published products in a paged list, with pull-to-refresh, an
 * empty layout and an options dialog for each item. initData asks ProductData for page 1 and
 * loadMore asks for later pages. Both replies come back to mHandler, which tells them apart by
 * message code: SUCCESS_CODE replaces the list, 4 appends rows, 5 carries a delete result and
 * ERROR_CODE shows the no-network layout. The adapter callbacks store the tapped row in position
 * and open mdialog, whose buttons are handled in onClick. position and isDelete are the state
 * shared by those callbacks, onClick and the delete reply.
 */
package jz.jzdb.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.MyPushAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 * 我发布的
 */
public class MyPushActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, NavigationWhileView.ClickCallback,
		View.OnClickListener {
	/**
	 * Content of the options dialog (edit, delete, share). It is inflated once and swapped into
	 * mdialog in turn with mDeteleView, the confirm layout.
	 */
	private View mMainView;
	private View mDeteleView;// 更多里面的删除分类
	private TextView mUpdate, mShare, mDelete;
	private TextView mEnter, mCancel;// 删除分类类里面的确定取消按钮
	private TextView mHint;// 删除和首推类别的提示Textview
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mRefreshLayout;// 可以用listview代替
	private RecyclerView.LayoutManager mLayoutManager;
	private EndlessRecyclerOnScrollListener mListener;// 滚动加载和刷新监听
	HeaderViewRecyclerAdapter moreAdapter;
	/** 首页没有数据的时候吐丝空的，布局和上面的一样 */
	private SwipeRefreshLayout mEmptyLayout;
	private TextView mEmptyHint;
	private Dialog mdialog;
	private NavigationWhileView mToolBar;// 顶部导航栏
	private Context mContext;
	private MyPushAdapter maAdapter;// 适配器
	private ArrayList<ProductEntity> mPushList;// 保存商品信息
	/**
	 * Adapter index of the row whose dialog is open. onClick reads it, and so does the delete
	 * reply, so it must still point at the same row when that reply arrives.
	 */
	private int position;// 记录用户点击了item的哪个位置
	/**
	 * Chooses what the confirm button does: true sends a delete request, false marks the row as
	 * featured locally. It is set each time the confirm layout is shown.
	 */
	private boolean isDelete = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because the later steps use its views. initLoadMoreListener must
		// run before setOnClickListener, which attaches mListener to the list; otherwise a null
		// listener would be attached.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_push);
		mContext = this;
		initView();
		initLoadMoreListener();// 初始化滚动加载
		setOnClickListener();// 设置监听
		setOnKeyBackListener();// 设置返回键监听
		initData(false);// 初始化数据;
	}

	/* 初始化视图 */
	private void initView() {
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more, null);
		mDeteleView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_delete, null);
		/* 更多里面的控件 */
		mUpdate = (TextView) mMainView.findViewById(R.id.more_update);
		mDelete = (TextView) mMainView.findViewById(R.id.more_delete);
		mShare = (TextView) mMainView.findViewById(R.id.more_share);
		/* 删除分类里面的控件 */
		mEnter = (TextView) mDeteleView.findViewById(R.id.more_enter_d);
		mCancel = (TextView) mDeteleView.findViewById(R.id.more_canel_d);
		mHint = (TextView) mDeteleView.findViewById(R.id.more_hint);

		mdialog = new Dialog(mContext, R.style.Theme_Transparent);
		mdialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = mdialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
		// The dialog width is 85% of the screen width, so a 1080 px wide screen gives a 918 px
		// dialog.
		p.width = (int) (BaseUtils.getWidthPixels(this) * 0.85); // 宽度设置为屏幕
		mdialog.getWindow().setAttributes(p); // 设置生效
		mRecyclerView = (RecyclerView) $(R.id.recycler_view);
		mRecyclerView = (RecyclerView) $(R.id.recycler_view);
		mRefreshLayout = (SwipeRefreshLayout) $(R.id.main_swipelayout);
		mEmptyLayout = (SwipeRefreshLayout) $(R.id.empty_swipelayout);
		mEmptyHint = (TextView) $(R.id.empty_hint);// 空布局的提示

		mToolBar = (NavigationWhileView) $(R.id.top_bar);// 导航栏
		mToolBar.setTitle("我发布的");

		maAdapter = new MyPushAdapter(this, R.layout.item_my_push, null);// 适配器
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager); // 列表
		// This fills loadMoreView, so it has to run before that view is added as the footer below.
		createLoadMoreView(mRecyclerView); // 加载更多视图
		// The product adapter is wrapped so the load-more row sits below the items. The list shows
		// the wrapper, while data changes go through maAdapter.
		moreAdapter = new HeaderViewRecyclerAdapter(maAdapter);
		moreAdapter.addFooterView(loadMoreView); // 加载更多视图
		mRecyclerView.setAdapter(moreAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 动画
	}

	private void initLoadMoreListener() {
		// The pager works on the linear layout manager and passes onLoadMore the page number to
		// request. It is reset through resetPage when a fresh first page arrives.
		mListener = new EndlessRecyclerOnScrollListener(
				(LinearLayoutManager) mLayoutManager, ImageLoderUtils.imageLoader,
				true, true) {
			@Override
			public void onLoadMore(int currentPage) {
				System.out.println("页数------>" + currentPage);
				loadMoreView.setVisibility(View.VISIBLE);// 添加加载更多条目视图
				// mPushList holds only the first page. Until it has come back, or if it came back
				// shorter than ProductData.count, no further page is asked for.
				if (mPushList == null || mPushList.size() < ProductData.count) {
					mTvHint.setText("已加载全部");
					mPBar.setVisibility(View.GONE);
					return;
				}
				loadMore(currentPage);// 调用加载更多数据方法
			}
		};
	}

	private void setOnClickListener() {
		mEmptyHint.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		mUpdate.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mEnter.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mToolBar.setClickCallback(this);

		mEmptyLayout.setOnRefreshListener(this);
		/* 适配器的更多点击事件 */
		maAdapter.setOnClickListener(new MyPushAdapter.onClickListener() {
			@Override
			public void onClickMore(int p) {
				position = p;// 记录位置
				// One dialog is reused, and each time its content is swapped back to the options
				// layout.
				mdialog.setContentView(mMainView);// 显示更多的编辑布局
				mdialog.show();
			}

			/* 首推事件 */
			@Override
			public void onClick(int p) {
				position = p;
				// With isDelete false, the confirm button features the row instead of deleting it.
				isDelete = false;
				mHint.setText("确定商品首推");
				mdialog.setContentView(mDeteleView);
				mdialog.show();
			}
		});
		/* item监听 */
		maAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Bundle bd = new Bundle();
				// Here position is the click parameter and not the field, so the state of the
				// options dialog is left untouched.
				bd.putInt("productId",
						maAdapter.getItem(position).getId());
				System.out.println("商品ID"
						+ maAdapter.getItem(position).getId());
				startActivity(new Intent(mContext,
						PruductDetailActivity.class).putExtras(bd));
			}
		});
		mRecyclerView.setOnScrollListener(mListener);

	}

	/**
	 * 刷新方法
	 * 
	 * @param isResh
	 */
	private void initData(boolean isResh) {
		// 判断网络是否已经连接
		if (NetUtlis.isNetOpen(this)) {// 网络连通
			// The loading dialog is shown only on the first load or a retry. On pull-to-refresh
			// the swipe spinner already shows progress.
			if (mBaseDialog != null && !isResh) {
				mBaseDialog.show();
			}
			// Reply code SUCCESS_CODE asks for page 1, which replaces the whole list. loadMore uses 4
			// instead, so its pages are appended.
			ProductData
					.getProductList(
							mHandler,
							CommonValue.SUCCESS_CODE,
							1,
							"sort=id",
							BaseUtils.getLoginUserId(mContext),
							"id,title,price,imgList,times,click,favorite,reviews");
		} else {
			// Without a network, the empty layout shows the check-network text and both spinners
			// are stopped.
			mRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mEmptyHint.setText(getString(R.string.check_net));
			mEmptyHint.setBackgroundResource(android.R.color.transparent);
			mRefreshLayout.setRefreshing(false);
			mEmptyLayout.setRefreshing(false);
		}
	}

	/** 加载更多 */
	private void loadMore(int page) {
		// 网络请求加载更多视图
		ProductData
				.getProductList(
						mHandler,
						4,
						page,
						"sort=id",
						BaseUtils.getLoginUserId(mContext),
						"id,title,price,imgList,times,click,favorite,reviews");
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// The list layout is shown first. The SUCCESS_CODE reply switches back to the empty layout if the
		// result has no rows.
		mRefreshLayout.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
		initData(true);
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
		// Handles the buttons of both dialog layouts and the empty hint. Every dialog button acts
		// on the row stored in position.
		switch (v.getId()) {
		/* 如果发布者想要修改自己的商品 */
		case R.id.more_update:
			Bundle bd = new Bundle();
			bd.putInt("gid", maAdapter.getItem(position).getId());
			openActivity(PostTradeActivity.class, bd);
			mdialog.dismiss();
			break;
		/* 如果发布者想要删除自己的商品 */
		case R.id.more_delete:
			// Delete keeps the dialog open. It swaps in the confirm layout and sets isDelete, so
			// the confirm button then sends the request.
			mHint.setText("确定删除商品");
			isDelete = true;
			mdialog.setContentView(mDeteleView);
			break;
		case R.id.more_share:
			mdialog.dismiss();// 跳出dialog
			shareMsg(maAdapter.getItem(position).getTitle(), "jay",
					"jjjjjkkkabcedfhgjijkjkja", "");
			break;
		case R.id.more_enter_d:
			if (isDelete) {
				ContentValues cv = new ContentValues();
				cv.put("id", maAdapter.getItem(position).getId());
				cv.put("user", BaseUtils.getLoginUserId(mContext));
				// The reply arrives on mHandler with code 5, and there the row is removed only if
				// the server answers SUCCESS.
				ThreadPoolUtils.call("https://api.example:518/item.asmx", "deleteProduct", cv, mHandler, 5);
			} else {
				/* 点击确定后的跳出dialog */
				showToast("首推成功");
				// Featuring is shown only locally, by setting times to 0 and redrawing that one
				// row; no request is sent.
				maAdapter.getItem(position).setTimes("0");// 首推后修改值
				maAdapter.notifyItemChanged(position);
			}
			mdialog.dismiss();
		case R.id.more_canel_d:// 取消
			mdialog.dismiss();
			break;
		case R.id.empty_hint:// 空布局
			// Tapping the empty hint switches back to the list layout and retries with the loading
			// dialog.
			mRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			initData(false);
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtils.d("我发布的==" +msg.obj.toString());
			switch (msg.what) {

			case CommonValue.SUCCESS_CODE:
				mRefreshLayout.setRefreshing(false);// 停止加载刷新
				mEmptyLayout.setRefreshing(false);// 处理空布局
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				// The page 1 result replaces mPushList. onLoadMore also checks that list to decide
				// whether to ask for more pages.
				mPushList = JsonUtils.getInstance().jsonToList(
						msg.obj.toString(), ProductEntity.class);
				if (mPushList == null || mPushList.size() <= 0) {
					mRefreshLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
					mEmptyHint.setText(getString(R.string.push_empty));
					break;
				}
				// The footer is reset to its loading state and hidden, ready for the next scroll
				// to the end.
				mTvHint.setText("加载中...");
				mPBar.setVisibility(View.VISIBLE);
				loadMoreView.setVisibility(View.GONE);// 先隐藏加载更多视图
				maAdapter.replaceAll(mPushList);
				mListener.resetPage();// 重置滚动监听器页码
				break;
			case 4:
				ArrayList<ProductEntity> moreList = JsonUtils.getInstance()
						.jsonToList(msg.obj.toString(), ProductEntity.class);
				if (moreList == null || moreList.size() <= 0) {
					mTvHint.setText("没有更多了");
					mPBar.setVisibility(View.GONE);
					break;
				}
				// A short page means there is nothing more to load. If ProductData.count were 10,
				// a page of 7 rows would show the all-loaded hint and keep the footer visible,
				// while a page of 10 rows would hide the footer so the next scroll asks again.
				if (moreList.size() < ProductData.count) {
					mTvHint.setText("已加载全部");
					mPBar.setVisibility(View.GONE);
				} else {
					loadMoreView.setVisibility(View.GONE);
				}
				maAdapter.addAll(moreList);
				break;
			case 5:
				String result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				showToast(result.equals("SUCCESS") ? "删除成功" : result);
				if (result.equals("SUCCESS")) {
					// The item is looked up again by the stored position, so whatever row sits
					// there when the reply arrives is the one removed.
					maAdapter.remove(maAdapter.getItem(position));
				}
				break;
			case CommonValue.ERROR_CODE:// 网络连接超时
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					mBaseDialog.dismiss();
				}
				mRefreshLayout.setRefreshing(false);// 停止加载刷新
				mEmptyLayout.setRefreshing(false);
				// A network error swaps to the empty layout and shows the no-network picture in
				// place of text.
				mRefreshLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				mEmptyHint.setText("");
				mEmptyHint.setBackgroundResource(R.drawable.wl_no);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @param activityTitle
	 *            选择器的标题
	 * @param msgTitle
	 *            消息标题
	 * @param msgText
	 *            消息内容
	 * @param imgPath
	 *            图片路径，不分享图片则传null
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		// Sends as plain text when no image path is given. When the path names an existing file,
		// the type is image/jpg and the file URI goes in EXTRA_STREAM.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}
}
