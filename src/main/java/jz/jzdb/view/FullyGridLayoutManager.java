/*
 * A GridLayoutManager with the given span count that only forwards its constructor.
 */
package jz.jzdb.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局管理器；RecyclerView 自动测量全部行，所以放在 ScrollView 里也能完整显示
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}
