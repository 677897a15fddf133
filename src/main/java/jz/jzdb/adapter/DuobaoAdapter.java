/*
 * Binds product rows whose only filled view is a countdown TimeTextView, which is given the same
 * fixed times on every bind.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.view.TimeTextView;

public class DuobaoAdapter extends QuickAdapter<ProductEntity> {

	public DuobaoAdapter(Context context, int layoutResId,
			List<ProductEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ProductEntity item) {

		TimeTextView mTimeTv = (TimeTextView) helper.getTextView(R.id.item_duobao_time);
		mTimeTv.setTimes(new long[] { 0, 20, 11, 22 });
		//只被运行一次（默认倒计时只运行一次）
		if (!mTimeTv.isRun()) {
			mTimeTv.run();
		}

	}

}
