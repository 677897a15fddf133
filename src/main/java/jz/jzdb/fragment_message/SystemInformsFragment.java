/*
 * Shows a swipe-to-refresh list for system notices whose adapter starts with null data and gains
 * no rows here. initView builds the same layout and adapter-plus-footer wiring as the other
 * message fragments. A load-more scroll shows the footer and, two seconds later, changes its hint
 * text and hides its progress bar instead of adding rows. initData and onRefresh end in message
 * 0x11, where mHandler stops both refresh spinners and judges emptiness from the lists field
 * rather than from the adapter.
 */
package jz.jzdb.fragment_message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base.BaseFragment;
import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;

public class SystemInformsFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View mBasicView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;

    private SysAdapter mAdapter;
    private HeaderViewRecyclerAdapter moreAdapter;
    View loadMoreView;
    List<SYSEntity> lists;
    TextView mTvHint;

    private SwipeRefreshLayout mEmptyLayout;
    private TextView mEmptyHint;
    /**
     * Progress bar inside the footer, looked up in createLoadMoreView; onLoadMore hides it when it
     * sets the end-of-list hint.
     */
    ProgressBar mPBar;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        mBasicView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tradremind, null);

        mRecyclerView = (RecyclerView) mBasicView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout)mBasicView.findViewById(R.id.fragment_main_swipelayout);
        mEmptyLayout = (SwipeRefreshLayout) mBasicView.findViewById(R.id.empty_swipelayout);
        mEmptyHint = (TextView) mBasicView.findViewById(R.id.empty_hint);

        swipeRefreshLayout.setOnRefreshListener(this);
        mEmptyLayout.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SysAdapter(context, R.layout.item_sysinfo,null);
        moreAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        createLoadMoreView();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The toast shows the content of the row at the clicked position in mAdapter.
                Toast.makeText(context,mAdapter.getItem(position).content,Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(moreAdapter);
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(
                (LinearLayoutManager) mLayoutManager,
                null, true, true) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay the footer stays visible with the new hint. Later
                        // load-more calls show it again with the hint already changed and the bar
                        // still hidden.
                        mTvHint.setText("没有更多了");
                        mPBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
        return  mBasicView;
    }
    @Override
    public void initData() {
        mHandler.sendEmptyMessage(0x11);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // The two-second wait keeps the spinner up until 0x11 clears it; nothing is fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0x11);
            }
        }, 2000);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x11:
                    // Stop refreshing and show the empty hint when there is nothing to list
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyLayout.setRefreshing(false);
                    // A null or empty lists hides the list layout and shows the empty one. This
                    // branch has no else, so once the empty layout is shown, later checks leave it
                    // visible.
                    if (lists == null || lists.size() <= 0) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mEmptyHint.setText("暂无系统消息");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void createLoadMoreView() {
        // mRecyclerView as root with attachToRoot false supplies RecyclerView layout params;
        // moreAdapter, not the RecyclerView, adds the footer.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.view_load_more,
                mRecyclerView, false);
        mTvHint = (TextView) loadMoreView.findViewById(R.id.loadmore_hint);
        // Must be looked up before any load-more, because onLoadMore hides it through this field.
        mPBar = (ProgressBar) loadMoreView.findViewById(R.id.load_progress_bar);
        loadMoreView.setVisibility(View.GONE);
        moreAdapter.addFooterView(loadMoreView);
    }

    /**
     * Row model read by SysAdapter.convert, which puts content and dateTime into their own text
     * views.
     */
    class  SYSEntity{
        String content;
        String dateTime;
    }

    class SysAdapter extends QuickAdapter<SYSEntity> {
        public SysAdapter(Context context, int layoutResId, List<SYSEntity> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, SYSEntity item) {
            helper.setText(R.id.sys_content, item.content);
            helper.setText(R.id.sys_datetime, item.dateTime);
        }
    }
}
