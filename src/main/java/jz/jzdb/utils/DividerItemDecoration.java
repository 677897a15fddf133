/*
 * Forwards to the support library decoration, which draws the theme's listDivider between items in
 * the given orientation.
 */
package jz.jzdb.utils;

import android.content.Context;

/**
 * 列表分割线（android.R.attr.listDivider），orientation 1 为竖直列表
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}
