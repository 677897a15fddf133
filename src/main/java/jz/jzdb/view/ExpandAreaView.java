/*
 * Builds a two-column picker of RegionInfo items from a layout: a left list of groups and a right
 * list of sub-items. The caller fills the columns with setMenuFirst and setMenuSecond. Each call
 * refills the list objects that the two adapters were built on and tells the adapter to redraw. A
 * tap on the left column sends its position and name to OnSelectFirstLister. A tap on the right
 * column stores the name as the shown text and sends it to OnSelectListener.
 */
package jz.jzdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import welravia.jzdb.R;

import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.adapter.AreaSelectAdapter;
import jz.jzdb.interfaces.ViewBaseAction;
import jz.jzdb.utils.LogUtils;

public class ExpandAreaView extends LinearLayout implements ViewBaseAction {
	private ListView regionListView, plateListView;
	private AreaSelectAdapter earaListViewAdapter, plateListViewAdapter;

	/**
	 * Both lists are handed to the adapters in init, so they must be cleared and refilled in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<RegionInfo> groups = new ArrayList<RegionInfo>();
	private ArrayList<RegionInfo> childrenItem = new ArrayList<RegionInfo>();;
	private SparseArray<ArrayList<String>> children = new SparseArray<ArrayList<String>>();

	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private Context context;
	private OnSelectListener mOnSelectListener;
	private OnSelectFirstLister mOnSelectFirstLister;// 处理第一个listview单击事件
	private ArrayList<RegionInfo> mList;
	/**
	 * Returned by getShowText until an item in the right column is tapped.
	 */
	private String showString = "不限";

	public ExpandAreaView(Context context, AttributeSet attrs, LinkedList<RegionInfo> regions) {
		super(context, attrs);
		this.context = context;
		// init needs context stored first; it also calls setDefaultSelect, so the lists start
		// scrolled to their stored positions.
		init(context);
	}

	public ExpandAreaView(Context context, LinkedList<RegionInfo> regions) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view puts the inflated children directly under this layout, so the
		// findViewById calls below can find both lists.
		inflate.inflate(R.layout.view_expand_category, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		this.setBackgroundResource(R.color.whiteColor);
		mList = new ArrayList<RegionInfo>();

		earaListViewAdapter = new AreaSelectAdapter(context, groups, R.drawable.choose_item_selected,
				R.color.item_click, false);
		earaListViewAdapter.setTextSize(17);
		// The position is set without a redraw because groups is still empty here.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.isSecondMenu(true);
		earaListViewAdapter.setOnItemClickListener(new AreaSelectAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectFirstLister != null) {
					// With no groups loaded, a tap shows a toast instead of calling the listener.
					// With no listener set, the tap does nothing at all.
					if (groups == null || groups.size() == 0) {
						Toast.makeText(context, "无子集数据", Toast.LENGTH_LONG).show();
					} else {
						mOnSelectFirstLister.getValue(position, groups.get(position).getName());
					}
				}
			}
		});
		plateListViewAdapter = new AreaSelectAdapter(context, childrenItem, R.drawable.choose_item_selected,
				R.color.whiteColor, true);
		plateListViewAdapter.isSecondMenu(false);
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new AreaSelectAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The text is saved before the listener check, so getShowText reflects the tap
				// even when no listener is registered.
				showString = childrenItem.get(position).getName();
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(position, showString);
				}
			}
		});
		setDefaultSelect();
	}

	/**
	 * Scrolls both lists to the stored positions, which stay 0 in this class.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setOnSelectFirstListener(OnSelectFirstLister onSelectFirstListener) {
		mOnSelectFirstLister = onSelectFirstListener;
	}

	public interface OnSelectListener {
		void getValue(int position, String showText);
	}

	public interface OnSelectFirstLister {
		void getValue(int position, String name);
	}

	/**
	 * hide and show only log and change no state.
	 */
	@Override
	public void hide() {
		LogUtils.d("left hide--------->");
	}

	@Override
	public void show() {
		LogUtils.d("left show--------->");
	}

	/**
	 * Copies the items into the list the left adapter holds; a null argument would throw from
	 * addAll before the redraw.
	 */
	public void setMenuFirst(ArrayList<RegionInfo> mMenuList) {
		groups.clear();
		groups.addAll(mMenuList);
		earaListViewAdapter.notifyDataSetChanged();
	}

	public void setMenuSecond(ArrayList<RegionInfo> mMenuList) {
		childrenItem.clear();
		childrenItem.addAll(mMenuList);
		plateListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Passed straight to the left column's adapter.
	 */
	public void setFirstLineSelect(boolean isFirst) {
		earaListViewAdapter.isFirstLineSelect(isFirst);
	}
}
