/*
 * Shows the logged-in user's favourite products in a two-column grid with pull-to-refresh and
 * scroll-triggered paging. Each request goes through ProductData.getProductList with the page
 * number, and the reply comes back as a Message to mHandler. The handler parses it and uses
 * currentPage to decide whether to replace or append, or whether to show the empty view or an
 * end-of-data toast. currentPage is shared by the refresh listener, the load-more listener and the
 * handler. The adapter is wrapped in HeaderViewRecyclerAdapter so a load-more footer can follow
 * the items. Unchecking or checking an item calls ProductData.addProductFavo, and its reply is
 * only logged.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.MyFavoAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.DividerGridItemDecoration;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.view.NavigationWhileView;

/*********************************************
 * 类描述：收藏
 ********************************************/
public class MyFavoActivity extends BaseActivity implements NavigationWhileView.ClickCallback {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyFavoAdapter mAdapter;
    private HeaderViewRecyclerAdapter mMoreAdapter;
    private GridLayoutManager mLayoutManager;
    private NavigationWhileView mTitleBar;
    /**
     * Starts as the adapter's initial list; the handler reassigns this field to each parsed page.
     */
    private ArrayList<ProductEntity> data = new ArrayList<>();
    /**
     * 1-based; page 1 means replace, any higher page means append.
     */
    private int currentPage = 1;
    private View mEmptyView;
    private TextView mEmptyTv;
    private View loadMoreView;
    private TextView mTvHint;
    private EndlessRecyclerOnScrollListener mMoreLister;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_myfavo);
        initView();
        // Two columns.
        mLayoutManager = new GridLayoutManager(MyFavoActivity.this, 2);
        //设置布局管理器
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        //设置为垂直布局，这也是默认的
        mAdapter = new MyFavoAdapter(MyFavoActivity.this, R.layout.item_main_favo, data);
        //设置Adapter
        mMoreAdapter =new HeaderViewRecyclerAdapter(mAdapter);
        // The wrapper, not mAdapter, is set on the RecyclerView, so the footer appears after the
        // items.
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mMoreAdapter);
        // Must follow the creation of mMoreAdapter, because it calls addFooterView on it.
        createLoadMoreView();
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isSpan = false;
                // mAdapter counts only products, so position itemCount is the footer row in the
                // wrapper; with 5 items, position 5 spans both columns and positions 0 to 4 span
                // 1.
                int itemCount = mAdapter.getItemCount();
                if((itemCount % 2)==0) {
                    if(position==itemCount){
                        isSpan = true;
                    }
                }else{
                    if(position==itemCount){
                        isSpan = true;
                    }
                }
                return isSpan?mLayoutManager.getSpanCount():1;
            }
        });

        // Page 1 request; its reply replaces the list.
        currentPage=1;
        //初始化收藏数据
        ProductData.getProductList(mHandler,CommonValue.SUCCESS_CODE,currentPage,"favorite",userLoginId,"id,title,price,imgList,area,times,favorite");
        initEvent();
    }

    private void initView() {
        mTitleBar =$(R.id.myfavo_titlebar);
        mTitleBar.setTitle("我收藏的");
        mTitleBar.setClickCallback(this);

        mRefreshLayout =$(R.id.myfavo_swipelayout);
        mRecyclerView =$(R.id.myfavo_recyclervview);
        mEmptyView=$(R.id.empty_view);
        mEmptyTv=$(R.id.empty_hint);
    }

    private void initEvent() {
        //加载更多事件
        mMoreLister = new EndlessRecyclerOnScrollListener(mLayoutManager, ImageLoderUtils.imageLoader,true, true) {
            @Override
            public void onLoadMore(int current_page) {
                // Paging starts only when more than 19 items are shown: with 20 items page 2 is
                // requested, and with 19 or fewer nothing happens.
                if(mAdapter.getItemCount()>19){
                    loadMoreView.setVisibility(View.VISIBLE);
                    // Incremented before the request, so the handler sees the new page number and
                    // appends.
                    currentPage++;
                    //加载更多
                    ProductData.getProductList(mHandler,CommonValue.SUCCESS_CODE,currentPage,"favorite",userLoginId,"id,title,price,imgList,area,times,favorite");
                }
            }
        };
        mRecyclerView.setOnScrollListener(mMoreLister);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle mBundle =new Bundle();
                // Position indexes the products in mAdapter.
                mBundle.putInt("productId",mAdapter.getItem(position).getId());
                openActivity(PruductDetailActivity.class,mBundle);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset to 1 so the handler replaces the list and resets the scroll listener.
                currentPage = 1;
                //刷新数据
                ProductData.getProductList(mHandler,CommonValue.SUCCESS_CODE,currentPage,"favorite",userLoginId,"id,title,price,imgList,area,times,favorite");
            }
        });

        mAdapter.setOnFavoCheckListener(new MyFavoAdapter.OnFavoCheckListener() {
            @Override
            public void onFavoCheck(boolean isCheck, int positon) {
                // The server reply arrives as SUCCESS_CODE4 and is only logged; the list is not
                // reloaded.
                ProductData.addProductFavo(MyFavoActivity.this,mHandler,mAdapter.getItem(positon).getId(),userLoginId,isCheck);
                LogUtils.d("check=="+isCheck);
            }
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    //获取服务器数据
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonValue.SUCCESS_CODE://列表
                    LogUtils.d(msg.obj.toString());
                   // msg.obj is treated as a JSON array of ProductEntity.
                   data = JsonUtils.getInstance().jsonToList(msg.obj.toString(),ProductEntity.class);
                   if(data != null &&data.size() > 0){
                       // For page 1, resetPage restarts the endless listener's count and the
                       // footer is hidden.
                       if (currentPage == 1) {
                           mAdapter.replaceAll(data);
                           mMoreLister.resetPage();
                           loadMoreView.setVisibility(View.GONE);
                       } else {
                           mAdapter.addAll(data);
                       }
                    }else{
                        // An empty page 1 hides the list and shows the empty message; an empty
                        // later page shows a toast and hides the footer, and currentPage is not
                        // decremented.
                        if (currentPage == 1){
                            mRefreshLayout.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyTv.setText("您还未收藏任何商品");
                        }else{
                            showToast("无更多数据");
                            loadMoreView.setVisibility(View.GONE);
                        }
                    }
                    // Ends the pull-to-refresh spinner after any list reply, whether or not it had
                    // items.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    break;
                // Reply to addProductFavo.
                case CommonValue.SUCCESS_CODE4://收藏
                    LogUtils.d("收藏"+msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * 创建加载更多view
     */
    private void createLoadMoreView() {
        // Inflated against the RecyclerView for layout params but not attached; addFooterView
        // attaches it.
        loadMoreView = LayoutInflater.from(MyFavoActivity.this).inflate(R.layout.view_load_more, mRecyclerView, false);
        mTvHint = (TextView) loadMoreView.findViewById(R.id.loadmore_hint);
        mMoreAdapter.addFooterView(loadMoreView);
    }
}
