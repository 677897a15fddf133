/*
 * Wraps one RecyclerView row and caches its child views by id, so each findViewById runs once per
 * holder. Each setter fetches a view through getView, changes one property and returns this, so
 * calls can chain. position is set by BaseQuickAdapter on every bind and read by its click
 * listeners.
 */
package jz.jzdb.base_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import jz.jzdb.utils.ImageLoderUtils;

/**
 * 一行的ViewHolder：缓存子View并提供常用的设置方法
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final Context context;
	/**
	 * Package-private so BaseQuickAdapter can update it on bind; it holds the row's last bound
	 * adapter position.
	 */
	int position;

	public BaseAdapterHelper(Context context, View itemView) {
		super(itemView);
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// A lookup that finds nothing caches null, which is treated as a miss, so the lookup is
		// retried on the next call.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		// This is an unchecked cast: asking for the wrong type fails with ClassCastException where
		// the result is assigned.
		return (T) view;
	}

	public TextView getTextView(int viewId) {
		return getView(viewId);
	}

	public ImageView getImageView(int viewId) {
		return getView(viewId);
	}

	public BaseAdapterHelper setText(int viewId, CharSequence value) {
		getTextView(viewId).setText(value);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int textColor) {
		getTextView(viewId).setTextColor(textColor);
		return this;
	}

	public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
		// textColorRes is a color resource id resolved through the context, unlike setTextColor,
		// which takes a color value.
		getTextView(viewId).setTextColor(context.getResources().getColor(textColorRes));
		return this;
	}

	public BaseAdapterHelper setTextSize(int viewId, float size) {
		getTextView(viewId).setTextSize(size);
		return this;
	}

	public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		getView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		getImageView(viewId).setImageResource(imageResId);
		return this;
	}

	public BaseAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
		getImageView(viewId).setImageBitmap(bitmap);
		return this;
	}

	/** 网络图片，地址可以为空 */
	public BaseAdapterHelper setImageUrlWithNull(int viewId, String imageUrl) {
		ImageLoderUtils.displayImage(imageUrl, getImageView(viewId));
		return this;
	}

	public BaseAdapterHelper setImageUrlForMenu(int viewId, String imageUrl) {
		ImageLoderUtils.displayImageForMenu(imageUrl, getImageView(viewId));
		return this;
	}

	public BaseAdapterHelper setImageUrlForPerson(int viewId, String imageUrl) {
		ImageLoderUtils.displayImageForPer(imageUrl, getImageView(viewId));
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		// Hiding uses GONE, so the view also gives up its layout space.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setChecked(int viewId, boolean checked) {
		((Checkable) getView(viewId)).setChecked(checked);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
