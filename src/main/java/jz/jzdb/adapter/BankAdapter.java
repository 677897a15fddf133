/*
 * Binds a list of string maps to bank card rows, reading the keys bankName, cardNo and bankImg for
 * each position. Inflated rows keep their child views in a ViewHolder stored as the row's tag, so
 * recycled rows skip the findViewById lookups and only rebind text and image.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import welravia.jzdb.R;

import jz.jzdb.utils.ImageLoderUtils;

/** 
 * 	银行卡适配器
 */
public class BankAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> lists;

	public BankAdapter(Context context, List<Map<String, String>> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are looked up once per inflated row; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card,
					null);
			vh = new ViewHolder();
			vh.mBankName = (TextView) convertView.findViewById(R.id.bank_name);
			vh.mCardNO = (TextView) convertView.findViewById(R.id.bank_card_no);
			vh.mBankImg = (ImageView) convertView.findViewById(R.id.bank_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.mBankName.setText(lists.get(position).get("bankName"));
		// Shows only the last four characters after the 尾号 label, so "…1234" is displayed as
		// 尾号1234; cardNo must be present and at least four characters long.
		vh.mCardNO.setText("尾号"+lists.get(position).get("cardNo").substring(lists.get(position).get("cardNo").length()-4));
		// The bankImg value is handed to ImageLoderUtils together with the target view.
		ImageLoderUtils.displayImage(lists.get(position).get("bankImg"), vh.mBankImg);

		return convertView;
	}

	class ViewHolder {
		TextView mBankName;
		TextView mCardNO;
		ImageView mBankImg;

	}

}
