/*
 * Binds each stored search string to the search_history_item_name text view; the whole list is
 * copied into the adapter when it is built.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;

/**
 * 搜索历史列表
 */
public class SearHistoryListAdapter extends QuickAdapter<String> {

	public SearHistoryListAdapter(Context context, int layoutResId, List<String> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, String item) {
		helper.setText(R.id.search_history_item_name, item);
	}
}
