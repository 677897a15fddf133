/*
 * Draws 1-pixel grid lines in grey_ccc. getItemOffsets reserves one pixel right of and below every
 * child, and onDraw fills that gap with a vertical strip on the right edge and a horizontal strip
 * along the bottom.
 */
package jz.jzdb.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import welravia.jzdb.R;

/**
 * 网格分割线：每个格子右边和下边各一条 1px 的线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	private static final int DIVIDER = 1;
	private Paint mPaint = new Paint();

	public DividerGridItemDecoration(Context context) {
		mPaint.setColor(context.getResources().getColor(R.color.grey_ccc));
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The right strip runs one pixel past the bottom so it also fills the corner where the
			// two strips meet.
			c.drawRect(child.getRight(), child.getTop(), child.getRight() + DIVIDER, child.getBottom() + DIVIDER, mPaint);
			c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + DIVIDER, mPaint);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The offsets must equal DIVIDER so the lines land in reserved space instead of over
		// neighbouring items.
		outRect.set(0, 0, DIVIDER, DIVIDER);
	}
}
