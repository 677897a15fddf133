/*
 * Builds a RecyclerView list from a layout id and a data list, and subclasses only fill each row
 * in convert. It keeps its own copy of the data and attaches click and long-click handlers once
 * per created row. Every change made through its mutators refreshes the whole list.
 */
package jz.jzdb.base_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用适配器：子类只需实现convert绑定一行数据
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper> {

	protected final Context context;
	protected final int layoutResId;
	protected final List<T> data;
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}

	public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// Copies the caller's list, so later changes to that list are not seen here; a null list
		// starts empty.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		final BaseAdapterHelper helper = new BaseAdapterHelper(context, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// helper.position is read at click time, so a recycled row reports the item it
					// is currently bound to.
					mOnItemClickListener.onItemClick(v, helper.position);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnItemLongClickListener == null) {
					// With no listener set, returning false leaves the long press unhandled.
					return false;
				}
				mOnItemLongClickListener.onItemLongClick(v, helper.position);
				return true;
			}
		});
		return helper;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(BaseAdapterHelper helper, int position) {
		helper.position = position;
		// onCreateViewHolder always builds a plain BaseAdapterHelper, so a subclass that types H
		// as a subclass of it would fail here at run time.
		convert((H) helper, getItem(position));
	}

	protected abstract void convert(H helper, T item);

	public void add(T elem) {
		data.add(elem);
		notifyDataSetChanged();
	}

	public void add(int location, T elem) {
		data.add(location, elem);
		notifyDataSetChanged();
	}

	public void addAll(List<T> elem) {
		data.addAll(elem);
		notifyDataSetChanged();
	}

	public void remove(T elem) {
		// Removes only the first element equal to elem.
		data.remove(elem);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> elem) {
		data.clear();
		data.addAll(elem);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
