/*
 * Binds each string of a list to the eavl_name text view of its row, using a row layout passed in
 * by the caller.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;

/**
 * 全部评价列表
 */
public class EavluationAdapter extends QuickAdapter<String> {

	public EavluationAdapter(Context context, int layoutResId, List<String> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, String item) {
		helper.setText(R.id.eavl_name, item);
	}
}
