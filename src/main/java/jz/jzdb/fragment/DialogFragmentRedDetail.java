/*
 * Shows the amount of a red packet, passed in as a serializable RedEntity under "key", with a
 * close button and a details link. The details link dismisses the dialog and starts
 * RedPackageInfoActivity with the same entity. Close only dismisses. The fragment itself is the
 * click listener for both buttons and tells them apart by view id.
 */
package jz.jzdb.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.activity.RedPackageInfoActivity;
import jz.jzdb.entity.RedEntity;
import jz.jzdb.utils.BaseUtils;

public class DialogFragmentRedDetail extends DialogFragment implements OnClickListener{
	private ImageView mCloseBtn;
	private TextView forDetailBtn;
	private TextView mPriceTv;
	private RedEntity redEntity;
	public DialogFragmentRedDetail(){
	}

	public DialogFragmentRedDetail(RedEntity redEntity){
		Bundle args = new Bundle();
		args.putSerializable("key", redEntity);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		redEntity = (RedEntity) getArguments().getSerializable("key");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_red_package_detail,
				container);
		mCloseBtn = (ImageView) view.findViewById(R.id.red_detail_close);
		forDetailBtn = (TextView) view.findViewById(R.id.red_detail_for_more);
		mPriceTv = (TextView)view.findViewById(R.id.red_detail_money);
		// With no entity, the amount view keeps its layout text. Otherwise the price is formatted
		// by BaseUtils.decimalTwoPlaces and prefixed with "￥".
		if(redEntity != null){
			mPriceTv.setText("￥"+BaseUtils.decimalTwoPlaces(redEntity.getPrice()));
		}
		initListener();
		return view;
	}

	private void initListener() {
		mCloseBtn.setOnClickListener(this);
		forDetailBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_detail_for_more:
			dismiss();
			Bundle mBundle = new Bundle();
			// The entity is forwarded under a different key, "red", from the "key" this dialog
			// reads its own argument from.
			mBundle.putSerializable("red", redEntity);
			getActivity().startActivity(new Intent(getActivity(),RedPackageInfoActivity.class).putExtras(mBundle));
			break;
		case R.id.red_detail_close:
			dismiss();
			break;
		}
	}
	
}
