/*
 * Shows the "all reviews" list in a RecyclerView with pull-to-refresh. The adapter starts empty
 * and is filled by initData with three fixed shop names, not with fetched data. A refresh loads
 * nothing; it only stops the spinner after one second.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.adapter.EavluationAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

/**
 * 全部评价
 */

public class AllEavluationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView mRecyclerView;
	private EavluationAdapter maAdapter;
	private SwipeRefreshLayout mRefreshLayout;
	private NavigationWhileView mToolBar;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_push);
		mContext = this;
		initView();
		setOnClickListener();
		initData();

	}

	private void initView() {
		mRecyclerView = (RecyclerView) $(R.id.recycler_view);
		mRefreshLayout = (SwipeRefreshLayout) $(R.id.main_swipelayout);
		mToolBar = (NavigationWhileView) $(R.id.top_bar);
		mToolBar.setTitle("全部评价");
		// The adapter is built with null data and gets its rows only through addAll in initData,
		// so initView must run first.
		maAdapter = new EavluationAdapter(this, R.layout.item_all_eavluation, null);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(maAdapter);
	}

	private void setOnClickListener() {
		mRefreshLayout.setOnRefreshListener(this);
	}

	private void initData() {
		List<String> ls = new ArrayList<>();
		ls.add("惠普专卖店");
		ls.add("示例商店 ");
		ls.add("佳能专卖店");
		maAdapter.addAll(ls);
	}

	@Override
	public void onRefresh() {
		// No data is reloaded here; the delay only keeps the refresh indicator visible for 1000 ms
		// before clearing it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mRefreshLayout.setRefreshing(false);
			}
		}, 1000);

	}
}
