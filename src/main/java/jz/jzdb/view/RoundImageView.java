/*
 * An ImageView that clips its drawing to a rounded rectangle once a positive radius is set.
 */
package jz.jzdb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，圆角半径由 setRectAdius 设置（像素）
 */
public class RoundImageView extends ImageView {
	/**
	 * The radius in pixels; 0, the default, means no clipping, and so do negative values.
	 */
	private int mRadius;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectAdius(int radius) {
		mRadius = radius;
		// Redraws at once so the new radius takes effect.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path and rectangle fields are reused on each draw instead of being allocated per
		// frame.
		if (mRadius > 0) {
			mPath.reset();
			mRect.set(0, 0, getWidth(), getHeight());
			mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
			// The clip is set before super.onDraw so the image is drawn inside the rounded shape;
			// clipping afterwards would change nothing.
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
