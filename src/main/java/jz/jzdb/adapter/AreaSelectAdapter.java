/*
 * Backs a menu list of RegionInfo entries, drawing each row with one of two layouts chosen once by
 * the constructor flag: type 1 swaps text color, background and a divider line, type 2 changes
 * only the text color. The selection is kept as the selected item's name, so a row is highlighted
 * whenever its name equals that text, and two entries with the same name highlight together. Every
 * row shares one click listener that reads the row's position tag, records the selection, redraws
 * the list and only then tells the registered OnItemClickListener. Until a selection is recorded,
 * type-1 row 0 is drawn highlighted.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.utils.LogUtils;

/**
 * 左右二级菜单adapter
 * 
 */
public class AreaSelectAdapter extends ArrayAdapter<RegionInfo> {

	/**
	 * Called after the adapter has already stored the new selection and requested a redraw, so the
	 * callback sees the updated state.
	 */
	private OnItemClickListener mOnItemClickListener;
	/**
	 * The same list is given to ArrayAdapter in the constructor, so counts and redraws follow
	 * changes made to it.
	 */
	private List<RegionInfo> mListData;
	private Context context;
	// 点击的HOLDER
	private View.OnClickListener onClickListener;
	/**
	 * Applied in sp to type-1 rows only; it stays 0 until setTextSize is called.
	 */
	private float textSize;
	
	/**
	 * Loaded once and reused as the background of every highlighted row, whereas the normal
	 * background is looked up again from normalDrawbleId on each bind.
	 */
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private String[] mArrayData;
	
	/**
	 * Highlighting compares this name with each row's name rather than comparing positions.
	 */
	private String selectedText = "";
	/**
	 * -1 while nothing has been chosen.
	 */
	private int selectedPos = -1;
	/**
	 * While true, type-1 row 0 is forced into the highlighted style; setSelectedPosition clears it
	 * and isFirstLineSelect can set it again.
	 */
	private boolean isFirstSelect = true;
	private boolean isFirstOrSecondType = false; //是否是需要绘制一二类型数据
	private boolean isShowCount = false; //是否显示当前类别数量
	private boolean isSecondMenu; //是否是二级列表
	private boolean isIconShow = false; //是否显示类别图片
	/**构造函数
	 * @param context
	 * @param listData
	 * @param sId //左边选中时的背景  未选中时切换成 nId       绘制布局下红线也用到这些
	 */
	public AreaSelectAdapter(Context context, List<RegionInfo> listData, int sId, int nId, boolean isSecend) {
		// The resource id passed here is never inflated by ArrayAdapter, because getView below is
		// overridden and builds every row itself.
		super(context, R.string.app_name, listData);
		this.isFirstOrSecondType = isSecend;
		this.context = context;
		mListData = listData;
		selectedDrawble = context.getResources().getDrawable(sId);
		this.normalDrawbleId = nId; 
		init();
		this.isShowCount = false;
	}

	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag is the position getView stored on the row layout, which is how one
				// shared listener knows which row was clicked.
				selectedPos = (Integer) view.getTag();
				// Updates the stored name and redraws before the outer listener is notified.
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, selectedPos);
				}
			}
		};
	}

	/**
	 * pos must be a valid index whenever the list is non-null; for example, pos 3 stores the name
	 * of entry 3, clears the first-row highlight and redraws, so only rows named like entry 3 stay
	 * highlighted.
	 */
	public void setSelectedPosition(int pos) {
		if (mListData != null) {
			selectedPos = pos;
			selectedText = mListData.get(pos).getName();
			isFirstSelect = false;
			notifyDataSetChanged();
		}
	}
	
	// 不闪屏
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
		if(mListData != null && pos < mListData.size()){
			selectedText = mListData.get(pos).getName();
		}
	}

	/**
	 * Checks the array length when the array is set and otherwise the list size; for example, with
	 * 5 list entries a stored 7 yields -1, while 2 is returned as is.
	 */
	public int getSelectedPosition() {
		return mArrayData != null && selectedPos < mArrayData.length ? selectedPos 
				: mListData != null && selectedPos < mListData.size() ? selectedPos : -1;
	}
	
	public void setTextSize(float tSize){
		this.textSize = tSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String itemName = "";
		// A position past the end of the list leaves the name empty instead of throwing.
		if (mListData != null && position < mListData.size()) {
			itemName = mListData.get(position).getName();
			LogUtils.d("position="+position+"  类别"+mListData.get(position).getName());
		}
		// The layout is fixed at construction, so a recycled row always matches the layout this
		// adapter inflates.
		if (convertView == null) { // 初始化好的一行
			if(!isFirstOrSecondType){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_menu_type1, parent, false); 
			}else{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_menu_type2, parent, false); 
			}
			
		}
		
		if(!isFirstOrSecondType){
			ImageView category1_ico = (ImageView) convertView
					.findViewById(R.id.item_category1_ico);
			// The category icon is hidden in every type-1 row of this adapter.
			category1_ico.setVisibility(View.GONE);
			// 分类名称
			TextView category1_text = (TextView) convertView
					.findViewById(R.id.item_category1_text);
			View mMenuLine = convertView
					.findViewById(R.id.item_menu_type1_view);
			// 设置Holder
			RelativeLayout mLinLayout = (RelativeLayout) convertView.findViewById(R.id.item_category1_layout);
			// Re-tagged on every bind because recycled rows move to new positions.
			mLinLayout.setTag(position);
			category1_text.setTag(position);
			category1_text.setText(itemName);
			
			category1_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// 设置颜色和背景
			if (selectedText != null && selectedText.equals(itemName)) {
				category1_text.setTextColor(context.getResources().getColor(
						R.color.orange_color));
				mLinLayout.setBackgroundDrawable(selectedDrawble);
				mMenuLine.setVisibility(View.GONE);
			} else {
				category1_text
						.setTextColor(getContext().getResources().getColor(
								R.color.grey_color2));
				mLinLayout.setBackgroundDrawable(context.getResources()
						.getDrawable(normalDrawbleId));
				mMenuLine.setVisibility(View.VISIBLE);
			}
			// 开始加载时选定颜色
			if (position == 0 && isFirstSelect) {
				category1_text
						.setTextColor(Color.parseColor("#e95f27"));
				mLinLayout.setBackgroundDrawable(selectedDrawble);
				mMenuLine.setVisibility(View.GONE);
			}
			
			// Set again on each bind so recycled rows keep the shared listener.
			mLinLayout.setOnClickListener(onClickListener);
		}else{
			// Type-2 rows ignore textSize and the first-row rule; only the text color marks the
			// selection.
			TextView mItemNameTv = (TextView) convertView.findViewById(R.id.item_category2_text);
			LinearLayout mLinLayout = (LinearLayout) convertView.findViewById(R.id.item_category2_layout);
			mLinLayout.setTag(position);
			mItemNameTv.setText(itemName);
			if (selectedText != null && selectedText.equals(itemName)) {
				mItemNameTv.setTextColor(context.getResources().getColor(
						R.color.orange_color));
			} else {
				mItemNameTv.setTextColor(context.getResources().getColor(
						R.color.grey_color2));
			}
			mLinLayout.setOnClickListener(onClickListener);
			
		}

		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Passing true restores the forced highlight of row 0 until the next setSelectedPosition call.
	 */
	public void isFirstLineSelect(boolean isFirst) {
		this.isFirstSelect = isFirst;
		notifyDataSetChanged();
	}

	public void isSecondMenu(boolean isSecondMenu) {
		this.isSecondMenu = isSecondMenu;
		notifyDataSetChanged();
	}

	public void setIconShow(boolean isIconShow) {
		this.isIconShow = isIconShow;
		notifyDataSetChanged();
	}
}
