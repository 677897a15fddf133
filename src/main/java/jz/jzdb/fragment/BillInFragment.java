/*
 * Lists the signed-in user's income bills page by page, requesting each page from
 * CipitalData.getBillDetail with a token ending in "income" and handling replies in mHandler.
 * initView sets up a RecyclerView whose BillAdapter sits inside HeaderViewRecyclerAdapter with a
 * hidden load-more footer, then registers the scroll listener. initData requests the current page.
 * dataCurrentPage is shared state: onLoadMore raises it before asking for the next page. The
 * handler checks it to replace the rows on page 1, append them on later pages, or show the empty
 * or end state.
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

public class BillInFragment extends BaseFragment{

	private View basicView, mEmptyView,loadMoreView,mLineView;
	private TextView mHintTv, mTvHint;
	private RecyclerView mrRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private ProgressBar mPBar;
	private BillAdapter mAdapter;
	private HeaderViewRecyclerAdapter mRefreshAdapter;
	private ArrayList<BillEntity> mDataList;
	/**
	 * Page to request next: 1 after initView, plus one for each load-more request.
	 */
	private int dataCurrentPage = 1;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		basicView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_bill_all, null);
		mEmptyView = basicView.findViewById(R.id.emply_view);
		mHintTv = (TextView) basicView.findViewById(R.id.empty_hint);
		mrRecyclerView = (RecyclerView) basicView
				.findViewById(R.id.bill_all_recycleView);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mDataList = new ArrayList<BillEntity>();
		// A new view lists the bills again from page 1.
		dataCurrentPage = 1;
		mAdapter = new BillAdapter(getActivity(),
				R.layout.item_account_balance, mDataList);
		mrRecyclerView.setLayoutManager(mLayoutManager);
		mRefreshAdapter = new HeaderViewRecyclerAdapter(mAdapter);
		createLoadMoreView(mrRecyclerView);
		// Added to the wrapper, so the footer is not a bill row in BillAdapter.
		mRefreshAdapter.addFooterView(loadMoreView);
		mrRecyclerView.setAdapter(mRefreshAdapter);
		
		initEvent();
		return basicView;
	}

	@Override
	public void initData() {
		CipitalData.getBillDetail(
				mHandler,
				context,
				EncryptionUtils.encrypt(BaseUtils.changeUserId(BaseUtils
						.getLoginUserId(getActivity()) + "") + TimeUtils.getInstatnce().getCurrentTime()
						+ "income"), dataCurrentPage);
	}

	protected void createLoadMoreView(ViewGroup parent) {
		loadMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_load_more, 
				         parent, false);
		mTvHint=(TextView)loadMoreView.findViewById(R.id.loadmore_hint);
		mPBar=(ProgressBar)loadMoreView.findViewById(R.id.load_progress_bar);
		mLineView=loadMoreView.findViewById(R.id.more_view_line);
		       // Hidden until a load-more request is sent.
		       loadMoreView.setVisibility(View.GONE);
	}

	// 设置异步加载图片和分页请求
	public void initEvent() {
		mrRecyclerView
				.setOnScrollListener(new EndlessRecyclerOnScrollListener(
						mLayoutManager, ImageLoderUtils.imageLoader, true, true) {
					@Override
					public void onLoadMore(int currentPage) {
						// Threshold on the total rows in mAdapter. Example: 20 rows after page 1
						// lets page 2 be asked for. A first page of 9 rows means every later
						// scroll lands in the else branch.
						if (mAdapter.getItemCount() >= 20) {
							   loadMoreView.setVisibility(View.VISIBLE);
							   mPBar.setVisibility(View.VISIBLE);
							   mTvHint.setText("加载中...");
							// currentPage from the listener is ignored; the handler relies on this
							// field to know which page answered.
							dataCurrentPage = dataCurrentPage + 1;
							// Token: encrypt(transformed login user id + current time + "income"),
							// built the same way as in initData.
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
													+ "income"), dataCurrentPage);
						} else{
							 // Under 20 rows in total: no request, only the end hint with the
							 // spinner hidden.
							 mTvHint.setText("已加载全部");
							 mPBar.setVisibility(View.GONE);
							 mLineView.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only SUCCESS_CODE and ERROR_CODE are handled; any other msg.what is ignored.
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				LogUtils.d("msg==" + msg.obj.toString());
				// The reply text is parsed into BillEntity rows; null or empty means the page had
				// nothing.
				mDataList = JsonUtils.getInstance()
						.jsonToList(msg.obj.toString(), BillEntity.class);
				if (mDataList != null && mDataList.size() > 0) {
					// Page 1 replaces the rows and later pages append. Example: 20 rows plus a
					// page-2 reply of 7 leaves 27 in the adapter.
					if (dataCurrentPage == 1) {
						mAdapter.replaceAll(mDataList);
					} else {
						mAdapter.addAll(mDataList);
					}
				}else{
					// Nothing on page 1 swaps the list for the empty view with the income hint;
					// nothing on a later page only ends the footer.
					if (dataCurrentPage == 1) {
						mrRecyclerView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
						mHintTv.setText("暂无收入明细");
					}else {		
						mPBar.setVisibility(View.GONE);
						mTvHint.setText("无更多数据");
						mLineView.setVisibility(View.VISIBLE);
					}					
				}
				break;

			case CommonValue.ERROR_CODE:
				// On failure the call_err toast is shown and the footer hidden.
				showToast(context.getString(R.string.call_err));
				loadMoreView.setVisibility(View.GONE);
				break;
			}
		}
	};
}
