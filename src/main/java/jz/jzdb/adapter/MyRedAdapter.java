/*
 * Binds each red packet to a row showing its amount, the sender's nickname, and a shortened trade
 * time.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.MyRedPackage;
import jz.jzdb.utils.BaseUtils;

/**
 * 我的红包
 */
public class MyRedAdapter extends QuickAdapter<MyRedPackage> {
	private String mTempTime;

	public MyRedAdapter(Context context, int layoutResId, List<MyRedPackage> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, MyRedPackage item) {
		helper.setText(R.id.item_my_red_price, "￥" + BaseUtils.decimalTwoPlaces(item.getPrice()));
		helper.setText(R.id.item_my_red_from, item.getUserNickName());
		// The trade time must have at least 19 characters; after "T" becomes a space, "yyyy-MM-dd
		// HH:mm:ss" is cut to indices 5 through 16, which shows "MM-dd HH:mm".
		mTempTime = item.getTradeTime().replace("T", " ").substring(0, 19);
		helper.setText(R.id.item_my_red_time, mTempTime.substring(5, mTempTime.length() - 3));

	}

}
