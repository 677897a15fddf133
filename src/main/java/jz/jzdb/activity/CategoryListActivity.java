/*
 * Shows products in a two-column grid filtered by category, area, sort order or a search word,
 * with pull-to-refresh and load-more on scroll. onCreate reads the intent extras, builds the three
 * drop-down menus, builds the category menus from locally stored rows (fetching them first when
 * none are stored), and requests page 1. Network replies reach mHandler on the main thread:
 * SUCCESS_CODE stores the category rows and builds the menus, and SUCCESS_CODE2 carries a product
 * page that replaces the grid when currentPage is 1 and is appended otherwise. Area picks,
 * second-level category picks, sort picks and refresh reset currentPage to 1 and query with
 * filters(); load-more increments it.
 */
package jz.jzdb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

import welravia.jzdb.R;

import jz.jzdb.WheelView.RegionDAO;
import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.adapter.CategoryListAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.DividerGridItemDecoration;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ThreadManager;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.view.ExpandAreaView;
import jz.jzdb.view.ExpandCategoryView;
import jz.jzdb.view.ExpandSortView;
import jz.jzdb.view.ExpandTabView;
import jz.jzdb.view.NavigationWhileView;

import org.litepal.crud.DataSupport;

/**
 * 商品分类 searchActivity
 */
public class CategoryListActivity extends BaseActivity implements NavigationWhileView.ClickCallback {

    private Context context;
    private NavigationWhileView mtitleBar;
    private RecyclerView mRecycleView;
    private GridLayoutManager mLayoutManager;
    private CategoryListAdapter mAdapter;
    private ArrayList<ProductEntity> mProductList;
    private ArrayList<TypeEntity> mMainTypeList;//一级分类
    private ArrayList<TypeEntity> mSecondTypeList;//二级分类
    /**
     * Stays 0 when the intent has no categoryId extra; sent in every category query as
     * categoryId=.
     */
    private int categoryId = 0;//分类id

    private ExpandTabView mExpandTabView;
    private ExpandSortView mSortView;
    private ExpandAreaView mAreaView;
    private ExpandCategoryView mViewLeft;
    /**
     * Holds the shown text of the chosen area as it stands, or "" for no area; filters() sends it
     * as area= even when empty.
     */
    private String areaStr = "";//区域查询条件
    /**
     * Indexed by sortType. Entries 3 and 4 carry a second query parameter, so sortType 3 gives
     * "&sort=price&sortType=false". Index 0 sends an empty sort value.
     */
    private String[] sortArray = {"", "id", "area", "price&sortType=false", "price&sortType=true"};
    /**
     * Index into sortArray, from 0 to 4, set by the sort menu's shown text.
     */
    private int sortType = 0;//排序
    /**
     * Order is area, category, sort, the same order as the tab titles, so an index here is also a
     * tab position.
     */
    private ArrayList<View> mViewArray = new ArrayList<>();
    private int mTypeCount;//级联关系总数
    private ArrayList<TypeEntity> mAreaParentList = new ArrayList<>();//区域主列表
    private ArrayList<TypeEntity> mChildAreaList = new ArrayList<>();//子列表
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyHint;
    private EndlessRecyclerOnScrollListener mMoreListeners;
    private HeaderViewRecyclerAdapter footAdapter;
    /**
     * 1 means the next product reply replaces the grid; any higher value means it is appended.
     */
    private int currentPage = 1;
    /**
     * Set once a later page comes back empty.
     */
    private boolean isBottomNoData = false;
    private boolean isSearch = false;
    /**
     * The search word when isSearch is true; otherwise it is only used as the category tab title.
     */
    private String categoryName = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CommonValue.SUCCESS_CODE:

                    LogUtils.d(msg.obj.toString());
                    LogUtils.d(msg.obj.toString());
                    // The parsed rows are saved before initTypeList runs, because initTypeList
                    // reads the menus back from the local store rather than from this reply.
                    DataSupport.saveAll(JsonUtils.getInstance().jsonToList(msg.obj.toString(), TypeEntity.class));
                    //初始化级联列表
                    initTypeList(0);
                    break;

                case CommonValue.SUCCESS_CODE2://商品列表数据返回

                    LogUtils.d("对应子类"+msg.obj.toString());
                    // A null or empty parse result is handled in the else branch below.
                    mProductList = JsonUtils.getInstance().jsonToList(msg.obj.toString(), ProductEntity.class);

                    if (mProductList != null && mProductList.size() > 0) {

                        // Page 1 is a new query, so the grid is replaced and the scroll listener's
                        // page count is reset.
                        if (currentPage == 1) {

                            mRefreshLayout.setVisibility(View.VISIBLE);
                            mEmptyLayout.setVisibility(View.GONE);
                            mAdapter.replaceAll(mProductList);
                            mMoreListeners.resetPage();
                        } else {

                            // A later page is appended, and the loading footer is hidden again.
                            mAdapter.addAll(mProductList);
                            loadMoreView.setVisibility(View.GONE);
                        }
                    } else {

                        // An empty first page hides the list and shows the empty-state hint
                        // instead.
                        if (currentPage == 1) {

                            mAdapter.clear();
                            mRefreshLayout.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyHint.setText("无相关产品数据");
                        } else {

                            // An empty later page leaves the list as it is and turns the footer
                            // into an end-of-data hint.
                            isBottomNoData = true;
                            mPBar.setVisibility(View.GONE);
                            mTvHint.setText("无更多数据");
                            mLineView.setVisibility(View.VISIBLE);
                        }
                    }

                    // The refresh spinner is stopped whatever the reply held.
                    if (mRefreshLayout.isRefreshing()) {

                        mRefreshLayout.setRefreshing(false);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        // Must run first: it sets context, which the layout manager and adapter below are built
        // with.
        initView();

        mProductList = new ArrayList<>();
        mLayoutManager = new GridLayoutManager(context, 2);
        mRecycleView.setLayoutManager(mLayoutManager);
        setGridSpan();
        mRecycleView.addItemDecoration(new DividerGridItemDecoration(context));
        mAdapter = new CategoryListAdapter(context, R.layout.item_main_hot, mProductList);
        // The product adapter is wrapped so that a footer row can follow the products.
        footAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        mRecycleView.setAdapter(footAdapter);

        createLoadMoreView(mRecycleView);
        footAdapter.addFooterView(loadMoreView);

        // initExpandView creates the menu views that getIntentData (tab title at position 1) and
        // initEvent (listeners) both use, so it must come before them.
        initExpandView();
        getIntentData();
        initEvent();

        //获取级联列表
        mTypeCount = DataSupport.count(TypeEntity.class);

        // The category tree is fetched only when no local rows exist. The reply arrives as message
        // SUCCESS_CODE and builds the menus. Otherwise the menus are built from the stored rows.
        if (mTypeCount <= 0) {//不存在本地级联数据

            ThreadPoolUtils.call(context, "https://shop.example:518/item.asmx", "queryCategory", null, mHandler, CommonValue.SUCCESS_CODE);
        } else {//已存在级联数据

            initTypeList(0);
        }

        // The first query uses no sort. A search sends only the word; otherwise the category id is
        // sent, plus the area when one came in the intent, e.g. "area=X&categoryId=12".
        if (isSearch) {

            ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, 1, "q=" + categoryName, 0);//根据词条名查询
        } else {//直接根据分类id查询

            if (TextUtils.isEmpty(areaStr)) {

                ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, 1, "categoryId=" + categoryId, 0);
            } else {

                ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, 1, "area=" + areaStr + "&categoryId=" + categoryId, 0);
            }
        }

        // Fills the area menus on a background thread; see getCityInfo.
        getCityInfo();
    }

    private void initView() {

        context = this;
        mtitleBar = (NavigationWhileView) $(R.id.category_list_titlebar);
        mRecycleView = (RecyclerView) $(R.id.category_list_recycleView);
        mtitleBar.setTitle("商品分类");
        mtitleBar.getRightView().setText("筛选");
        mExpandTabView = (ExpandTabView) $(R.id.product_expandtab_view);
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.category_list_swipelayout);
        mEmptyLayout = (LinearLayout) $(R.id.empty_swipelayout);
        mEmptyHint = (TextView) $(R.id.empty_hint);
    }

    private void initEvent() {

        mtitleBar.setClickCallback(this);

        // A first-level pick only reloads the second-level menu; id is a position in
        // mMainTypeList, and no products are queried.
        mViewLeft.setOnSelectFirstListener(new ExpandCategoryView.OnSelectFirstLister() {
            @Override
            public void getValue(int id, String showText) {

                getSecondList(mMainTypeList.get(id).getCategoryId());
            }
        });

        // id is a position in mSecondTypeList; the picked category replaces categoryId, and page 1
        // is queried with all current filters.
        mViewLeft.setOnSelectListener(new ExpandCategoryView.OnSelectListener() {

            @Override
            public void getValue(int id, String showText) {

                onExpandRefresh(mViewLeft, showText);//刷新标题栏
                categoryId = mSecondTypeList.get(id).getCategoryId();//获取分类id
                //重新查询商品
                currentPage = 1;
                ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, currentPage, filters(), 0);
            }
        });

        mSortView.setOnSelectListener(new ExpandSortView.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                //刷新标题栏
                onExpandRefresh(mSortView, showText);

                // Text outside these five leaves sortType unchanged. For example, "离我最近" gives 2,
                // which sends sort=area.
                if ("默认排序".equals(showText)) {

                    sortType = 0;
                } else if ("离我最近".equals(showText)) {

                    sortType = 2;
                } else if ("价格最低".equals(showText)) {

                    sortType = 3;
                } else if ("价格最高".equals(showText)) {

                    sortType = 4;
                } else if ("最新发布".equals(showText)) {

                    sortType = 1;
                }

                //重置页数
                currentPage = 1;
                ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, currentPage, filters(), 0);
            }
        });
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Page 1 so the reply replaces the list. This request keeps the search word, the
                // area, the category id and the sort.
                currentPage = 1;
                ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, currentPage, filters(), 0);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bundle mBundle = new Bundle();
                // The tapped grid position is looked up in the product adapter, and that product's
                // id is passed on as "productId".
                mBundle.putInt("productId", mAdapter.getItem(position).getId());
                openActivity(PruductDetailActivity.class, mBundle);
            }
        });
        //滑动加载更多
        mMoreListeners = new EndlessRecyclerOnScrollListener(mLayoutManager, ImageLoderUtils.imageLoader, true, true) {
            @Override
            public void onLoadMore(int cu) {

                // With fewer than 20 items loaded, no request is made and the footer reports that
                // everything is loaded.
                if (mAdapter.getItemCount() >= 20) {

                    loadMoreView.setVisibility(View.VISIBLE);
                    mPBar.setVisibility(View.VISIBLE);
                    mTvHint.setText("加载中...");
                    // The page is raised before the request, so the reply is handled as a later
                    // page and appended.
                    currentPage += 1;
                    LogUtils.d("currentPage===" + currentPage);
                    // This call uses the getProductList overload without a context argument.
                    ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, currentPage, filters(), 0);//普通查询
                } else {

                    mTvHint.setText("已加载全部");
                    mPBar.setVisibility(View.GONE);
                    mLineView.setVisibility(View.VISIBLE);
                }
            }
        };

        mRecycleView.setOnScrollListener(mMoreListeners);
        //区域选择回调
        mAreaView.setOnSelectFirstListener(new ExpandAreaView.OnSelectFirstLister() {
            @Override
            public void getValue(int id, String showText) {

                // The first area level is only used to reload the second level, from RegionDAO by
                // the picked entry's id; no products are queried here.
                mCityInfo.clear();
                mCityInfo = RegionDAO.getProvencesOrCityOnParent(mProvencesList.get(id).getId());
                mAreaView.setMenuSecond(mCityInfo);
            }
        });
        //区域选择回调
        mAreaView.setOnSelectListener(new ExpandAreaView.OnSelectListener() {
            @Override
            public void getValue(int id, String showText) {

                onExpandRefresh(mAreaView, showText);
                //重置页数
                currentPage = 1;
                // The shown text itself becomes the area filter.
                areaStr = showText;
                //重新查询商品
                ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, currentPage, filters(), 0);
            }
        });
    }

    /** The filters that the screen shows: the search word when searching, area, category and sort. */
    private String filters() {
        // Example: isSearch false, areaStr "", categoryId 5 and sortType 3 give
        // "area=&categoryId=5&sort=price&sortType=false".
        return (isSearch ? "q=" + categoryName + "&" : "") + "area=" + areaStr + "&categoryId=" + categoryId + "&sort=" + sortArray[sortType];
    }

    private void initExpandView() {

        // The menus start empty; they are filled later by initTypeList and getCityInfo.
        LinkedList<TypeEntity> mParenetList = new LinkedList<>();
        LinkedList<RegionInfo> mAreaList = new LinkedList<>();
        ArrayList<String> mTextArray = new ArrayList<>();
        // The title order must match the order of mViewArray, since ExpandTabView pairs them by
        // index.
        mTextArray.add("区域");
        mTextArray.add("全部分类");
        mTextArray.add("排序");
        mAreaView = new ExpandAreaView(context, mAreaList);
        mViewLeft = new ExpandCategoryView(context, mParenetList);
        mSortView = new ExpandSortView(context);
        mViewArray.add(mAreaView);
        mViewArray.add(mViewLeft);
        mViewArray.add(mSortView);
        mExpandTabView.setValue(mTextArray, mViewArray);
    }

    private void getIntentData() {

        Intent mIntent = getIntent();
        categoryId = mIntent.getIntExtra("categoryId", 0);
        isSearch = mIntent.getBooleanExtra("isSearch", false);
        categoryName = mIntent.getStringExtra("categoryName");
        // A missing or empty area extra becomes "", so filters() never sends a null area.
        areaStr = TextUtils.isEmpty(mIntent.getStringExtra("area")) ? "" : mIntent.getStringExtra("area");

        // TextUtils.isEmpty also covers a missing extra. Names starting with "@" are not shown as
        // the category tab title.
        if (!TextUtils.isEmpty(categoryName) && !categoryName.startsWith("@")) {

            mExpandTabView.setTitle(categoryName, 1);
        }
    }

    @Override
    public void onBackClick() {

        finish();
    }

    @Override
    public void onRightClick() {

    }


    /********************************************
     * 筛选商品区域
     **********************************************/

    private void initTypeList(int parentPosition) {

        // Top-level rows are those with categoryParentId 0.
        mMainTypeList = (ArrayList<TypeEntity>) DataSupport.where("categoryParentId = ?", String.valueOf(0)).find(TypeEntity.class);

        if (mMainTypeList != null && mMainTypeList.size() > 0) {

            mViewLeft.setMenuFirst(mMainTypeList);//初始化一级
        }

        // parentPosition picks which top-level entry's children fill the second menu. If there are
        // no top-level rows, mSecondTypeList keeps its earlier value.
        if (mMainTypeList != null && mMainTypeList.size() > 0) {

            int childCategoryParentId = mMainTypeList.get(parentPosition).getCategoryId();
            mSecondTypeList = (ArrayList<TypeEntity>) DataSupport.where("categoryParentId = ?", String.valueOf(childCategoryParentId)).find(TypeEntity.class);
        }

        if (mSecondTypeList != null && mSecondTypeList.size() > 0) {

            mViewLeft.setMenuSecond(mSecondTypeList);//初始化二级
        }
    }

    //根据一级id查询二级id
    private void getSecondList(int id) {

        mSecondTypeList = (ArrayList<TypeEntity>) DataSupport.where("categoryParentId = ?", String.valueOf(id)).find(TypeEntity.class);

        // Also when empty, so that the second menu never shows another parent's children.
        if (mSecondTypeList != null) {

            mViewLeft.setMenuSecond(mSecondTypeList);//更新二级
        }
    }

    /**
     * Closes the open drop-down, then updates the tab title only when the view is a tab and the
     * text has changed.
     */
    private void onExpandRefresh(View view, String showText) {

        //回退键
        mExpandTabView.onPressBack();
        int position = getPositon(view);

        if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {

            mExpandTabView.setTitle(showText, position);
        }
    }

    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            // Compared by identity, so only the very view instances held in mViewArray match; any
            // other view gives -1.
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void setGridSpan() {

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // getItemCount counts only products, not the footer.
                int itemNum = mAdapter.getItemCount();
                int span = 1;//每行2个item，每个span占1

                if (itemNum % 2 == 0) {

                    // Only the position equal to the product count, the first position after the
                    // products, spans both columns. For example, with 20 products, positions 0 to
                    // 19 take one column each and position 20 takes two. Both branches compute the
                    // same thing.
                    span = (position == itemNum) ? mLayoutManager.getSpanCount() : 1;
                } else {

                    span = (position == itemNum) ? mLayoutManager.getSpanCount() : 1;
                }

                return span;
            }
        });
    }

    /**
     * Both lists are written on the pool thread in getCityInfo and replaced by the first-level
     * area listener.
     */
    private ArrayList<RegionInfo> mProvencesList;
    private ArrayList<RegionInfo> mCityInfo;

    /**
     * Loads the first area level and the children of its first entry off the main thread. When the
     * first level is empty, mCityInfo keeps its earlier value and that is what the second menu is
     * given.
     */
    public void getCityInfo() {

        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {

                mProvencesList = RegionDAO.getProvencesOrCity(1);

                if (mProvencesList != null && mProvencesList.size() > 0) {

                    mCityInfo = RegionDAO.getProvencesOrCityOnParent(mProvencesList.get(0).getId());
                }
                // The menus are views, so they are filled on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mAreaView.setMenuFirst(mProvencesList);
                        mAreaView.setMenuSecond(mCityInfo);
                    }
                });
            }
        });
    }
}
