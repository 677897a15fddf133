/*
 * Binds each favorited product to a row showing its title, price, area, relative time, first
 * image, and a check box that reflects the favorite flag. Each time convert binds a row, it
 * attaches a fresh listener to the box, and toggling the box reports the new checked state and the
 * row position to the OnFavoCheckListener set through setOnFavoCheckListener.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.TimeUtils;

public class MyFavoAdapter extends QuickAdapter<ProductEntity> {
	private OnFavoCheckListener mFavoCheckListener;
	/**
	 * This field is overwritten on every bind, so it only holds the check box of the row bound
	 * most recently.
	 */
	private CheckBox mCheckBox;

	public MyFavoAdapter(Context context, int layoutResId, List<ProductEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, ProductEntity item) {
		helper.setText(R.id.item_main_hot_title, item.getTitle());
		helper.setText(R.id.item_hot_price, "￥" + BaseUtils.decimalTwoPlaces(item.getPrice()));
		helper.setText(R.id.item_hot_area, subCity(item.getArea()));

		// Times must have at least 19 characters or substring throws; the "T" separator becomes a
		// space, giving the "yyyy-MM-dd HH:mm:ss" form that compareDate receives.
		LogUtils.d(item.getTimes().replace("T", " ").substring(0, 19));

		helper.setText(R.id.item_hot_time,
				TimeUtils.getInstatnce().compareDate(item.getTimes().replace("T", " ").substring(0, 19)));
		helper.setImageUrlWithNull(R.id.item_main_hot_image, item.getImgList().split(";")[0]);

		mCheckBox = (CheckBox) helper.getView(R.id.item_favo_cb);
		subCity(item.getArea());

		// The old row's listener is removed first, so setting the check sends no toggle.
		mCheckBox.setOnCheckedChangeListener(null);
		// A favorite value of 0 leaves the box unchecked, and any other value checks it.
		if (item.getFavorite() == 0) {
			helper.setChecked(R.id.item_favo_cb, false);
		} else {
			helper.setChecked(R.id.item_favo_cb, true);
		}
		// The new listener is attached only after the box is set, so only the user's own taps
		// reach onFavoCheck.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mFavoCheckListener != null) {
					mFavoCheckListener.onFavoCheck(isChecked, helper.getPosition());

				}
			}
		});

	}

	/** 截取城市 */
	private String subCity(String area) {

		// With two space-separated parts, "省" and "市" are dropped from the first: "广东省 深圳市" gives
		// "广东 深圳市". With three parts, the middle one goes through BaseUtils.cityFromat and is
		// joined with the third. Any other count, or an empty area, gives "未知区域".
		if (!TextUtils.isEmpty(area)) {
			String[] arrayString = area.split(" ");
			if (arrayString != null && arrayString.length == 2) {
				String cityName = arrayString[0].replace("省", "").replace("市", "");
				return cityName + " " + arrayString[1];
			} else if (arrayString != null && arrayString.length == 3) {
				String cityName = BaseUtils.cityFromat(arrayString[1]);
				return cityName + " " + arrayString[2];
			}
		}
		return "未知区域";
	}

	public void setOnFavoCheckListener(OnFavoCheckListener mListener) {
		mFavoCheckListener = mListener;
	}

	public interface OnFavoCheckListener {
		public void onFavoCheck(boolean isChecked, int position);
	}

}
