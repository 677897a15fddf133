/*
 * A filter bar. setValue builds one toggle button per filter view and one shared popup half the
 * screen tall. A tap closes any open popup and, if the button became checked, shows that button's
 * view below the bar, or below a title view when isScrollView is set. The popup's dismiss callback
 * alone unchecks the button and hides the view via selectPosition, so every close path, including
 * onPressBack, passes through it. Each view in the array must implement ViewBaseAction.
 */
package jz.jzdb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.interfaces.ViewBaseAction;

/**
 * 筛选栏：一排切换按钮，每个按钮在下方弹出对应的筛选视图（ViewBaseAction），再点一次收起
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	/**
	 * Buttons and views share indexes: button i opens view i.
	 */
	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	/**
	 * Index of the tab whose popup was last shown; -1 until one is shown.
	 */
	private int selectPosition = -1;
	/** 在滚动布局中时，弹窗挂在标题栏下方并下移本栏的高度 */
	private boolean isScroll;
	private View mTitleView;
	private int mScrollHeight;
	private OnButtonClickListener mOnButtonClickListener;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		mViewArray = viewArray;
		mPopupWindow = new PopupWindow(getContext());
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Half the screen height, whatever the content.
		mPopupWindow.setHeight(getResources().getDisplayMetrics().heightPixels / 2);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOnDismissListener(this);
		// The loop runs over viewArray, so textArray needs at least as many titles.
		for (int i = 0; i < viewArray.size(); i++) {
			ToggleButton tButton = (ToggleButton) LayoutInflater.from(getContext()).inflate(R.layout.toggle_button, this, false);
			addView(tButton);
			mToggleButtons.add(tButton);
			// setTitle looks the button up by index, so it must run after the button is added to
			// mToggleButtons.
			setTitle(textArray.get(i), i);
			final int position = i;
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The toggle has already flipped when onClick runs, so isChecked gives the new
					// state.
					boolean open = ((ToggleButton) view).isChecked();
					// Dismissing triggers onDismiss for the previous tab. Tapping the open tab
					// therefore just closes it, and tapping another switches to it.
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					if (open) {
						showPopup(position);
					}
				}
			});
		}
	}

	private void showPopup(int position) {
		selectPosition = position;
		mToggleButtons.get(position).setChecked(true);
		if (mOnButtonClickListener != null) {
			mOnButtonClickListener.onClick(position);
		}
		// One popup serves all tabs, so its content is swapped before it is shown.
		mPopupWindow.setContentView(mViewArray.get(position));
		if (isScroll) {
			// mScrollHeight is the vertical offset below the title view.
			mPopupWindow.showAsDropDown(mTitleView, 0, mScrollHeight);
		} else {
			mPopupWindow.showAsDropDown(this);
		}
		((ViewBaseAction) mViewArray.get(position)).show();
	}

	@Override
	public void onDismiss() {
		((ViewBaseAction) mViewArray.get(selectPosition)).hide();
		mToggleButtons.get(selectPosition).setChecked(false);
	}

	/**
	 * Setting the on and off text keeps toggling from replacing the title with the default on/off
	 * labels.
	 */
	public void setTitle(String valueText, int position) {
		ToggleButton tButton = mToggleButtons.get(position);
		tButton.setTextOn(valueText);
		tButton.setTextOff(valueText);
		tButton.setText(valueText);
	}

	public String getTitle(int position) {
		return mToggleButtons.get(position).getText().toString();
	}

	/** 收起弹窗；有弹窗被收起时返回 true */
	public boolean onPressBack() {
		// mPopupWindow stays null until setValue, so this is safe to call earlier.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Takes effect the next time a tab opens; with isScroll true, titleView must be non-null.
	 */
	public void isScrollView(boolean isScroll, View titleView, int height) {
		this.isScroll = isScroll;
		mTitleView = titleView;
		mScrollHeight = height;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mOnButtonClickListener = listener;
	}

	public interface OnButtonClickListener {
		void onClick(int selectPosition);
	}
}
