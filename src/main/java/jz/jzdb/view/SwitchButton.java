/*
 * A toggle switch drawn by hand: a rounded track with a white knob. A tap flips the state, redraws
 * it and reports the new state to an optional OnCheckListener.
 */
package jz.jzdb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import welravia.jzdb.R;

/**
 * 开关按钮：点击切换开/关，并通知 OnCheckListener
 */
public class SwitchButton extends View {
	/**
	 * False until set, so a new switch starts off, with the knob on the left.
	 */
	private boolean mChecked;
	private OnCheckListener mOnCheckListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes the view take taps, so the framework calls performClick without a listener being
		// set.
		setClickable(true);
	}

	/**
	 * Only redraws; it does not call the listener, so a state set from code is not reported back.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOncheckListener(OnCheckListener listener) {
		mOnCheckListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener runs, so onCheck receives the new value.
		setChecked(!mChecked);
		if (mOnCheckListener != null) {
			mOnCheckListener.onCheck(this, mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		// 底色：开为橙色，关为灰色；白色圆球开时在右，关时在左
		mPaint.setColor(getResources().getColor(mChecked ? R.color.orange_color : R.color.grey_ccc));
		mRect.set(0, 0, w, h);
		// A corner radius of half the height makes the track's ends round.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob's radius is 2 px less than half the height, leaving a rim; its centre sits half
		// a height from the chosen end. With w=100 and h=40, the centre x is 20 when off and 80
		// when on, and the radius is 18.
		canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, h / 2 - 2, mPaint);
	}

	public interface OnCheckListener {
		void onCheck(SwitchButton view, boolean check);
	}
}
