/*
 * Shows a swipe-to-refresh list of leave-comment rows that starts empty and grows only through
 * load-more. initView places an LCAdapter inside a HeaderViewRecyclerAdapter whose footer is the
 * load-more view. A scroll near the end shows that footer, and two seconds later one generated
 * LCEntity is appended and the footer is hidden. initData and onRefresh both end in message 0x11
 * on mHandler, which stops both refresh spinners and chooses between the list layout and the empty
 * layout by the adapter's row count. Both SwipeRefreshLayouts use this fragment as their refresh
 * listener, so pulling either one leads to the same check.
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
import jz.jzdb.utils.ImageLoderUtils;

public class LeaveCommentsFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View mBasicView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;

    private LCAdapter mAdapter;
    private HeaderViewRecyclerAdapter moreAdapter;
    /**
     * Footer created by createLoadMoreView; visible only while a load-more is pending, and hidden
     * again once the new row has been added.
     */
    View loadMoreView;
    List<LCEntity> lists;
    TextView mTvHint;

    /**
     * Holds the empty hint and uses the same onRefresh as swipeRefreshLayout, so a pull works in
     * either state; mHandler switches which of the two layouts is visible.
     */
    private SwipeRefreshLayout mEmptyLayout;
    private TextView mEmptyHint;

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

        // Starts with null data, so rows come only from add calls in onLoadMore.
        mAdapter = new LCAdapter(context, R.layout.item_leavecomment,null);
        // The RecyclerView gets this wrapper rather than mAdapter, so the footer can sit after the
        // data rows; createLoadMoreView needs both the wrapper and mRecyclerView to exist, which
        // is why it runs here.
        moreAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        createLoadMoreView();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(context,mAdapter.getItem(position).userName,Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the same position lookup as the click listener; the toast prefixes the userName to
        // mark a long press.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                Toast.makeText(context, "长按"+mAdapter.getItem(position).userName,Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(moreAdapter);
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(
                (LinearLayoutManager) mLayoutManager,
                ImageLoderUtils.imageLoader, true, true) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreView.setVisibility(View.VISIBLE);
                // This Handler binds to the looper of the thread delivering the scroll callback;
                // the 2000 ms delay passes before one row is appended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LCEntity entity = new LCEntity();
                        // Math.floor returns a double, so the suffix prints with a decimal and
                        // ranges from 1.0 to 52.0: a random 0.3 gives 0.3*52+1 = 16.6, floored to
                        // 16.0, so the name ends in 16.0.
                        entity.userName = "林夕夕" + Math.floor(Math.random() * 52 + 1);
                        entity.dateTime= "昨天";
                        entity.content = "集合,装逼了。";
                        entity.shopName = "装逼大典";
                        // The row goes into mAdapter, but the list and empty layouts are not
                        // switched here; only the next 0x11 message re-checks the row count.
                        mAdapter.add(entity);
                        loadMoreView.setVisibility(View.GONE);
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
        // The two-second wait keeps the spinner up; nothing is reloaded, and the message only
        // re-reads the current row count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0x11);
            }
        }, 2000);
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the fragment; it acts only on message 0x11.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x11:
                    // Stop refreshing and show the empty hint when there is nothing to list
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyLayout.setRefreshing(false);
                    // The adapter's rows decide: none shows the empty layout, any (load-more adds
                    // them) shows the list again.
                    if (mAdapter.getItemCount() <= 0) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mEmptyHint.setText("暂无留言评论");
                    } else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void createLoadMoreView() {
        // Passing mRecyclerView as root with attachToRoot false gives the footer RecyclerView
        // layout params without adding it to the view; moreAdapter attaches it instead.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.view_load_more,
                mRecyclerView, false);
        mTvHint = (TextView) loadMoreView.findViewById(R.id.loadmore_hint);
        loadMoreView.setVisibility(View.GONE);
        moreAdapter.addFooterView(loadMoreView);
    }

    class  LCEntity{
        String content;
        String dateTime;
        String shopName;
        String userName;
        String imgUrl = "http://b.hiphotos.baidu.com/zhidao/wh%3D450%2C600/sign=ee9f4432982f07085f502204dc1494af/d53f8794a4c27d1ebb526db91dd5ad6eddc43852.jpg";
    }

    class LCAdapter extends QuickAdapter<LCEntity> {
        public LCAdapter(Context context, int layoutResId, List<LCEntity> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, LCEntity item) {
            // imgUrl goes through setImageUrlWithNull, and the user name is shown with a trailing
            // colon ahead of the content.
            helper.setImageUrlWithNull(R.id.lc_shopimg, item.imgUrl);
            helper.setText(R.id.lc_datetime, item.dateTime);
            helper.setText(R.id.lc_shopname, item.shopName);
            helper.setText(R.id.lc_content, item.content);
            helper.setText(R.id.lc_username, item.userName+":");
        }
    }
}
