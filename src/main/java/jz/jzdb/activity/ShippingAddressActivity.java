/*
 * Lists the user's shipping addresses in pages of 20, with pull-to-refresh and
 * scroll-to-load-more. The user can add, edit or set a default address, and when the screen is
 * opened with a non-empty "key" extra, can pick an address to return to the caller. Every list
 * request goes through getAddresstList, whose reply lands in mHandler under
 * CommonValue.SUCCESS_CODE. The page field, set before each request, decides whether that reply
 * replaces or appends to the adapter. Setting a default replies under SETDEFAULT and, like a
 * successful add or edit, triggers a reload from page 1.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.ShippingAddressAdapter;
import jz.jzdb.base.AddNewAddress;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.entity.ShippingAddressEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 *@desc:收货地址
 */

public class ShippingAddressActivity extends BaseActivity implements NavigationWhileView.ClickCallback,
        View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private NavigationWhileView mToolBar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ShippingAddressAdapter mShippingAddressAdapter;
    /**
     * Replaced in mHandler by each parsed reply, so it holds only the latest page rather than the
     * whole list shown.
     */
    private ArrayList<ShippingAddressEntity> mEntities = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    EndlessRecyclerOnScrollListener listener ;
    private HeaderViewRecyclerAdapter moreAdapter;
    private Button mShipping_address_sure_btn;
    private TextView empty_view;
    private Context mContext;
    private ShippingAddressEntity entity;

    /**
     * Page most recently requested: 1 means the next reply replaces the list, and anything higher
     * means it is appended.
     */
    private int page = 1;

    /**
     * SETDEFAULT is the handler what for set-default replies; NEWADDRESS is the request code
     * shared by add and edit.
     */
    private final int SETDEFAULT = 345;   //设置默认
    private final int NEWADDRESS = 344;   //新增

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        mContext = this;
        initView();
        iniData();
    }


    private void initView(){
        mToolBar = (NavigationWhileView) $(R.id.shipping_address_titlebar);
        mToolBar.setTitle("收货地址");
        mToolBar.setClickCallback(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout)$(R.id.shipping_address_swipelayout);
        mRecyclerView = (RecyclerView)$(R.id.shipping_address_RecyclerView);
        mShipping_address_sure_btn = (Button)$(R.id.shipping_address_sure_btn);
        empty_view = (TextView)$(R.id.empty_view);

        mShipping_address_sure_btn.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each load-more increments page before requesting, so after page 1 the next scroll asks
        // for page 2 and its reply is appended.
        listener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager,null,true,true) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreView.setVisibility(View.VISIBLE);
                showProgressDialog();
                getAddresstList(++page,20,CommonValue.SUCCESS_CODE);
            }
        };

        mShippingAddressAdapter = new ShippingAddressAdapter(mContext , R.layout.item_shipping_address , mEntities);
        // The load-more footer comes from createLoadMoreView and is attached as a footer of the
        // wrapping adapter, so the RecyclerView gets moreAdapter rather than the address adapter.
        createLoadMoreView(mRecyclerView);
        moreAdapter = new HeaderViewRecyclerAdapter(mShippingAddressAdapter);
        moreAdapter.addFooterView(loadMoreView);
        mRecyclerView.setAdapter(moreAdapter);
        mRecyclerView.setOnScrollListener(listener);

        /**
         * 选择地址
         */
        mShippingAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap returns the address only when the caller passed a non-empty "key";
                // otherwise taps do nothing. The item goes back under "mEntities", with "key" set
                // to "addressList".
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("key"))){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("key","addressList");
                    bundle.putSerializable("mEntities",(Serializable) mShippingAddressAdapter.getItem(position));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        /**
         * 设置默认
         */
        mShippingAddressAdapter.setDefaultOnClick(new ShippingAddressAdapter.setDefaultListen() {
            @Override
            public void setDefaultItem(int pos, ShippingAddressEntity item) {
                // The item's id must be numeric text or Integer.parseInt throws. The item's fields
                // are resubmitted with the flag set to true, and the reply arrives as a SETDEFAULT
                // message.
                AddNewAddress.getInstance().addNewAddress(Integer.parseInt(item.getId()) , getLoginUserId(mContext)+"",
                        item.getUserName(),item.getArea(),item.getMobile(),true,mHandler,SETDEFAULT);
            }

            @Override
            public void updateAddress(ShippingAddressEntity item) {
                Bundle pBundle = new Bundle();
                pBundle.putString("key", "addressList");
                pBundle.putSerializable("Entity", item);
                // Edits reuse NEWADDRESS, so a successful edit reloads page 1 in onActivityResult
                // just like an add.
                openActivityForResult(NewAddressActivity.class, pBundle,NEWADDRESS);
            }
        });
    }

    private void iniData(){
        // The footer stays hidden until a load-more actually starts.
        loadMoreView.setVisibility(View.GONE);
        showProgressDialog();
        getAddresstList(page,20,CommonValue.SUCCESS_CODE);

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {}

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.shipping_address_sure_btn:   //新增地址
                Bundle bundle = new Bundle();
                // A null Entity is passed for a new address, while updateAddress passes the tapped
                // item.
                bundle.putSerializable("Entity", null);
                openActivityForResult(NewAddressActivity.class, bundle,NEWADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads; cancelling the add or edit screen leaves the list
        // unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case NEWADDRESS:
                    page = 1;
                    getAddresstList(1,20,CommonValue.SUCCESS_CODE);
                    break;
            }
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        showProgressDialog();
        // page is reset before the request so the reply replaces the list rather than appending to
        // it.
        page =1;
        getAddresstList(1,20,CommonValue.SUCCESS_CODE);
    }

    /**
     * Handle
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CommonValue.SUCCESS_CODE: //获取地址列表

                    closeProgressDialog();
                        mEntities = JsonUtils.getInstance().jsonToList(msg.obj.toString(), ShippingAddressEntity.class);
                        // A null result is treated the same as an empty one.
                        if (mEntities != null && mEntities.size() > 0){

                            // Page 1 replaces the adapter contents and ends the refresh spinner;
                            // later pages append and hide the footer.
                            if (page== 1){
                                mShippingAddressAdapter.replaceAll(mEntities);
                                mSwipeRefreshLayout.setRefreshing(false);
                                empty_view.setVisibility(View.GONE);
                            }else{
                                mShippingAddressAdapter.addAll(mEntities);

                                loadMoreView.setVisibility(View.GONE);
                                empty_view.setVisibility(View.GONE);
                            }
                        } else{
                            // No rows on page 1 shows the empty view; no rows on a later page
                            // turns the footer into a "无更多数据" notice instead.
                            if (page==1){ //第一页 没数据
                                empty_view.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }else{
                                mPBar.setVisibility(View.GONE);
                                mTvHint.setText("无更多数据");
                                empty_view.setVisibility(View.GONE);
                            }
                        }
                        // Called after every list reply, whether or not it had rows.
                        listener.resetPage();
                    break;
                case SETDEFAULT:

                    closeProgressDialog();
                    String result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
                    // Only a "SUCCESS" status reloads page 1 to show the new default; any other
                    // status just leaves the progress dialog closed.
                    if (result.equals("SUCCESS")){

                        page = 1;
                        getAddresstList(1,20,CommonValue.SUCCESS_CODE);
                    }
                    break;

                case CommonValue.ERROR_CODE: //网络错误
                    // A network error clears every loading indicator and shows the empty view,
                    // whatever page was being fetched.
                    closeProgressDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    loadMoreView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                    showToast("未知网络错误");
                    break;
            }
        }
    };

    /**
     * 获取收货地址列表
     */
    public void getAddresstList(int pages  , int size , int SUCCESS_CODE){
        // The key is the current time joined with the changed user id, encrypted as one string;
        // page and size go in as plain values. The call is made through ThreadPoolUtils, and its
        // result is delivered to mHandler with what set to SUCCESS_CODE.
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", EncryptionUtils.encrypt(TimeUtils.getInstatnce().getCurrentTime() +
                BaseUtils.changeUserId(BaseUtils.getLoginUserId(mContext)+"")));
        contentValues.put("page", pages);
        contentValues.put("size", size);
        ThreadPoolUtils.call("https://shop-api.example:518/users.asmx" , "addresstList" , contentValues , mHandler ,SUCCESS_CODE);
    }
}
