/*
 * Shows the signed-in user's full bill list in a RecyclerView, loading it page by page through
 * CipitalData.getBillDetail and receiving each reply on mHandler. initView builds the list, wraps
 * BillAdapter in HeaderViewRecyclerAdapter with a hidden load-more footer, and installs the scroll
 * listener. initData requests the page held in dataCurrentPage. The scroll listener and the
 * handler share dataCurrentPage: the listener raises it before each further request, and the
 * handler reads it to replace the rows, append them, or show the empty or end state. A page-1
 * reply also writes the account balance into a view owned by the host activity.
 */
package jz.jzdb.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.BillAdapter;
import jz.jzdb.base.BaseFragment;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.CipitalData;
import jz.jzdb.entity.BillEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.TimeUtils;

public class BillAllFragment extends BaseFragment {
	private View basicView, mEmptyView,loadMoreView,mLineView;
	private TextView mHintTv, mTvHint;
	private RecyclerView mrRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private ProgressBar mPBar;
	/**
	 * Page number the next request asks for; it grows only in onLoadMore, by one per request sent.
	 */
	private int dataCurrentPage = 1;
	private BillAdapter mAdapter;
	private HeaderViewRecyclerAdapter mRefreshAdapter;
	private ArrayList<BillEntity> mDataList;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		basicView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_bill_all, null);
		mEmptyView = basicView.findViewById(R.id.emply_view);
		mHintTv = (TextView) basicView.findViewById(R.id.empty_hint);
		mrRecyclerView = (RecyclerView) basicView
				.findViewById(R.id.bill_all_recycleView);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mrRecyclerView.setLayoutManager(mLayoutManager);
		mDataList = new ArrayList<BillEntity>();
		// A new view lists the bills again from page 1.
		dataCurrentPage = 1;
		mAdapter = new BillAdapter(getActivity(),
				R.layout.item_account_balance, mDataList);	
		
		mRefreshAdapter = new HeaderViewRecyclerAdapter(mAdapter);
		createLoadMoreView(mrRecyclerView);
		// The footer belongs to the wrapper, so BillAdapter holds only bill rows.
		mRefreshAdapter.addFooterView(loadMoreView);
		mrRecyclerView.setAdapter(mRefreshAdapter);
		initEvent();
		return basicView;
	}
	
	protected void createLoadMoreView(ViewGroup parent) {
        loadMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_load_more,
                parent, false);
        mTvHint=(TextView)loadMoreView.findViewById(R.id.loadmore_hint);
        mPBar=(ProgressBar)loadMoreView.findViewById(R.id.load_progress_bar);
        mLineView=loadMoreView.findViewById(R.id.more_view_line);
        // The footer stays hidden until onLoadMore sends a request.
        loadMoreView.setVisibility(View.GONE);
    }

	// 设置异步加载图片和分页请求
	public void initEvent() {
		mrRecyclerView
				.setOnScrollListener(new EndlessRecyclerOnScrollListener(
						mLayoutManager, ImageLoderUtils.imageLoader, true, true) {
					@Override
					public void onLoadMore(int currentPage) {
						// The check counts every row in mAdapter, the inner adapter, not the size
						// of the last page. Example: page 1 returns 12 rows, 12 < 20, so scrolling
						// shows the end hint and sends nothing. After 20 rows plus a page of 5, 25
						// >= 20, so page 3 is still requested.
						if (mAdapter.getItemCount() >= 20) {
							   loadMoreView.setVisibility(View.VISIBLE);
						       mPBar.setVisibility(View.VISIBLE);
						       mTvHint.setText("加载中...");
							// The listener's currentPage is not used; the page lives in
							// dataCurrentPage so the handler can tell which page a reply is for.
							dataCurrentPage = dataCurrentPage + 1;
							// The token is EncryptionUtils.encrypt over the transformed login user
							// id, the current time and the literal "all", the same string initData
							// builds.
							CipitalData.getBillDetail(
									mHandler,
									context,
									EncryptionUtils
											.encrypt(BaseUtils
													.changeUserId(BaseUtils
															.getLoginUserId(getActivity()) + "")
													+ TimeUtils
															.getInstatnce()
															.getCurrentTime()
													+ "all"), dataCurrentPage);
						} else{
							   
							   // With fewer than 20 rows no request is sent; the spinner is hidden
							   // and the divider line shown.
							   mTvHint.setText("已加载全部");
							   mPBar.setVisibility(View.GONE);
							   mLineView.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	@Override
	public void initData() {
		CipitalData.getBillDetail(
				mHandler,
				context,
				EncryptionUtils.encrypt(BaseUtils.changeUserId(BaseUtils
						.getLoginUserId(getActivity()) + "") + TimeUtils.getInstatnce().getCurrentTime()
						+ "all"), dataCurrentPage);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment is detached, when getActivity(), used below
			// for the balance view, returns null.
			if (!isAdded()) return;
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				LogUtils.d("msg==" + msg.obj.toString());
				// Null or an empty list means this page brought no rows.
				mDataList = JsonUtils.getInstance()
						.jsonToList(msg.obj.toString(), BillEntity.class);
				if (mDataList != null && mDataList.size() > 0) {
					// Page 1 replaces the adapter's rows, and the first row's total, formatted to
					// two decimals after "￥", goes into account_balance_price, a view looked up in
					// the host activity rather than in basicView.
					if (dataCurrentPage == 1) {
						mAdapter.replaceAll(mDataList);
						((TextView)getActivity().findViewById(R.id.account_balance_price)).setText("￥" + 
								BaseUtils.decimalTwoPlaces(mAdapter.getItem(0).getTotal()));//账户金额
					} else {
						mAdapter.addAll(mDataList);
					}
				} else {
					// An empty first page means there are no bills, so the list gives way to the
					// empty view; an empty later page only marks the end in the footer.
					if (dataCurrentPage == 1) {
						mrRecyclerView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
						mHintTv.setText("暂无交易明细");
					}else {
						mPBar.setVisibility(View.GONE);
						mTvHint.setText("无更多数据");
						mLineView.setVisibility(View.VISIBLE);
					}
				}
				break;

			// A failed request shows the call_err toast and hides the footer, whichever page was
			// asked for.
			case CommonValue.ERROR_CODE:
				showToast(context.getString(R.string.call_err));
				loadMoreView.setVisibility(View.GONE);
				break;
			}
		}
	};

}
