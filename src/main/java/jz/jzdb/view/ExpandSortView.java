/*
 * Shows a single list of five fixed sort choices, built in init from labels only. When an item is
 * tapped and a listener is registered, its label becomes the shown text. The listener then gets
 * the entry's id as text together with that label.
 */
package jz.jzdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.CategoryAdapter;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.interfaces.ViewBaseAction;

/**
 * 排序条件
 * 
 */
public class ExpandSortView extends RelativeLayout implements ViewBaseAction {

	private Context mContext;

	private ListView mListView;
	private CategoryAdapter adapter;
	private String mDistance = null;
	/**
	 * Returned by getShowText until a choice is tapped while a listener is set.
	 */
	private String showText = "item1";
	private OnSelectListener mOnSelectListener;

	private ArrayList<TypeEntity> mTypeList = new ArrayList<TypeEntity>();

	public ExpandSortView(Context context) {
		super(context);
		init(context);
	}

	public ExpandSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExpandSortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 获取选中的值
	 * @return
	 */
	public String getShowText() {
		return showText;
	}

	private void init(Context context) {
		mContext = context;
		// Passing this as the root attaches the inflated layout to this view, so the list lookup
		// below finds it.
		LayoutInflater.from(context).inflate(R.layout.view_expand_sort, this);
		setBackgroundResource(R.color.whiteColor);
		mListView = (ListView) findViewById(R.id.view_expand_sort_listview);
		TypeEntity mType = new TypeEntity("默认排序");
		TypeEntity mType1 = new TypeEntity("最新发布");
		TypeEntity mType2 = new TypeEntity("离我最近");
		TypeEntity mType3 = new TypeEntity("价格最低");
		TypeEntity mType4 = new
				TypeEntity("价格最高");
		// List order fixes the positions the adapter reports: 0 is the first label created above,
		// 4 the last.
		mTypeList.add(mType);
		mTypeList.add(mType1);
		mTypeList.add(mType2);
		mTypeList.add(mType3);
		mTypeList.add(mType4);
		// Both colour arguments are the same white, so selected and normal rows get the same
		// colour setting.
		adapter = new CategoryAdapter(context, mTypeList, R.color.white, R.color.white, true);
		adapter.setTextSize(17);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// showText is updated only inside this check, so taps made before a listener is
				// registered leave it unchanged.
				if (mOnSelectListener != null) {
					showText = mTypeList.get(position).getCategoryName();
					// The id is turned into text by string concatenation, giving its decimal form.
					mOnSelectListener.getValue(mTypeList.get(position).getCategoryId() + "", showText);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String mDistance, String showText);
	}

	/**
	 * Both ViewBaseAction callbacks are empty here.
	 */
	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

}
