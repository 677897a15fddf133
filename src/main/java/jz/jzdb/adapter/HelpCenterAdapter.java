/*
 * Fills each help center row with its entry's title and content text through the QuickAdapter
 * helper, one entity per row in list order.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.HelpCenterEntity;

/**
 * 帮助中心列表的适配器
 */
public class HelpCenterAdapter extends QuickAdapter<HelpCenterEntity> {

	public HelpCenterAdapter(Context context, int layoutResId,
			List<HelpCenterEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, HelpCenterEntity item) {
		helper.setText(R.id.help_center_title, item.getTitle());
		helper.setText(R.id.help_center_content, item.getContent());
	}

}
