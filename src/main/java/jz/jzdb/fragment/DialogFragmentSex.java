/*
 * Shows a two-row sex picker. The current value from the arguments selects a row, and a tap
 * reports "女" or "男" to the host through InputSexListener. The highlight also moves inside the
 * dialog at once, so it reflects the tap even before the host reacts. The dialog does not dismiss
 * itself.
 */
package jz.jzdb.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import welravia.jzdb.R;

public class DialogFragmentSex extends DialogFragment {
	private String sex;
	public DialogFragmentSex(){
	}

	public DialogFragmentSex(String sex){
		Bundle args = new Bundle();
		args.putString("sex", sex);
		setArguments(args);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sex = getArguments().getString("sex");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_fragment_sex, null);
		final LinearLayout mWomenLayout = (LinearLayout) view.findViewById(R.id.dialog_sex_women);
		final LinearLayout mMenLayout = (LinearLayout) view.findViewById(R.id.dialog_sex_men);
		final InputSexListener inputListener = (InputSexListener)getActivity();
		// Only exactly "女" selects the women row. Any other string, including an empty one,
		// selects the men row.
		if(sex.equals("女")){
			mMenLayout.setSelected(false);
			mWomenLayout.setSelected(true);
		}else{
			mMenLayout.setSelected(true);
			mWomenLayout.setSelected(false);
		}
		mWomenLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host is called first, then the highlight switches to the tapped row.
				inputListener.onInputCompleteSex("女");
				mMenLayout.setSelected(false);
				mWomenLayout.setSelected(true);
			}
		});
		mMenLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputListener.onInputCompleteSex("男");
				mMenLayout.setSelected(true);
				mWomenLayout.setSelected(false);
			}
		});
		return view;
	}
	
	/**
	 * 性别选择监听器，在选择时发出消息
	 *
	 */
	public interface InputSexListener {
		public void onInputCompleteSex(String sex);
	}

}
