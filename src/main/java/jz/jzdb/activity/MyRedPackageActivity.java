/*
 * Shows the logged-in user's red packets in a paged list, under a header with the user's portrait,
 * nickname, sex icon, packet count and total. getRedList posts a manageHB request with the page
 * number, a page size of 20 and an encrypted param. The first call (callType 0) comes back to
 * mHandler as SUCCESS_CODE and fills both the list and the header. Scroll-triggered calls
 * (callType 1) come back as SUCCESS_CODE2 and append rows. dataCurrentPage is the page counter
 * shared by these steps: it starts at 1 and onLoadMore raises it before each further request.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.MyRedAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.MyRedPackage;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.DividerItemDecoration;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.NavigationWhileView;

/**我的红包*/
public class MyRedPackageActivity extends BaseActivity implements NavigationWhileView.ClickCallback {

    private NavigationWhileView mTitleBar;
    private RecyclerView mRecycleView;
    private MyRedAdapter mAdapter;
    private ArrayList<MyRedPackage> mRedList;
    private View loadMoreView;
    private TextView mTvHint,mRedNumTv,mRedTotalTv,mUserNickTv;
    private View mLineView,mEmptyView;
    private ProgressBar mPBar;
    private ImageView mSexIco;
    private LinearLayoutManager mLayoutManager;
    private HeaderViewRecyclerAdapter mRefreshAdapter;
    /**
     * Page number sent with each request. Only onLoadMore changes it, and it never goes down.
     */
    private int dataCurrentPage = 1;//记录数据的页数
    private CircleImageview mUserImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red);
        initView();
        initListener();
        // The layout manager is kept in a field because the scroll listener in initEvent also
        // needs it.
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext , DividerItemDecoration.VERTICAL));
        mRedList = new ArrayList<>();
        mAdapter = new MyRedAdapter(mContext, R.layout.item_my_red_package, mRedList);
        // The progress dialog is closed by the SUCCESS_CODE or ERROR_CODE reply.
        showProgressDialog();//显示加载框
        // The request is sent before the adapter is attached. mHandler handles the reply on the
        // main thread, so it runs only after onCreate has returned and the adapter is in place.
        getRedList(0);
        mRefreshAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        // This creates loadMoreView, so it exists before it is added as the footer and before the
        // scroll listener uses it.
        createLoadMoreView(mRecycleView);
        mRefreshAdapter.addFooterView(loadMoreView);
        mRecycleView.setAdapter(mRefreshAdapter);
        initEvent();
    }

    private void initView(){
        mRecycleView = (RecyclerView) findViewById(R.id.my_red_recycleview);
        mTitleBar = (NavigationWhileView) findViewById(R.id.my_red_titlebar);
        mTitleBar.setTitle("我的红包");
        mUserImage = (CircleImageview) $(R.id.my_red_detail_ico);
        mUserNickTv = (TextView) $(R.id.my_red_username);
        mRedNumTv = (TextView) $(R.id.my_red_num);
        mRedTotalTv = (TextView) $(R.id.my_red_total);
        mSexIco = (ImageView) $(R.id.my_red_sex_ico);
        mEmptyView = findViewById(R.id.emply_view);
    }

    private void initListener(){
        mTitleBar.setClickCallback(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    /**刷新获取红包列表*/
    public void getRedList(int callType){
        // callType 0 sends reply code SUCCESS_CODE (first page plus user summary) and 1 sends
        // SUCCESS_CODE2 (more rows). callType is also appended to the encrypted param.
        ContentValues contentValue = new ContentValues();
        contentValue.put("page" , dataCurrentPage);
        contentValue.put("size" , 20);
        // param joins the current time, the converted user id and callType before encrypting. For
        // example, a load-more call ends the plain text with 1.
        contentValue.put("param", EncryptionUtils.encrypt(String.valueOf(TimeUtils.getInstatnce().getCurrentTime()) +
                BaseUtils.changeUserId(userLoginId + "")+ callType));
        ThreadPoolUtils.call("https://service.example:518/item.asmx", "manageHB", contentValue, mHandler, callType == 0?CommonValue.SUCCESS_CODE:CommonValue.SUCCESS_CODE2);
    }

    public void initEvent(){
        // The listener uses mLayoutManager, so onCreate has to set the layout manager before it
        // calls initEvent.
        mRecycleView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager, ImageLoderUtils.imageLoader, true , true) {
            @Override
            public void onLoadMore(int currentPage) {//此方法是回调在主线程,如果在此方法中有网络请求或者比较耗时操作需开启子线程 否则界面会卡
                // Fewer than 20 items means the first page was not full, so no request is made.
                // This counts every item: 20 + 5 = 25 still passes, and the end is then detected
                // by an empty SUCCESS_CODE2 reply.
                if(mAdapter.getItemCount() >= 20){
                    loadMoreView.setVisibility(View.VISIBLE);//视图可见
                    mPBar.setVisibility(View.VISIBLE);//进度条可见
                    mTvHint.setText("加载中...");
                    // The page number is raised before the request so getRedList sends the next
                    // page. On the first scroll, 1 becomes 2.
                    dataCurrentPage++;
                    getRedList(1);
                }else{//已加载完毕
                    mTvHint.setText("已加载全部");
                    mPBar.setVisibility(View.GONE);//进度条不可见
                    // The footer's line view is shown together with the end hint.
                    mLineView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // An ERROR_CODE reply goes through the same parsing. If the reply has no "&",
                // nothing is shown, but the progress dialog is still closed.
                case CommonValue.ERROR_CODE :
                case CommonValue.SUCCESS_CODE :
                    LogUtils.d(msg.obj.toString());
                    // The SUCCESS_CODE reply is two parts split on "&": the list, then the user summary.
                    // With fewer than two parts nothing is shown.
                    String[] array = msg.obj.toString().split("&");
                    if(array != null && array.length > 1){
                        mRedList = JsonUtils.getInstance().jsonToList(array[0] , MyRedPackage.class);
                        if(mRedList != null && mRedList.size() > 0){
                            mAdapter.replaceAll(mRedList);
                        }else{
                            // An empty first page hides the list and shows the empty view. The
                            // header is still filled from the second part.
                            mRecycleView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        // The second part is parsed as the same entity type, and only its user
                        // fields and totals are read.
                        MyRedPackage mUserEntity = JsonUtils.getInstance().jsonToObject(array[1] , MyRedPackage.class);
                        if(mUserEntity != null){
                            ImageLoderUtils.displayImage(mUserEntity.getUserPortrait(), mUserImage);
                            mUserNickTv.setText(mUserEntity.getUserNickName());
                            mRedNumTv.setText(mUserEntity.getNumber() + "");
                            mRedTotalTv.setText(mUserEntity.getTotal() + "");
                            BaseUtils.getUserSexType(mUserEntity.getUserSex(), mSexIco,mContext);
                        }
                    }
                    closeProgressDialog();
                    break;
                case CommonValue.SUCCESS_CODE2 :
                    LogUtils.d(msg.obj.toString());
                    // Appended rows also replace the reference held in mRedList. An empty page
                    // ends paging by showing the no-more hint and the line.
                    mRedList = JsonUtils.getInstance().jsonToList(msg.obj.toString(),MyRedPackage.class);
                    if(mRedList != null && mRedList.size() > 0){
                        mAdapter.addAll(mRedList);
                    }else{
                        mPBar.setVisibility(View.GONE);//进度条不可见
                        mTvHint.setText("无更多数据");
                        mLineView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**加载更多视图*/
    @Override
    protected void createLoadMoreView(ViewGroup parent) {
        // Inflated against the list as parent without being attached, so it takes the list's
        // layout params. It starts hidden until onLoadMore shows it, and the hint, progress bar
        // and line fields used by onLoadMore and mHandler all come from it.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.view_load_more, parent , false);
        mTvHint = (TextView) loadMoreView.findViewById(R.id.loadmore_hint);
        mPBar = (ProgressBar) loadMoreView.findViewById(R.id.load_progress_bar);
        mLineView = loadMoreView.findViewById(R.id.more_view_line);
        loadMoreView.setVisibility(View.GONE);
    }
}
