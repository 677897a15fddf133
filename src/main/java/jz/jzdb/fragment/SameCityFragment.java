/*
 * Builds a local-listings tab: a banner, a fixed grid of eight hot categories, a three-tab filter
 * bar (area, category, sort) and a two-column product grid. Each product request goes through
 * ProductData with mHandler and SUCCESS_CODE2. The handler replaces the adapter contents when
 * currentPage is 1 and appends otherwise. The filter state in areaStr, categoryId and sortType is
 * shared by the requests through filters(). Categories come from the local LitePal table and are
 * fetched once from a web service when that table is empty. Regions come from RegionDAO on a
 * background thread.
 */
package jz.jzdb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.WheelView.RegionDAO;
import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.activity.CategoryListActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.PruductDetailActivity;
import jz.jzdb.adapter.CategoryListAdapter;
import jz.jzdb.adapter.HomeMenuAdapter;
import jz.jzdb.base.BaseFragment;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.HomeBrand;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.DividerGridItemDecoration;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadManager;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.view.ExpandAreaView;
import jz.jzdb.view.ExpandCategoryView;
import jz.jzdb.view.ExpandSortView;
import jz.jzdb.view.ExpandTabView;
import jz.jzdb.view.FullyGridLayoutManager;
import jz.jzdb.view.NavigationView;
import jz.jzdb.view.StickyScrollView;

import org.litepal.crud.DataSupport;

/**
 * 同城界面
 */
public class SameCityFragment extends BaseFragment implements
		NavigationView.ClickCallback, View.OnClickListener {

	private NavigationView mTitleBar;

	private StickyScrollView mScrollView;
	private ImageView mBandView;
	private SwipeRefreshLayout mRefreshLayout;
	private RecyclerView mHeadRecycleView;
	private RecyclerView mRecyclerView;
	private ExpandTabView mExpandTabView;
	private ExpandAreaView mAreaView;
	private ExpandCategoryView mCategoryView;
	private ExpandSortView mSortView;
	private TextView mLoadMoreItem;

	private HomeMenuAdapter mHotCategoryAdapter;
	private CategoryListAdapter mProductAdapter;

	private List<HomeBrand> mList;

	private FullyGridLayoutManager mGirdManager;
	private FullyGridLayoutManager mGirdManager2;

	private View basicView;
	private MenuActivity mParentActivity;

	private ArrayList<ProductEntity> mProductList = new ArrayList<ProductEntity>();

	/**
	 * Starts empty. initData fills it from the stored "City" preference, and choosing an area
	 * replaces it with the shown text.
	 */
	private String areaStr = "";// 地区

	/**
	 * Index into sortArray; 0 sends an empty sort value.
	 */
	private int sortType = 0; // 排序类型
	/**
	 * 0 means no category, and filters() then sends an empty categoryId.
	 */
	private int categoryId; // 分类Id
	/**
	 * The handler replaces the list when this is 1 and appends when it is higher.
	 */
	private int currentPage; // 页码;
	/**
	 * Indexed by sortType. For example, 3 yields "sort=price&sortType=false", which carries a
	 * second query parameter along with the sort.
	 */
	private String[] sortArray = { "", "id", "area", "price&sortType=false",
			"price&sortType=true" };
	/**
	 * Order matches the tab titles area, category, sort; getPositon maps a menu view back to its
	 * tab index through this list.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * Number of stored categories, which initData uses to choose between fetching and reading
	 * locally.
	 */
	private int mTypeCount;
	private ArrayList<TypeEntity> mMainTypeList; // 主菜单集合
	private ArrayList<TypeEntity> mSecondTypeList; // 子菜单集合

	private ArrayList<RegionInfo> mCityInfo;
	private ArrayList<RegionInfo> mProvencesList;

	private boolean isBottomNoData = false;

	private boolean isData = true;

	private View loadMoreView;
	private HeaderViewRecyclerAdapter stringAdapter;

	private TextView mHintTv;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		basicView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_same_city, null);

		mTitleBar = (NavigationView) basicView
				.findViewById(R.id.fragment_city_titlebar);
		mTitleBar.setTitle("同城");
		mTitleBar.getBackView().setVisibility(View.GONE);

		mScrollView = (StickyScrollView) basicView
				.findViewById(R.id.fragment_city_scrollview);

		mRefreshLayout = (SwipeRefreshLayout) basicView
				.findViewById(R.id.fragment_city_swipelayout);

		mRecyclerView = (RecyclerView) basicView
				.findViewById(R.id.fragment_city_recyclervview);

		mBandView = (ImageView) basicView
				.findViewById(R.id.view_city_imageview);
		mLoadMoreItem = (TextView) basicView.findViewById(R.id.city_more_data);

		mHeadRecycleView = (RecyclerView) basicView
				.findViewById(R.id.view_city_recyclervview);

		mExpandTabView = (ExpandTabView) basicView
				.findViewById(R.id.view_city_expand);
		mExpandTabView.isScrollView(true, mTitleBar,
				BaseUtils.dip2px(context, 48.0F));
		// The handler writes its no-more-data text into this view.
		mHintTv = (TextView) basicView.findViewById(R.id.loadmore_hint);
		
		// Must come before initEvent, which registers listeners on the menu views created here.
		initExpandView(); // 设置Menu

		// Two columns for products here; the four-column manager below fits the eight hot
		// categories in two rows.
		mGirdManager2 = new FullyGridLayoutManager(getActivity(), 2);
		mGirdManager2.setOrientation(LinearLayoutManager.VERTICAL);

		mGirdManager = new FullyGridLayoutManager(getActivity(), 4);
		mGirdManager.setOrientation(LinearLayoutManager.VERTICAL);

		mHeadRecycleView.setLayoutManager(mGirdManager);

		mRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能
		mRecyclerView.addItemDecoration(new DividerGridItemDecoration(
				getActivity()));
		mRecyclerView.setLayoutManager(mGirdManager2);

		// Must precede the adapter below, since it creates mList.
		setData();

		mHotCategoryAdapter = new HomeMenuAdapter(getActivity(),
				R.layout.item_city_hot_category, mList, false);
		mHeadRecycleView.setAdapter(mHotCategoryAdapter);

		mProductAdapter = new CategoryListAdapter(getActivity(),
				R.layout.item_main_hot, mProductList);
		mRecyclerView.setAdapter(mProductAdapter);
		// Runs after the adapter is set because the span lookup reads mProductAdapter.
		setGridSpan();
		
		initEvent();// 事件处理

		return basicView;
	}

	private void setData() {
		mBandView.setImageBitmap(BaseUtils.readBitMap(context,
				R.drawable.city_banner));

		mList = new ArrayList<HomeBrand>();

		mList.add(new HomeBrand("手机", 42));
		mList.add(new HomeBrand("笔记本", 50));
		mList.add(new HomeBrand("电脑", 52));
		mList.add(new HomeBrand("数码3c", 7));
		mList.add(new HomeBrand("摄像机", 5));
		mList.add(new HomeBrand("居家生活", 9));
		mList.add(new HomeBrand("连衣裙", 29));
		mList.add(new HomeBrand("珠宝饰品", 18));
	}


	private void initEvent() {
		mTitleBar.setClickCallback(this);
		mLoadMoreItem.setOnClickListener(this);

		mProductAdapter
				.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Bundle mBundle = new Bundle();
						mBundle.putInt(
								"productId",
								mProductAdapter.getItem(
										position).getId());
						Intent intent = new Intent(getActivity(),
								PruductDetailActivity.class);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});

		mExpandTabView
				.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
					@Override
					public void onClick(int selectPosition) {
						// Scrolls so the filter bar sits at the top while a menu is open.
						mScrollView.scrollTo(0, mExpandTabView.getTop());
					}
				});

		mCategoryView
				.setOnSelectFirstListener(new ExpandCategoryView.OnSelectFirstLister() {
					@Override
					public void getValue(int id, String showText) {
						// id is a position in mMainTypeList, turned into that entry's category id
						// to load its children.
						TypeEntity mEntity = mMainTypeList.get(id);
						getSecondList(mEntity.getCategoryId());
					}
				});
		mCategoryView
				.setOnSelectListener(new ExpandCategoryView.OnSelectListener() {
					@Override
					public void getValue(int id, String showText) {
						onExpandRefresh(mCategoryView, showText);
						// id is a position in mSecondTypeList, so that list must already hold the
						// children shown.
						categoryId = mSecondTypeList.get(id).getCategoryId();
						currentPage = 1;
						// SUCCESS_CODE2 selects the product-list branch of mHandler.
						ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context,
								currentPage, filters(), 0);
					}
				});

		mSortView.setOnSelectListener(new ExpandSortView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onExpandRefresh(mSortView, showText);
				// Maps the label to a sortArray index, e.g. the lowest-price label gives 3. A
				// label that matches none of these leaves sortType unchanged.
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
				ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, currentPage,
						filters(), 0);
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Sends the chosen area, category and sort, as the other requests of the tab do.
				currentPage = 1;
				ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, 1, filters(), 0);
			}
		});

		mAreaView
				.setOnSelectFirstListener(new ExpandAreaView.OnSelectFirstLister() {
					@Override
					public void getValue(int id, String showText) {
						// Swaps the second menu to the cities under the chosen province.
						mCityInfo.clear();
						mCityInfo = RegionDAO
								.getProvencesOrCityOnParent(mProvencesList
										.get(id).getId());
						mAreaView.setMenuSecond(mCityInfo);
					}
				});
		mAreaView.setOnSelectListener(new ExpandAreaView.OnSelectListener() {
			@Override
			public void getValue(int id, String showText) {
				onExpandRefresh(mAreaView, showText);
				currentPage = 1;
				// The displayed text is sent as the area filter as it stands.
				areaStr = showText;// 新地区
				ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, context, currentPage,
						filters(), 0);
			}
		});

		mHotCategoryAdapter
				.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Bundle mBundle = new Bundle();
						mBundle.putString(
								"categoryName",
								mHotCategoryAdapter
										.getItem(position).getName());
						mBundle.putInt(
								"categoryId",
								mHotCategoryAdapter
										.getItem(position).getId());
						Intent intent = new Intent(getActivity(),
								CategoryListActivity.class);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
	}

	/** The chosen area, category (none when 0) and sort, as the tab's requests send them. */
	private String filters() {
		// Example: categoryId 12 and sortType 4 give
		// "area=<areaStr>&categoryId=12&sort=price&sortType=true".
		return "area=" + areaStr + "&categoryId=" + ((categoryId == 0) ? "" : categoryId)
				+ "&sort=" + sortArray[sortType];
	}

	@Override
	public void initData() {
		currentPage = 1;
		// The first load filters by the stored city only, without category or sort.
		areaStr = BaseUtils.cityFromat(SPUtils.get(context, "City", "")
				.toString());
		ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE2, 1, "area=" + areaStr, 0, 20);

		mTypeCount = DataSupport.count(TypeEntity.class);
		// An empty table triggers the service call; the SUCCESS_CODE branch of the handler then
		// stores the result and fills the menus. Later starts read the table directly.
		if (mTypeCount <= 0) {
			ThreadPoolUtils.call("https://service.example:518/item.asmx",
					"queryCategory", null, mHandler, CommonValue.SUCCESS_CODE);

		} else {
			initTypeList(0);
		}
		// Region menus are filled asynchronously, after this method returns.
		getCityInfo();
	}

	@Override
	public void onBackClick() {
		// The hosting activity must be a MenuActivity, or the cast throws.
		mParentActivity = (MenuActivity) getActivity();
		mParentActivity.backButton();
	}

	@Override
	public void onRightClick() {

	}

	private void initExpandView() {
		LinkedList<TypeEntity> mParenetList = new LinkedList<TypeEntity>();
		LinkedList<RegionInfo> mAreaList = new LinkedList<RegionInfo>();
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray.add("全部分类");
		mTextArray.add("排序");
		mAreaView = new ExpandAreaView(context, mAreaList);
		mCategoryView = new ExpandCategoryView(context, mParenetList);
		mSortView = new ExpandSortView(context);
		mViewArray.add(mAreaView);
		mViewArray.add(mCategoryView);
		mViewArray.add(mSortView);
		mExpandTabView.setValue(mTextArray, mViewArray);
	}

	/**
	 * Without a stored category of categoryParentId 0 the menus stay empty. Otherwise the
	 * children of the entry at parentPosition fill the second menu.
	 */
	private void initTypeList(int parentPosition) {
		// Top-level categories are the rows whose categoryParentId is 0.
		mMainTypeList = (ArrayList<TypeEntity>) DataSupport.where(
				"categoryParentId = ?", String.valueOf(0)).find(
				TypeEntity.class);
		if (mMainTypeList != null && mMainTypeList.size() > 0) {
			mCategoryView.setMenuFirst(mMainTypeList);

			// parentPosition must be within mMainTypeList; the callers in this file pass 0.
			int childCategoryParentId = mMainTypeList.get(parentPosition)
					.getCategoryId();
			mSecondTypeList = (ArrayList<TypeEntity>) DataSupport.where(
					"categoryParentId = ?",
					String.valueOf(childCategoryParentId)).find(TypeEntity.class);
		}
		// When no top-level rows exist, mSecondTypeList keeps its earlier value, which may be
		// null.
		if (mSecondTypeList != null && mSecondTypeList.size() > 0) {
			mCategoryView.setMenuSecond(mSecondTypeList);
		}
	}

	private void getSecondList(int id) {
		mSecondTypeList = (ArrayList<TypeEntity>) DataSupport.where(
				"categoryParentId = ?", String.valueOf(id)).find(
				TypeEntity.class);
		// Also when empty, so that the second menu never shows another parent's children.
		if (mSecondTypeList != null) {
			mCategoryView.setMenuSecond(mSecondTypeList);
		}
	}

	private void onExpandRefresh(View view, String showText) {
		// Closes the open dropdown before the tab title is updated.
		mExpandTabView.onPressBack();
		int position = getPositon(view);
		// A view not among the tabs yields -1 and leaves every title unchanged.
		if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {
			mExpandTabView.setTitle(showText, position);
		}
	}

	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compared by identity, so only the exact menu instances added in initExpandView
			// match.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				// The reply is a JSON array of categories. Saving it makes DataSupport.count
				// positive, so the next start skips the request.
				LogUtils.d(msg.obj.toString());
				List<TypeEntity> mTypeList = JsonUtils.getInstance().jsonToList(
						msg.obj.toString(), TypeEntity.class);
				DataSupport.saveAll(mTypeList);
				initTypeList(0);
				break;

			case CommonValue.SUCCESS_CODE2:
				// Any product reply ends the pull-to-refresh spinner, whichever request caused it.
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}

				mProductList = JsonUtils
						.getInstance().jsonToList(msg.obj.toString(),
								ProductEntity.class);
				// Four cases: results on page 1 replace the list; results on a later page are
				// appended; no results on page 1 show a toast and clear the grid; no results on a
				// later page show the no-more-data hint.
				if (mProductList != null && mProductList.size() > 0) {
					if (currentPage == 1) {
						mProductAdapter.replaceAll(mProductList);
					} else {
						mProductAdapter.addAll(mProductList);
						isData = true;
					}
				} else {
					if (currentPage == 1) {
						showToast("无相关类别数据");
						mProductAdapter.clear();
					} else {
						mHintTv.setText("无更多数据");
						isData = true;
						isBottomNoData = true;
					}
				}
				break;
			}
		}
	};

	public void getCityInfo() {
		ThreadManager.getSinglePool().execute(new Runnable() {
			@Override
			public void run() {
				// Loads the provinces, then the cities of the first one, so the second menu has
				// entries before any province is picked.
				mProvencesList = RegionDAO
						.getProvencesOrCity(1);
				if (mProvencesList != null && mProvencesList.size() > 0) {
					mCityInfo = RegionDAO
							.getProvencesOrCityOnParent(mProvencesList.get(0)
									.getId());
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

	private void setGridSpan() {
		mGirdManager2
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// A position equal to the product count spans both columns; every other
						// position takes one column.
						int size = mProductAdapter.getItemCount();
						if (size % 2 == 0) {
							return (position == size) ? mGirdManager2
									.getSpanCount() : 1;
						} else {
							return (position == size) ? mGirdManager2
									.getSpanCount() : 1;
						}
					}
				});
	}

	private void createLoadMoreView() {
		// stringAdapter must be set before this runs. The footer starts hidden and replaces
		// mHintTv with its own hint view.
		loadMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_load_more, mRecyclerView, false);

		mHintTv = (TextView) loadMoreView.findViewById(R.id.loadmore_hint);
		loadMoreView.setVisibility(View.GONE);
		stringAdapter.addFooterView(loadMoreView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_more_data:
			// Opens the full list with the current area and category id, where 0 means no
			// category.
			startActivity(new Intent(getActivity(), CategoryListActivity.class)
					.putExtra("area", areaStr).putExtra("categoryId", categoryId));
			break;
		default:
			break;
		}
	}
}
