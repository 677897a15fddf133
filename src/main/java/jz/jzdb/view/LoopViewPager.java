/*
 * A ViewPager that wraps any requested page at or past the adapter's count back into range,
 * jumping without animation; lower indexes pass through unchanged.
 */
package jz.jzdb.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 循环轮播的 ViewPager：翻过最后一页（位置 == 页数）时回到第一页
 */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		PagerAdapter adapter = getAdapter();
		// The count > 0 check prevents modulo by zero; for example, with 5 pages item 5 goes to
		// page 0 and item 7 to page 2.
		if (adapter != null && adapter.getCount() > 0 && item >= adapter.getCount()) {
			// 从最后一页直接跳回第一页，不倒着滑过所有页
			super.setCurrentItem(item % adapter.getCount(), false);
		} else {
			super.setCurrentItem(item, smoothScroll);
		}
	}
}
