/*
 * Binds shipping addresses into rows showing name, mobile and area. The default address shows its
 * marker view, a checked box and its label in #de6838, while the others are unchecked with the
 * label in #333333. Tapping a box reports the position and item to setDefaultListen and recolors
 * that row's label at once. The edit view reports the item for updating. The listener must be set
 * through setDefaultOnClick before any tap.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ShippingAddressEntity;

public class ShippingAddressAdapter extends QuickAdapter<ShippingAddressEntity>{

	
	public ShippingAddressAdapter(Context context, int layoutResId,
			List<ShippingAddressEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final ShippingAddressEntity item) {
		helper.setText(R.id.shipping_address_name_tv, item.getUserName());
		helper.setText(R.id.shipping_address_number_tv, item.getMobile());
		helper.setText(R.id.shipping_address_pos, item.getArea());
		final CheckBox checkBox = (CheckBox) helper.getView(R.id.shipping_address_cb); 
		final TextView tv = (TextView) helper.getView(R.id.shipping_address_tv); 
		helper.setOnClickListener(R.id.shipping_address_compile, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultListen.updateAddress(item);
			}
		});
		// Both branches set the marker, box and color, so a reused row never keeps another
		// address's default look.
		if(item.isDef()){
			helper.setVisible(R.id.shipping_address_pos_tv, true);
			checkBox.setChecked(true);
			helper.setTextColor(R.id.shipping_address_tv, Color.parseColor("#de6838"));
		}else{
			helper.setVisible(R.id.shipping_address_pos_tv, false);
			checkBox.setChecked(false);
			checkBox.setClickable(true);
			helper.setTextColor(R.id.shipping_address_tv, Color.parseColor("#333333"));
		}
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before its click listener runs, so isChecked() below
				// reads the new state. For example, unchecking the default row turns its label
				// #333333 until the list is rebound.
				defaultListen.setDefaultItem(helper.getPosition(), item);
				if(checkBox.isChecked()){
					tv.setTextColor(Color.parseColor("#de6838"));
				}else{
					tv.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
	}
	
	public interface setDefaultListen{
		void setDefaultItem(int pos, ShippingAddressEntity item);
		void updateAddress(ShippingAddressEntity item);
	}
	
	/**
	 * Shared by the edit and checkbox handlers of every row.
	 */
	private setDefaultListen defaultListen;
	public void setDefaultOnClick(setDefaultListen l){
		this.defaultListen = l;
	}

}
