/*
 * Fixes the holder type of BaseQuickAdapter to BaseAdapterHelper, so subclasses only supply
 * convert.
 */
package jz.jzdb.base_adapter;

import android.content.Context;

import java.util.List;

/**
 * 使用BaseAdapterHelper的通用适配器
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}
}
