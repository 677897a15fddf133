/*
 * Builds the shop home screen and fills it from asynchronous data loads. initView inflates the
 * layout, wires three grids (brands, hot products, menu), the ad pager, the notice ticker and the
 * pull-to-refresh, and then hands click handling to initEvent. initData reads the menu and brand
 * JSON from ACache when present and otherwise requests it; it always requests hot products and the
 * other data set. Every reply, cached or fetched, arrives as a Message on mHandler, whose what
 * code picks the section to refresh. Banner ads then start a self-rescheduling Runnable that
 * advances the pager every 5000 ms until onDestroy removes it.
 */
package jz.jzdb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welravia.jzdb.R;

import jz.jzdb.activity.ActivityCityChose;
import jz.jzdb.activity.CategoryActivity;
import jz.jzdb.activity.CategoryListActivity;
import jz.jzdb.activity.DuobaoListActivity;
import jz.jzdb.activity.PruductDetailActivity;
import jz.jzdb.adapter.BrandMainAdapter;
import jz.jzdb.adapter.CategoryListAdapter;
import jz.jzdb.adapter.HomeBannerAdapter;
import jz.jzdb.adapter.HomeMenuAdapter;
import jz.jzdb.base.ACache;
import jz.jzdb.base.BaseFragment;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.HomeBrand;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.utils.DividerGridItemDecoration;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ScreenUtils;
import jz.jzdb.view.BaseBannerAdapter;
import jz.jzdb.view.FullyGridLayoutManager;
import jz.jzdb.view.LoopViewPager;
import jz.jzdb.view.TimeLayout;
import jz.jzdb.view.VerticalBannerView;

import org.json.JSONArray;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**定位结果城市显示*/
    public static TextView mCityTv;
    /** 加载更多点击 */
    public TextView mLoadMoreItem;
    /**view*/
    private View basicView;
    /**城市选择*/
    private LinearLayout mCityLayout;
    /**品牌列表布局管理*/
    private FullyGridLayoutManager layoutManager;
    /**
     * Two-column grid for the hot-product list. It is assigned a FullyGridLayoutManager in
     * initView.
     */
    private GridLayoutManager layoutManager1;
    /** 菜单列表布局管理*/
    private FullyGridLayoutManager layoutManager2;
    /**滚动的自定义adapter*/
    private HomeBannerAdapter mViewPageAdapter;
    /**品牌列表*/
    private RecyclerView mRecuclerView;
    /**品牌列表adapter*/
    private BrandMainAdapter mBrandAdapter;
    /**品牌列表数据*/
    private ArrayList<HomeBrand> mBrandList;
    /**热门商品列表*/
    private RecyclerView mRecuclerView1;
    /**热门商品adapter*/
    private CategoryListAdapter mProductAdapter;
    /**热门商品数据*/
    private ArrayList<ProductEntity> mHotList;
    /**广告条目*/
    private List<Map<String, String>> list;
    /**菜单列表*/
    private RecyclerView mMenuRecyclerView;
    /**菜单数据adapter*/
    private HomeMenuAdapter mMenuAdapter;
    /**菜单数据*/
    private ArrayList<HomeBrand> mMenuList;
    /**下拉刷新*/
    private SwipeRefreshLayout mSwipeRreshLayout;
    /*滚动公告*/
    private VerticalBannerView mBannerView;
    /**滚动广告*/
    private LoopViewPager mViewPager;
    /**多宝商品*/
    private LinearLayout mDuobaoImagelayout1;
    /**多宝商品*/
    private LinearLayout mDuobaoImagelayout2;
    /**多宝商品*/
    private ImageView mduobaoImage1;
    /**多宝商品*/
    private ImageView mduobaoImage2;
    /**多宝跳转*/
    private RelativeLayout mDuobaoLayout;
    /**
     * Declared but not read or written anywhere in this class.
     */
    private TimeLayout mTimeTv;
    /**
     * Created in initViewPager and only exists after banner ads arrive. That is why onDestroy
     * checks it for null before removing the auto-scroll callback.
     */
    private Handler handler;
    /**自动滚动*/
    private Runnable myRunnable;
    /**
     * Cache for the menu and brand JSON. It is read in initData and written by mHandler only for
     * replies whose arg1 is 0.
     */
    private ACache mCache;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Every view lookup below depends on this inflated root. The fields it fills must be set
        // before initEvent, setCityName or any mHandler case touches them.
        basicView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        mCityLayout = (LinearLayout) basicView.findViewById(R.id.fragment_home_city_layout);
        mCityTv = (TextView) basicView.findViewById(R.id.fragment_home_city);
        mLoadMoreItem = (TextView) basicView.findViewById(R.id.home_more_data);
        mViewPager = (LoopViewPager) basicView.findViewById(R.id.vp_shop_loop);
        mRecuclerView = (RecyclerView) basicView.findViewById(R.id.recycler_view);
        mRecuclerView1 = (RecyclerView) basicView.findViewById(R.id.recycler_view1);
        mMenuRecyclerView = (RecyclerView) basicView.findViewById(R.id.recycler_menu_view);
        initMenuView();
        mSwipeRreshLayout = (SwipeRefreshLayout) basicView.findViewById(R.id.fragment_main_swipelayout);
        mBannerView = (VerticalBannerView) basicView.findViewById(R.id.main_news_banner);
        mduobaoImage1 = (ImageView) basicView.findViewById(R.id.home_duobao_image1);
        mduobaoImage2 = (ImageView) basicView.findViewById(R.id.home_duobao_image2);
        mDuobaoImagelayout1 = (LinearLayout) basicView.findViewById(R.id.home_duobao_image_layout1);
        mDuobaoImagelayout2 = (LinearLayout) basicView.findViewById(R.id.home_duobao_image_layout2);
        // The two promo tiles are squares of half the screen width less one pixel. For example, a
        // 1080 px screen gives (1080 - 1) / 2 = 539 px, so each tile's height matches its share of
        // the width.
        int mImageWidth = (ScreenUtils.getScreenWidth(getActivity()) - 1) / 2;
        mDuobaoImagelayout1.getLayoutParams().height = mImageWidth;
        mDuobaoImagelayout2.getLayoutParams().height = mImageWidth;
        mDuobaoLayout = (RelativeLayout) basicView.findViewById(R.id.home_more_duobao);
        // The ad list is created here and only appended to by case SUCCESS_CODE4. Each ad reply
        // adds to whatever entries are already in it.
        list = new ArrayList<Map<String, String>>();
        // 滑动广告时禁用下拉刷新
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On MOVE, refresh is disabled so a sideways ad swipe is not read as a pull-down.
                // UP and CANCEL turn it back on, so an interrupted gesture does not leave refresh
                // disabled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mSwipeRreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still receives it and
                // can swipe.
                return false;
            }
        });
        // The grids are 3 columns for brands, 2 for hot products and 4 for the menu. The two
        // decorated grids also get dividers drawn between cells.
        layoutManager = new FullyGridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager1 = new FullyGridLayoutManager(context, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager2 = new FullyGridLayoutManager(context, 4);
        layoutManager2.setOrientation(GridLayoutManager.VERTICAL);
        mRecuclerView.setLayoutManager(layoutManager);
        mRecuclerView1.setLayoutManager(layoutManager1);
        mMenuRecyclerView.setLayoutManager(layoutManager2);
        mRecuclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        mRecuclerView1.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        setData();//滚动公告
        // The adapters are built before any data has arrived, so mBrandList, mHotList and
        // mMenuList are still whatever they were (null on first creation). Later replies fill the
        // adapters through replaceAll or addAll rather than by rebuilding them.
        mBrandAdapter = new BrandMainAdapter(getActivity(), R.layout.item_main_brand, mBrandList);
        mProductAdapter = new CategoryListAdapter(getActivity(), R.layout.item_main_hot, mHotList);
        mMenuAdapter = new HomeMenuAdapter(context, R.layout.item_home_menu_layout, mMenuList);
        mRecuclerView.setAdapter(mBrandAdapter);
        mRecuclerView1.setAdapter(mProductAdapter);
        mMenuRecyclerView.setAdapter(mMenuAdapter);
        // initEvent must run after the adapters exist, because it registers item-click listeners
        // on them.
        initEvent();
        // The cache is bound to the application context, so it does not hold a reference to the
        // hosting activity.
        mCache = ACache.get(context.getApplicationContext());
        return basicView;
    }

    private void initMenuView() {

    }

    /***
     * 初始化viewpagaer
     *
     * @param adList
     */
    private void initViewPager(List<Map<String, String>> adList) {
        // Called from case SUCCESS_CODE4 once at least one ad map has been parsed. A fresh Handler
        // and Runnable are created for every call.
        mViewPageAdapter = new HomeBannerAdapter(context, adList);
        mViewPager.setAdapter(mViewPageAdapter);
        handler = new Handler();
        initRunnable();
    }

    @Override
    public void initData() {
        // A cached menu is replayed through the handler with arg1 = 1, so case SUCCESS_CODE3 will not write
        // it back to the cache; only an empty or missing entry triggers a network load.
        String mMenuCache = mCache.getAsString("homeMenukey");
        // The value is logged before the emptiness check, so a missing entry shows up in the log
        // as null.
        LogUtils.i("cache====" + mMenuCache);
        if (!TextUtils.isEmpty(mMenuCache)) {
            sendMessage(CommonValue.SUCCESS_CODE3, mMenuCache, 1);
        } else {
            LogUtils.i("cache====" + mMenuCache);
            ProductData.getMenuList(context, mHandler);
        }
        String mBrandCache = mCache.getAsString("homeBrandkey");
        LogUtils.i("cacheBrand====" + mBrandCache);
        if (!TextUtils.isEmpty(mBrandCache)) {
            sendMessage(CommonValue.SUCCESS_CODE2, mBrandCache, 1);
        } else {
            LogUtils.i("cacheBrand====" + mBrandCache);
            ProductData.getBrandList(context, mHandler);
        }
        // These two requests are sent on every initData call, whatever the cache holds. Their
        // replies come back through mHandler.
        ProductData.getMainProductList(mHandler);//主页商品数据
        ProductData.getLoaDate(mHandler);
    }

    private void initEvent() {
        mCityLayout.setOnClickListener(this);
        mDuobaoLayout.setOnClickListener(this);
        mLoadMoreItem.setOnClickListener(this);
        mduobaoImage1.setOnClickListener(this);
        mduobaoImage2.setOnClickListener(this);
        mSwipeRreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The hot-product list is reloaded 1000 ms after the pull; the spinner is only
                // stopped when case SUCCESS_CODE handles the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProductData.getMainProductList(mHandler);//主页商品数据
                    }
                }, 1000);
            }
        });
        // The product id comes from the adapter's current item at the tapped position. The detail
        // screen reads it from the "productId" extra.
        mProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("productId", mProductAdapter.getItem(position).getId());
                Intent intent = new Intent(getActivity(), PruductDetailActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 第8项进入全部分类
                if (position == 7) {
                    Intent intent1 = new Intent(getActivity(), CategoryActivity.class);
                    Bundle mBundler = new Bundle();
                    mBundler.putString("key", "0");
                    intent1.putExtras(mBundler);
                    startActivity(intent1);
                } else {
                    // Each of the other menu positions opens the category list for that menu
                    // entry's id, with an empty category name.
                    intoProductList(mMenuAdapter.getItem(position).getId(), "");
                }
            }
        });
        mBrandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Brand cells reuse the category list screen, with the brand id passed as
                // "categoryId".
                intoProductList(mBrandAdapter.getItem(position).getId(), "");
            }
        });
    }

    /***
     * 入口进入商品列表
     */
    private void intoProductList(int id, String name) {
        // Both extras are always set. Callers on this screen pass an empty name, and the category
        // id selects what is listed.
        Bundle mBundle = new Bundle();
        mBundle.putString("categoryName", name);
        mBundle.putInt("categoryId", id);
        Intent intent = new Intent(getActivity(), CategoryListActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Fills the vertical notice ticker with two fixed strings. It runs during initView, before any
     * network data is requested.
     */
    private void setData() {
        List<String> bList = new ArrayList<String>();
        bList.add("5.18手机电商节");
        bList.add("乐购百万红包等你来");
        BannerAdapter mAdapter = new BannerAdapter(bList);
        mBannerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker animates only while the fragment is resumed; onPause stops it again.
        mBannerView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes only the most recent myRunnable. Because run() reposts itself, this is what
            // ends the 5000 ms auto-scroll loop.
            handler.removeCallbacks(myRunnable);
        }
    }

    /***
     * 设置城市名
     *
     * @param cityName
     */
    public static void setCityName(String cityName) {
        // Writes to the static mCityTv, so it only has an effect once some instance has run
        // initView.
        mCityTv.setText(cityName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_city_layout:
                // The chooser is started through the activity with request code 17, so the result
                // is delivered to the activity and not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), ActivityCityChose.class), 17);
                break;
            case R.id.home_duobao_image1:
                // Uses the first hot item, the same one whose image case SUCCESS_CODE puts in mduobaoImage1.
                if (mHotList != null && mHotList.size() > 0) {
                    entryProductDetail(mHotList.get(0).getId());
                }
                break;
            case R.id.home_duobao_image2:
                if (mHotList != null && mHotList.size() > 0) {
                    // Opens the last hot item, the one whose image case SUCCESS_CODE loads into
                    // mduobaoImage2. With a single item, both tiles open the same product.
                    entryProductDetail(mHotList.get(mHotList.size() - 1).getId());
                }
                break;
            case R.id.home_more_duobao:
                startActivity(new Intent(getActivity(), DuobaoListActivity.class));
                break;
            case R.id.home_more_data:
                // Opens the category list with no extras, unlike intoProductList, which always
                // passes a category id and name.
                startActivity(new Intent(getActivity(), CategoryListActivity.class));
                break;
            default:
                break;

        }
    }

    /***
     * 进入商品详情
     */
    private void entryProductDetail(int id) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("productId", id);
        Intent intent = new Intent(getActivity(), PruductDetailActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /***
     * 设置背景颜色
     *
     * @param mWeight
     * @param color
     */
    private void initMenuBg(TextView mWeight, String color) {
        // This cast assumes the view's background is a GradientDrawable. The color string goes
        // through Color.parseColor, which accepts forms such as "#RRGGBB".
        GradientDrawable mGd = (GradientDrawable) mWeight.getBackground();// 设置背景色
        mGd.setColor(Color.parseColor(color));
    }

    /**
     * Posts a reply into mHandler, so the data is handled after the calling method returns. arg1 =
     * 1 marks cached data; 0 marks data that may be written to the cache.
     */
    public void sendMessage(int what, Object object, int arg1) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        msg.arg1 = arg1;
        mHandler.sendMessage(msg);
    }

    // Handler
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {

            // Message codes: SUCCESS_CODE hot products, SUCCESS_CODE2 brands, SUCCESS_CODE3 menu,
            // SUCCESS_CODE4 banner ads.
            switch (msg.what) {
                case CommonValue.SUCCESS_CODE:// 热门商品
                    LogUtils.d(msg.obj.toString());
                    // The parsed list replaces mHotList. It is also what the two promo-tile click
                    // cases read later.
                    mHotList = JsonUtils.getInstance().jsonToList(msg.obj.toString(), ProductEntity.class);
                    if (mHotList != null && mHotList.size() > 0) {
                        mProductAdapter.replaceAll(mHotList);
                        // Each tile shows the first entry of a semicolon-separated image list. For
                        // example, "a.jpg;b.jpg" splits into ["a.jpg", "b.jpg"], so "a.jpg" is
                        // shown.
                        ImageLoderUtils.displayImage(mHotList.get(0).getImgList().split(";")[0], mduobaoImage1);
                        ImageLoderUtils.displayImage(mHotList.get(mHotList.size() - 1).getImgList().split(";")[0], mduobaoImage2);
                    } else {
                        showToast("无最新数据");
                    }
                    // The spinner is cleared whether or not data came back, so a pull-to-refresh
                    // with an empty reply still ends.
                    if (mSwipeRreshLayout.isRefreshing()) {
                        mSwipeRreshLayout.setRefreshing(false);//判断刷新动画是否还在显示.
                    }
                    break;
                case CommonValue.SUCCESS_CODE2:
                    LogUtils.d(msg.obj.toString());
                    mBrandList = JsonUtils.getInstance().jsonToList(msg.obj.toString(), (HomeBrand.class));
                    if (mBrandList != null && mBrandList.size() > 0) {//返回的有数据记录
                        // Brand data replaces the adapter contents, so replaying the cache and
                        // then fetching does not duplicate items.
                        mBrandAdapter.replaceAll(mBrandList);
                        if (mCache != null && msg.arg1 == 0) {//非缓存
                            // Only fetched replies (arg1 0) are stored, with a save time of
                            // 43200000. A replayed cache entry is never rewritten.
                            mCache.put("homeBrandkey", msg.obj.toString(), 43200000);
                        }
                    }

                    break;
                case CommonValue.SUCCESS_CODE3:
                    LogUtils.d(msg.obj.toString());
                    mMenuList = JsonUtils.getInstance().jsonToList(msg.obj.toString(), (HomeBrand.class));
                    if (mMenuList != null && mMenuList.size() > 0) {
                        LogUtils.d(mMenuList.size() + "  size");
                        // Unlike the brand case, the menu is appended with addAll, so each
                        // delivered menu reply adds its items to those already shown.
                        mMenuAdapter.addAll(mMenuList);
                        if (mCache != null && msg.arg1 == 0) {
                            mCache.put("homeMenukey", msg.obj.toString(), 43200000);
                        }
                    }
                    break;
                case CommonValue.SUCCESS_CODE4:
                    LogUtils.d("广告横幅----->" + msg.obj.toString());
                    JSONArray ja;
                    try {
                        ja = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < ja.length(); i++) {
                            System.out.println("图片地址-》" + ja.getJSONObject(i).optString("img"));
                            Map<String, String> map = new HashMap<String, String>();
                            // An ad object keeps only the keys it actually has among "id", "img"
                            // and "url". An ad without "img" is still added, just without that
                            // key.
                            if (ja.getJSONObject(i).has("id")) {
                                map.put("id", ja.getJSONObject(i).getString("id"));
                            }
                            if (ja.getJSONObject(i).has("img")) {
                                map.put("img", ja.getJSONObject(i).getString("img"));
                            }
                            if (ja.getJSONObject(i).has("url")) {
                                map.put("url", ja.getJSONObject(i).getString("url"));
                            }
                            list.add(map);
                        }
                        // The pager and its auto-scroll start only when at least one ad exists. If
                        // parsing throws, the catch prints the error, and any maps added before
                        // the failure stay in list.
                        if (list != null && list.size() > 0) {
                            initViewPager(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    // 第三方控件 公告、活动
    class BannerAdapter extends BaseBannerAdapter<String> {

        public BannerAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(VerticalBannerView parent) {
            // Each ticker row is inflated from the single-TextView layout. setItem then fills it
            // with one notice string.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_one, null);
        }

        @Override
        public void setItem(final View view, final String data) {
            TextView tv = (TextView) view.findViewById(R.id.textview);
            tv.setText(data);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a notice only shows its text as a short toast; it does not navigate
                    // anywhere.
                    Toast.makeText(view.getContext(), data, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 设置首页轮播的时间
     */
    protected void initRunnable() {
        myRunnable = new Runnable() {
            public void run() {
                // Moves forward one page, or jumps back to 0 without animation once the next index
                // reaches the adapter count plus 2. For example, with 3 ads the limit is 5, so
                // from item 4 (4 + 1 >= 5) the pager resets to 0.
                int nowIndex = mViewPager.getCurrentItem();
                int count = mViewPager.getAdapter().getCount() + 2;// 原长度+2
                if (nowIndex + 1 >= count)// 滚动过界
                    mViewPager.setCurrentItem(0, false);
                else {
                    mViewPager.setCurrentItem(nowIndex + 1, true);
                }
                // Reposts itself, so scrolling keeps going every 5000 ms until onDestroy removes
                // the callback.
                handler.postDelayed(myRunnable, 5000);
            }
        };
        // The first tick is also delayed 5000 ms, so the first ad stays up for a full interval
        // before the pager moves.
        handler.postDelayed(myRunnable, 5000);
    }
}
