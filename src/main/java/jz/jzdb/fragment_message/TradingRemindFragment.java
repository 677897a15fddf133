/*
 * Shows a swipe-to-refresh list of trade reminders that starts empty, grows through load-more, and
 * opens a chat screen when a row is tapped. initView places a TMAdapter inside a
 * HeaderViewRecyclerAdapter with a hidden load-more footer. A scroll near the end shows the
 * footer, and two seconds later one generated TMEntity is appended and the footer is hidden again.
 * initData and onRefresh both send 0x11 to mHandler, which stops both spinners and shows the empty
 * layout or the list according to mAdapter's row count. A row tap builds a ProductEntity, puts it
 * in a Bundle and starts ChatActivity with it.
 */
package jz.jzdb.fragment_message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.activity.ChatActivity;
import jz.jzdb.base.BaseFragment;
import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.ImageLoderUtils;

public class TradingRemindFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View mBasicView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;

    private TMAdapter mAdapter;
    private HeaderViewRecyclerAdapter moreAdapter;
    View loadMoreView;
    List<TMEntity> lists;
    TextView mTvHint;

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

        // Starts with null data; rows are added only by onLoadMore.
        mAdapter = new TMAdapter(context,R.layout.item_tradre_mind,null);
        moreAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        createLoadMoreView();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entity gets the same fixed values for every row, and position is never read,
                // so every tap opens the chat with identical data.
                ProductEntity entity = new ProductEntity();
                entity.setUserId(2);
                entity.setPrice(123.00);
                entity.setFreightPrice(32.0);
                entity.setStatus("未付款");
                entity.setImgList("http://res.vmallres.com/pimages//product/101100101341/02/55_55_0.jpg");
                Bundle bd = new Bundle();
                // putSerializable needs ProductEntity to be Serializable. The entity goes under
                // the key pEntity and a false boolean under the key flag, and these are the names
                // a reader of the extras has to use.
                bd.putSerializable("pEntity",entity);
                bd.putBoolean("flag",false);
                startActivity(new Intent(context, ChatActivity.class).putExtras(bd));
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
                // after 2000 ms one row is appended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TMEntity entity = new TMEntity();
                        // The suffix is a double from 1.0 to 52.0, printed with a decimal point,
                        // such as 16.0.
                        entity.userName = "林夕夕"+ Math.floor(Math.random()*52+1);
                        entity.dateTime = "昨天";
                        // Math.random()*10+1 floored gives 1.0 to 10.0: a random 0.55 gives 6.5,
                        // floored to 6.0, so 6.0 is inserted before the final character.
                        entity.detail = "[订单] 装逼大典  各种装逼屌炸天"+Math.floor(Math.random()*10+1)+"部";
                        entity.traceState = "交易成功";
                        // Adding the row does not switch the empty and list layouts; that happens
                        // only at the next 0x11 message.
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
        // The two-second wait keeps the spinner visible; the message only re-checks the row count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0x11);
            }
        }, 2000);
    }

    /**
     * Bound at field initialization to the looper of the thread constructing the fragment; it
     * reads views that initView sets, so initView must have run before a 0x11 message is handled.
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
                        mEmptyHint.setText("暂无交易提醒");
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
        // mRecyclerView as root with attachToRoot false supplies RecyclerView layout params;
        // moreAdapter adds the footer, and it starts hidden.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.view_load_more,
                mRecyclerView, false);
        mTvHint = (TextView) loadMoreView.findViewById(R.id.loadmore_hint);
        loadMoreView.setVisibility(View.GONE);
        moreAdapter.addFooterView(loadMoreView);
    }

    /**
     * Every entity starts with the same fixed image address, and its other fields stay null until
     * onLoadMore sets them.
     */
    class  TMEntity{
        String imgUrl ="http://img5.duitang.com/uploads/item/201411/13/20141113211111_FuGCd.thumb.224_0.jpeg";
        String userName;
        String traceState;
        String detail;
        String dateTime;
    }

    class TMAdapter extends QuickAdapter<TMEntity> {

        public TMAdapter(Context context, int layoutResId, List<TMEntity> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, TMEntity item) {
            // Each text field goes to its own view, and the user name gets no suffix, unlike the
            // leave-comment row.
            helper.setImageUrlWithNull(R.id.tm_shopimg,item.imgUrl);
            helper.setText(R.id.tm_username,item.userName);
            helper.setText(R.id.tm_tracestate,item.traceState);
            helper.setText(R.id.tm_detail,item.detail);
            helper.setText(R.id.tm_datetime,item.dateTime);
        }
    }
}
