/*
 * Base adapter for VerticalBannerView. Subclasses create item views with getView and fill them
 * with setItem, while count and item lookup read the constructor's list.
 */
package jz.jzdb.view;

import android.view.View;

import java.util.List;

/**
 * VerticalBannerView 的数据适配器：getView 生成条目视图，setItem 把一条数据显示到视图上
 */
public abstract class BaseBannerAdapter<T> {
	/**
	 * Kept by reference, so later changes to the list show in getCount and getItem.
	 */
	private List<T> mDatas;

	public BaseBannerAdapter(List<T> datas) {
		mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public T getItem(int position) {
		return mDatas.get(position);
	}

	public abstract View getView(VerticalBannerView parent);

	public abstract void setItem(View view, T data);
}
