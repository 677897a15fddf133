/*
 * A bottom navigation bar that turns taps into fragment switches. addTab inflates a tab view,
 * keeps a holder with its fragment class, parameters and index in a list and as the view's tag,
 * and draws it unselected. Selecting a tab, by click or by index, hides every other tab's fragment
 * and shows the chosen one, creating and adding it to the container on first use. It also
 * recolours all icons and titles. Fragments are found by tab title used as their tag, so titles
 * must be unique, and the context must be a FragmentActivity.
 */
package jz.jzdb.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

/**
 * 底部导航栏：每个Tab对应一个Fragment，显示在containerId指定的容器里
 */
public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {
	private final List<ViewHolder> mViewHolderList = new ArrayList<ViewHolder>();
	private final int mMainContentLayoutId;
	private final ColorStateList mNormalTextColor;
	private final ColorStateList mSelectedTextColor;
	private final float mTabTextSize;
	/**
	 * -1 means nothing is selected yet, so the first selection always proceeds.
	 */
	private int mCurrentSelectedTab = -1;

	public MainNavigateTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
		mNormalTextColor = a.getColorStateList(R.styleable.MainNavigateTabBar_navigateTabTextColor);
		mSelectedTextColor = a.getColorStateList(R.styleable.MainNavigateTabBar_navigateTabSelectedTextColor);
		// 0 when the attribute is absent; a real container id is needed before any fragment can be
		// added.
		mMainContentLayoutId = a.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
		// 0 means no size was given, so tabs keep the layout's text size.
		mTabTextSize = a.getDimensionPixelSize(R.styleable.MainNavigateTabBar_navigateTabTextSize, 0);
		a.recycle();
	}

	/** Tab的图标和标题 */
	public static class TabParam {
		public int iconResId;
		public int iconSelectedResId;
		public String title;

		public TabParam(int iconResId, int iconSelectedResId, String title) {
			this.iconResId = iconResId;
			this.iconSelectedResId = iconSelectedResId;
			this.title = title;
		}
	}

	private static class ViewHolder {
		Class<? extends Fragment> fragmentClass;
		TabParam param;
		ImageView icon;
		TextView title;
		int index;
	}

	public void addTab(Class<? extends Fragment> fragmentClass, TabParam param) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_bottom, this, false);
		ViewHolder holder = new ViewHolder();
		holder.fragmentClass = fragmentClass;
		holder.param = param;
		// The index equals the position in the list and among the child views.
		holder.index = mViewHolderList.size();
		holder.icon = (ImageView) view.findViewById(R.id.tab_icon);
		holder.title = (TextView) view.findViewById(R.id.tab_title);
		holder.title.setText(param.title);
		if (mTabTextSize > 0) {
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
		}
		view.setTag(holder);
		view.setOnClickListener(this);
		mViewHolderList.add(holder);
		// Width 0 with weight 1 shares the bar's width equally among tabs.
		addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		// Every new tab starts unselected, even after another tab has been selected.
		select(holder, false);
	}

	/**
	 * 重建时FragmentManager已恢复各Tab的Fragment，按tag找回，切换时隐藏未选中的，这里无需再读取
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Same as setCurrentSelectedTab, and ignores indexes out of range.
	 */
	public void setDefaultSelectedTab(int index) {
		setCurrentSelectedTab(index);
	}

	public void setCurrentSelectedTab(int index) {
		if (index >= 0 && index < mViewHolderList.size()) {
			showFragment(mViewHolderList.get(index));
		}
	}

	@Override
	public void onClick(View v) {
		showFragment((ViewHolder) v.getTag());
	}

	private void showFragment(ViewHolder holder) {
		// 没有Fragment的Tab（发布）不切换
		if (holder.fragmentClass == null || holder.index == mCurrentSelectedTab) {
			// Repeat taps on the current tab also stop here, so mCurrentSelectedTab stays
			// unchanged.
			return;
		}
		FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (ViewHolder other : mViewHolderList) {
			// Every tab's fragment is looked up by title, only already-added ones are hidden, and
			// each tab's look is refreshed in the same pass.
			Fragment fragment = fm.findFragmentByTag(other.param.title);
			if (fragment != null && other != holder) {
				transaction.hide(fragment);
			}
			select(other, other == holder);
		}
		Fragment fragment = fm.findFragmentByTag(holder.param.title);
		if (fragment == null) {
			// instantiate calls the fragment's no-argument constructor, so every tab fragment
			// needs one.
			fragment = Fragment.instantiate(getContext(), holder.fragmentClass.getName());
			transaction.add(mMainContentLayoutId, fragment, holder.param.title);
		} else {
			transaction.show(fragment);
		}
		// Allowing state loss lets a switch run after onSaveInstanceState without throwing, but
		// such a switch may be missing after restore.
		transaction.commitAllowingStateLoss();
		// Set only after a switch is committed.
		mCurrentSelectedTab = holder.index;
	}

	private void select(ViewHolder holder, boolean selected) {
		int icon = selected ? holder.param.iconSelectedResId : holder.param.iconResId;
		// An icon id of 0 leaves the current image, and a null colour list leaves the current text
		// colour.
		if (icon != 0) {
			holder.icon.setImageResource(icon);
		}
		ColorStateList color = selected ? mSelectedTextColor : mNormalTextColor;
		if (color != null) {
			holder.title.setTextColor(color);
		}
	}
}
