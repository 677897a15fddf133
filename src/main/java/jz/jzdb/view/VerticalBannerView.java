/*
 * A ViewAnimator that rotates notices upward. setAdapter creates two item views, and the switch
 * task repeatedly fills the hidden one with the next item and slides it in. start and stop
 * schedule or cancel that task on the view's handler. start needs an adapter with more than one
 * item, and the gap and animation time come from XML attributes.
 */
package jz.jzdb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import welravia.jzdb.R;

/**
 * 竖直滚动公告：两个条目视图轮流显示，每隔 gap 毫秒向上翻到下一条（动画 animDuration 毫秒）
 */
public class VerticalBannerView extends ViewAnimator {
	/**
	 * The delay in ms between flips; it defaults to 4000 when the attribute is absent.
	 */
	private int mGap;
	private BaseBannerAdapter mAdapter;
	/**
	 * The index of the adapter item shown now; it wraps back to 0 after the last item.
	 */
	private int mPosition;

	public VerticalBannerView(Context context) {
		this(context, null);
	}

	public VerticalBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalBannerView);
		mGap = a.getInteger(R.styleable.VerticalBannerView_gap, 4000);
		int animDuration = a.getInteger(R.styleable.VerticalBannerView_animDuration, 1000);
		// The TypedArray is recycled once both values have been read.
		a.recycle();
		// The in-animation moves from one full height below to the view's own place, and the
		// out-animation moves from its own place to one full height above. Together they make the
		// old item slide up as the new one follows.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(animDuration);
		setInAnimation(in);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(animDuration);
		setOutAnimation(out);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(BaseBannerAdapter adapter) {
		mAdapter = adapter;
		// The count restarts at 0 because the first child is filled with item 0 below.
		mPosition = 0;
		removeAllViews();
		// Only two views are ever created, whatever the item count; they are reused in turn.
		addView(adapter.getView(this));
		addView(adapter.getView(this));
		adapter.setItem(getChildAt(0), adapter.getItem(0));
	}

	public void start() {
		// Removing first means a repeated start never queues a second copy of the task, which
		// would double the flip rate.
		removeCallbacks(mSwitchRunnable);
		if (mAdapter != null && mAdapter.getCount() > 1) {
			postDelayed(mSwitchRunnable, mGap);
		}
	}

	public void stop() {
		removeCallbacks(mSwitchRunnable);
	}

	private Runnable mSwitchRunnable = new Runnable() {
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// 下一条数据放到当前隐藏的那个视图上，再翻过去
			mPosition = (mPosition + 1) % mAdapter.getCount();
			// With two children, 1 - getDisplayedChild() is the hidden one: 0 becomes 1 and 1
			// becomes 0. It gets the new data before it slides in.
			mAdapter.setItem(getChildAt(1 - getDisplayedChild()), mAdapter.getItem(mPosition));
			showNext();
			// The task posts itself again, so flips go on until stop removes it.
			postDelayed(this, mGap);
		}
	};
}
