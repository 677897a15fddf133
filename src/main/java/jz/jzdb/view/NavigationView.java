/*
 * Android's RelativeLayout is extended into a title bar whose children come from the
 * view_common_head layout. The bar has a back area, a title and a right-hand area with an icon.
 * Both areas send their clicks to this view's onClick, which passes them to the one registered
 * ClickCallback. Until setClickCallback is called, taps on either area do nothing.
 */
package jz.jzdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welravia.jzdb.R;

/**
 * 主色标题栏：左侧返回、标题和右侧图标按钮
 */
public class NavigationView extends RelativeLayout implements View.OnClickListener {
	private TextView mTitleTv;
	private ImageView mLeftImg, mRightImg;
	private View mBackView, mRightView;
	/**
	 * Null until setClickCallback runs; onClick reads it on every tap, so a later call replaces
	 * the receiver.
	 */
	private ClickCallback mCallback;

	public interface ClickCallback {
		void onBackClick();

		void onRightClick();
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this with attachToRoot true makes the layout's views children of this bar, so
		// the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.view_common_head, this, true);
		mTitleTv = (TextView) findViewById(R.id.head_title);
		mLeftImg = (ImageView) findViewById(R.id.head_left);
		mRightImg = (ImageView) findViewById(R.id.head_right_image);
		mBackView = findViewById(R.id.head_left_layout);
		mRightView = findViewById(R.id.head_right_layout);
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	public void setClickCallback(ClickCallback callback) {
		mCallback = callback;
	}

	/**
	 * Gives callers the back area itself, for example to hide it or set their own listener, which
	 * would replace the one set in the constructor.
	 */
	public View getBackView() {
		return mBackView;
	}

	public void setLeftDrawable(int resId) {
		mLeftImg.setImageResource(resId);
	}

	public void setRightDrawable(int resId) {
		mRightImg.setImageResource(resId);
	}

	public void setRightGone() {
		mRightView.setVisibility(View.GONE);
	}

	/**
	 * Only mBackView and mRightView are registered, so any view that is not the back area is
	 * treated as the right area.
	 */
	@Override
	public void onClick(View v) {
		if (mCallback == null) {
			return;
		}
		if (v == mBackView) {
			mCallback.onBackClick();
		} else {
			mCallback.onRightClick();
		}
	}
}
