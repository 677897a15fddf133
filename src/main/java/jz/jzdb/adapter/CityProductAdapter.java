/*
 * Binds ProductEntity records for the city station list through QuickAdapter's convert hook,
 * filling in only each product's title.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ProductEntity;

/**
 * 城市分站使用的 listview 适配器
 * 
 *
 */
public class CityProductAdapter extends QuickAdapter<ProductEntity> {

	public CityProductAdapter(Context context, int layoutResId,
			List<ProductEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ProductEntity item) {
		// The title is the only field set on each row.
		helper.setText(R.id.item_main_hot_title, item.getTitle());
	}
}
