/*
 * The view_titlebar_while layout is inflated into a RelativeLayout with a back button, a title and
 * a text button on the right. Both buttons click through to onClick, which tells the registered
 * ClickCallback which one was pressed.
 */
package jz.jzdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welravia.jzdb.R;

/**
 * 白色标题栏：返回按钮、标题和右侧按钮
 */
public class NavigationWhileView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Only the title and the right text are kept; the back button is looked up by id once, in the
	 * constructor, to set its listener.
	 */
	private TextView mTitleTv, mRightTv;
	private ClickCallback mCallback;

	public interface ClickCallback {
		void onBackClick();

		void onRightClick();
	}

	public NavigationWhileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_titlebar_while, this, true);
		mTitleTv = (TextView) findViewById(R.id.head_title);
		mRightTv = (TextView) findViewById(R.id.titlebar_while_right);
		findViewById(R.id.titlebar_while_back).setOnClickListener(this);
		mRightTv.setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	public void setClickCallback(ClickCallback callback) {
		mCallback = callback;
	}

	/**
	 * getRightView and getRightImage both return the same right-hand TextView.
	 */
	public TextView getRightView() {
		return mRightTv;
	}

	public View getRightImage() {
		return mRightTv;
	}

	/**
	 * The arguments go left, top, right, bottom, so the drawable sits to the right of the text,
	 * and 0 clears the other three sides.
	 */
	public void setRightDrawable(int resId) {
		mRightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	public void setRightGone() {
		mRightTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Taps before a callback is set are dropped.
		if (mCallback == null) {
			return;
		}
		// The click is routed by id rather than by identity; only the back button and mRightTv
		// listen, so any other id means the right button.
		if (v.getId() == R.id.titlebar_while_back) {
			mCallback.onBackClick();
		} else {
			mCallback.onRightClick();
		}
	}
}
