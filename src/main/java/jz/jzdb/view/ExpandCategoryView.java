/*
 * Builds a two-level category menu from TypeEntity items: a left list of top categories and a
 * right list of sub-categories. Both come from the same layout. The caller loads each column with
 * setMenuFirst or setMenuSecond. Each of these clears and refills the list object its adapter was
 * built on, then notifies that adapter. Left taps report position and category name to
 * OnSelectFirstLister. Right taps save the category name as the shown text, then report it to
 * OnSelectListener.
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

import jz.jzdb.adapter.CategoryAdapter;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.interfaces.ViewBaseAction;
import jz.jzdb.utils.LogUtils;

/**
 * 二级菜单栏
 * 
 */
public class ExpandCategoryView extends LinearLayout implements ViewBaseAction {
	private ListView regionListView, plateListView;
	private CategoryAdapter earaListViewAdapter, plateListViewAdapter;

	/**
	 * These lists are given to the adapters in init and must be refilled in place, never replaced,
	 * or the adapters would keep drawing the old contents.
	 */
	private ArrayList<TypeEntity> groups = new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> childrenItem = new ArrayList<TypeEntity>();;
	private SparseArray<ArrayList<String>> children = new SparseArray<ArrayList<String>>();

	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private Context context;
	private OnSelectListener mOnSelectListener;
	private OnSelectFirstLister mOnSelectFirstLister;// 处理第一个listview单击事件
	private ArrayList<TypeEntity> mList;
	/**
	 * getShowText returns this initial text until a right-column category is tapped.
	 */
	private String showString = "不限";

	public ExpandCategoryView(Context context, AttributeSet attrs, LinkedList<TypeEntity> categories) {
		super(context, attrs);
		this.context = context;
		// context is stored before init runs; init ends by scrolling both lists to their stored
		// positions.
		init(context);
	}

	public ExpandCategoryView(Context context, LinkedList<TypeEntity> categories) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated children sit directly in this layout, which
		// is what makes the two lookups below work.
		inflate.inflate(R.layout.view_expand_category, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		this.setBackgroundResource(R.color.whiteColor);
		mList = new ArrayList<TypeEntity>();

		earaListViewAdapter = new CategoryAdapter(context, groups, R.drawable.choose_item_selected, R.color.item_click,
				false);
		earaListViewAdapter.setTextSize(17);
		// The selection is set without notifying the adapter, since groups has no items yet.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.isSecondMenu(true);
		earaListViewAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectFirstLister != null) {
					// When no categories are loaded, the tap only shows a toast. Without a
					// registered listener, nothing happens.
					if (groups == null || groups.size() == 0) {
						Toast.makeText(context, "无子集数据", Toast.LENGTH_LONG).show();
					} else {
						mOnSelectFirstLister.getValue(position, groups.get(position).getCategoryName());
					}
				}
			}
		});
		plateListViewAdapter = new CategoryAdapter(context, childrenItem, R.drawable.choose_item_selected, R.color.whiteColor, true);
		plateListViewAdapter.isSecondMenu(false);
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The category name is saved even when no listener is set, so getShowText still
				// follows the last tap.
				showString = childrenItem.get(position).getCategoryName();
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(position, showString);
				}
			}
		});
		setDefaultSelect();
	}

	/**
	 * Both lists scroll to their stored positions, which are never changed from 0 in this class.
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
	 * Both ViewBaseAction callbacks only write a log line.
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
	 * Copies the entries into the left adapter's list and redraws it; passing null makes addAll
	 * throw.
	 */
	public void setMenuFirst(ArrayList<TypeEntity> mMenuList) {
		groups.clear();
		groups.addAll(mMenuList);
		earaListViewAdapter.notifyDataSetChanged();
	}

	public void setMenuSecond(ArrayList<TypeEntity> mMenuList) {
		childrenItem.clear();
		childrenItem.addAll(mMenuList);
		plateListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Forwards the flag unchanged to the left adapter.
	 */
	public void setFirstLineSelect(boolean isFirst){
		earaListViewAdapter.isFirstLineSelect(isFirst);
	}
}
