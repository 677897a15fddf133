/*
 * Shows a list in a RecyclerView whose DuobaoAdapter is wrapped by HeaderViewRecyclerAdapter, so a
 * header view sits above the rows. The rows start as five blank ProductEntity objects, and each
 * pull-to-refresh adds one more blank entry at the top after a one-second delay. Tapping the left
 * head image closes the screen.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.DuobaoAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;

public class DuobaoListActivity extends BaseActivity implements
		View.OnClickListener {

	private SwipeRefreshLayout mRefershLayout;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutMananger;
	private ArrayList<ProductEntity> mList;
	private DuobaoAdapter mAdaoter;
	private HeaderViewRecyclerAdapter mMoreAdaper;
	private ImageView mLeftImage;
	private ImageView mRightImage;
	private View mHeadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duobao_list);
		mRefershLayout = $(R.id.duobao_swipeRefreshLayout);
		mRecyclerView = $(R.id.duobao_recycler);
		mLeftImage = $(R.id.duobao_head_left);
		mRightImage = $(R.id.duobao_head_right);
		mLayoutMananger = new LinearLayoutManager(this);
		mLayoutMananger.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutMananger);

		mList = new ArrayList<ProductEntity>();
		// Five empty entities fill the list so rows render without any loaded data.
		for (int i = 0; i < 5; i++) {
			mList.add(new ProductEntity());
		}
		mAdaoter = new DuobaoAdapter(this, R.layout.item_duobao, mList);
		mMoreAdaper = new HeaderViewRecyclerAdapter(mAdaoter);
		mRecyclerView.setAdapter(mMoreAdaper);

		mHeadView = getLayoutInflater().inflate(R.layout.view_duobao_head, null);
		// The header goes to the wrapper, which is the adapter the RecyclerView holds, rather than
		// to DuobaoAdapter.
		mMoreAdaper.addHeaderView(mHeadView);
		initEvent();
	}

	private void initEvent() {
		mLeftImage.setOnClickListener(this);
		mRightImage.setOnClickListener(this);
		mRefershLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// After 1000 ms a blank entity is inserted at index 0 and the spinner
						// stops; the Handler posts to the thread that created it, the UI thread
						// here.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mAdaoter.add(0, new ProductEntity());
								mRefershLayout.setRefreshing(false);
							}
						}, 1000);

					}
				});

	}

	@Override
	public void onClick(View v) {
		// Both head images send clicks here, but only the left one has a case; a click on the
		// right one has no effect.
		switch (v.getId()) {
		case R.id.duobao_head_left:
			finish();
			break;
		}
	}

}
