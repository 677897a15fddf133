/*
 * Wraps another adapter and places header views before its items and footer views after them in
 * one flat position space: headers take 0..h-1, wrapped items h..h+n-1, and footers take the rest.
 * Each header and footer gets its own view type, counting up from Integer.MIN_VALUE or from
 * MIN_VALUE+10, so onCreateViewHolder can turn the type back into the stored view. Changes
 * reported by the wrapped adapter are re-sent with positions shifted by the header count.
 */
package jz.jzdb.swiperefresloadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给RecyclerView的适配器加上头部和底部View（加载更多），内部适配器的数据变化会转发过来
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter {
	/**
	 * Header types fill MIN_VALUE..MIN_VALUE+9 for up to ten headers, below the footer window that
	 * starts at FOOTERS_START.
	 */
	private static final int HEADERS_START = Integer.MIN_VALUE;
	private static final int FOOTERS_START = Integer.MIN_VALUE + 10;

	private final RecyclerView.Adapter mWrappedAdapter;
	private final List<View> mHeaderViews = new ArrayList<View>();
	private final List<View> mFooterViews = new ArrayList<View>();

	public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
		mWrappedAdapter = adapter;
		mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				// Example: with two headers, an insert at wrapped position 0 is reported as an
				// insert at position 2.
				notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				// A move is re-sent as a full change rather than as a shifted move.
				notifyDataSetChanged();
			}
		});
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
		// A new header shifts every later position, so the whole data set is reported as changed.
		notifyDataSetChanged();
	}

	public void addFooterView(View view) {
		mFooterViews.add(view);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mHeaderViews.size() + mWrappedAdapter.getItemCount() + mFooterViews.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Example with 2 headers, 5 items and 1 footer: position 1 gives HEADERS_START+1, position
		// 4 gives the wrapped type of item 2, and position 7 gives FOOTERS_START+0.
		int headers = mHeaderViews.size();
		int items = mWrappedAdapter.getItemCount();
		if (position < headers) {
			return HEADERS_START + position;
		} else if (position < headers + items) {
			return mWrappedAdapter.getItemViewType(position - headers);
		}
		return FOOTERS_START + position - headers - items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Header types are the lowest ints, so any type below HEADERS_START plus the header count
		// is a header. Footer types have their own window, and every other type goes to the
		// wrapped adapter.
		if (viewType < HEADERS_START + mHeaderViews.size()) {
			// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass just carries the
			// stored view.
			return new RecyclerView.ViewHolder(mHeaderViews.get(viewType - HEADERS_START)) {
			};
		} else if (viewType >= FOOTERS_START && viewType < FOOTERS_START + mFooterViews.size()) {
			return new RecyclerView.ViewHolder(mFooterViews.get(viewType - FOOTERS_START)) {
			};
		}
		return mWrappedAdapter.onCreateViewHolder(parent, viewType);
	}

	/**
	 * The wrapped adapter is a raw type, so passing it a generic holder is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only wrapped items are bound, at the position minus the header count; header and footer
		// views are shown exactly as added.
		int headers = mHeaderViews.size();
		if (position >= headers && position < headers + mWrappedAdapter.getItemCount()) {
			mWrappedAdapter.onBindViewHolder(holder, position - headers);
		}
	}
}
