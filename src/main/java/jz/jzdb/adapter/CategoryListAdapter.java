/*
 * Binds ProductEntity records to product rows through QuickAdapter's convert hook, showing title,
 * formatted price, a shortened area, a relative time from TimeUtils and the first listed image.
 * The area is shortened by splitting on spaces and handling two-part and three-part values, with
 * every other form shown as 未知区域.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.TimeUtils;

public class CategoryListAdapter extends QuickAdapter<ProductEntity> {

	public CategoryListAdapter(Context context, int layoutResId,
			List<ProductEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ProductEntity item) {
		helper.setText(R.id.item_main_hot_title, item.getTitle());
		helper.setText(R.id.item_hot_price,"￥"+BaseUtils.decimalTwoPlaces(item.getPrice()));
		helper.setText(R.id.item_hot_area, subCity(item.getArea()));
		// The timestamp has its T replaced and is cut to 19 characters before comparison, so it
		// must be at least 19 characters long.
		helper.setText(
				R.id.item_hot_time,
				TimeUtils.getInstatnce().compareDate(
						item.getTimes().replace("T", " ")
								.substring(0, 19)));

		// imgList holds image paths separated by semicolons; only the first one is shown.
		helper.setImageUrlWithNull(R.id.item_main_hot_image, item.getImgList().split(";")[0]);

		subCity(item.getArea());
	}
	
/**
 * For two parts, 省 and 市 are removed from the first, so "A省 B区" becomes "A B区"; for three parts
 * the middle goes through cityFromat and the last is appended, so "P C D" gives cityFromat("C") +
 * " D".
 */
private String subCity(String area){
	if(!TextUtils.isEmpty(area) ){
		String[] arrayString = area.split(" ");
		if (arrayString!=null && arrayString.length == 2) {
			return arrayString[0].replace("省", "").replace("市", "")+ " " + arrayString[1];
		}else if( arrayString!=null && arrayString.length == 3){
			return BaseUtils.cityFromat(arrayString[1]) + " " + arrayString[2];
		}
		
	}
	return "未知区域";

}
}
