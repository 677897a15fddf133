/*
 * Backs a category menu list of TypeEntity entries, drawing each row with one of two layouts
 * chosen once by the constructor flag: type 1 shows an icon, text, background and divider line,
 * type 2 only recolors its text. Each type-1 row uses its position as an index into two parallel
 * icon tables, grey for normal and orange for highlighted. The selection is kept as the selected
 * category name, so any row whose name equals it is highlighted. One shared click listener reads
 * the row's position tag, stores the selection, redraws and then calls the registered
 * OnItemClickListener; before any selection, type-1 row 0 is drawn highlighted.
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

import jz.jzdb.entity.TypeEntity;

public class CategoryAdapter extends ArrayAdapter<TypeEntity> {

    /**
     * Invoked only after the adapter has stored the new selection and asked for a redraw.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Same list passed to ArrayAdapter, so counts and redraws follow it.
     */
    private List<TypeEntity> mListData;
    private Context context;
    // 点击的HOLDER
    private View.OnClickListener onClickListener;
    /**
     * Used in sp for type-1 rows only and is 0 until setTextSize is called.
     */
    private float textSize;

    /**
     * Loaded once in the constructor and shared by every highlighted row; the normal background is
     * resolved from normalDrawbleId on each bind.
     */
    private Drawable selectedDrawble;
    private int normalDrawbleId;
    private String[] mArrayData;

    /**
     * Rows are highlighted by comparing this name with their own, not by comparing positions.
     */
    private String selectedText = "";
    private int selectedPos = -1;
    /**
     * While true, type-1 row 0 is forced into the highlighted style; setSelectedPosition clears it
     * and isFirstLineSelect sets it.
     */
    private boolean isFirstSelect = true;
    private boolean isFirstOrSecondType = false; //是否是需要绘制一二类型数据
    private boolean isShowCount = false; //是否显示当前类别数量
    private boolean isSecondMenu; //是否是二级列表
    private boolean isIconShow = false; //是否显示类别图片



    /**
     * Icons for unselected rows, indexed by row position; it holds 22 entries, so type-1 lists
     * with more rows than that would index past its end.
     */
    private int[] mImageGrey = {R.drawable.i_nz, R.drawable.i_ny, R.drawable.i_nx, R.drawable.i_sj,
            R.drawable.i_xj, R.drawable.i_dn, R.drawable.i_3c, R.drawable.i_mr, R.drawable.i_jybh,
            R.drawable.i_bjp, R.drawable.i_jd, R.drawable.i_my, R.drawable.i_cw, R.drawable.i_pkq,
            R.drawable.i_sb,R.drawable.i_car,R.drawable.i_zxc,R.drawable.i_zs,R.drawable.i_gyp,R.drawable.i_scp,
            R.drawable.i_xz,R.drawable.i_other};

    /**
     * Highlighted icons, 22 entries in the same order as mImageGrey so index n is the orange form
     * of grey icon n.
     */
    private int[] mImageOrange = {R.drawable.i_nz_red, R.drawable.i_ny_red, R.drawable.i_nx_red, R.drawable.i_sj_red,
            R.drawable.i_xj_red, R.drawable.i_dn_red, R.drawable.i_3c_red, R.drawable.i_mr_red, R.drawable.i_jybh_red,
            R.drawable.i_bjp_red, R.drawable.i_jd_red, R.drawable.i_my_red, R.drawable.i_cw_red, R.drawable.i_pkq_red,
            R.drawable.i_sb_red, R.drawable.i_car_red, R.drawable.i_zxc_red, R.drawable.i_zs_red, R.drawable.i_gyp_red, R.drawable.i_scp_red,
            R.drawable.i_xz_red, R.drawable.i_other_red
    };


    /**
     * 构造函数
     *
     * @param context
     * @param listData
     * @param sId      //左边选中时的背景  未选中时切换成 nId       绘制布局下红线也用到这些
     */
    public CategoryAdapter(Context context, List<TypeEntity> listData, int sId, int nId, boolean isSecend) {
        // This id is never inflated by ArrayAdapter, since getView is overridden and inflates the
        // rows itself.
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
                // The tag was written by getView, which lets one listener serve every row.
                selectedPos = (Integer) view.getTag();
                // Stores the selection and redraws before the outer callback runs.
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, selectedPos);
                }
            }
        };
    }

    /**
     * pos must be a valid index while the list is non-null; for example, pos 2 stores the category
     * name of entry 2, clears the first-row highlight and triggers a redraw.
     */
    public void setSelectedPosition(int pos) {
        if (mListData != null) {
            selectedPos = pos;
            selectedText = mListData.get(pos).getCategoryName();
            isFirstSelect = false;
            notifyDataSetChanged();
        }
    }

    // 不闪屏
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
        if(mListData != null && pos < mListData.size()){
            selectedText = mListData.get(pos).getCategoryName();
        }
    }

    /**
     * Checks against the array length when the array is set and otherwise against the list size;
     * with 4 entries a stored 6 returns -1 while 1 returns 1.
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
        // A position beyond the list leaves the name empty instead of throwing.
        if (mListData != null && position < mListData.size()) {
            itemName = mListData.get(position).getCategoryName();
        }
        // The layout choice is fixed for the adapter's lifetime, so recycled rows always match.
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
            // 分类名称
            TextView category1_text = (TextView) convertView
                    .findViewById(R.id.item_category1_text);
            View mMenuLine = convertView
                    .findViewById(R.id.item_menu_type1_view);
            // 设置Holder
            RelativeLayout mLinLayout = (RelativeLayout) convertView.findViewById(R.id.item_category1_layout);
            // Re-tagged each bind because a recycled row may now stand for another position.
            mLinLayout.setTag(position);
            category1_text.setTag(position);
            category1_text.setText(itemName);

            category1_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Sets the grey icon first; the branches below overwrite it for the highlighted case.
            category1_ico.setBackgroundResource(mImageGrey[position]);
            // 设置颜色和背景
            if (selectedText != null && selectedText.equals(itemName)) {
                category1_text.setTextColor(context.getResources().getColor(
                        R.color.orange_color));
                mLinLayout.setBackgroundDrawable(selectedDrawble);
                category1_ico.setBackgroundResource(mImageOrange[position]);
                mMenuLine.setVisibility(View.GONE);
            } else {
                category1_text
                        .setTextColor(getContext().getResources().getColor(
                                R.color.grey_color2));
                mLinLayout.setBackgroundDrawable(context.getResources()
                        .getDrawable(normalDrawbleId));
                mMenuLine.setVisibility(View.VISIBLE);
                category1_ico.setBackgroundResource(mImageGrey[position]);
            }
            // 开始加载时选定颜色
            if (position == 0 && isFirstSelect) {
                category1_text
                        .setTextColor(Color.parseColor("#e95f27"));
                mLinLayout.setBackgroundDrawable(selectedDrawble);
                category1_ico.setBackgroundResource(mImageOrange[0]);
                mMenuLine.setVisibility(View.GONE);
            }

            // Reattached on each bind so recycled rows keep the shared listener.
            mLinLayout.setOnClickListener(onClickListener);
        }else{
            // Type-2 rows ignore icons, textSize and the first-row rule; only the text color
            // changes.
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
     * Passing true brings back the forced row-0 highlight until setSelectedPosition is called
     * again.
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
