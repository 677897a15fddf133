/*
 * Dialog that offers two trade types, "线上交易" and "当面交易", and reports a tap to the host activity
 * through InputBuyTypeListener. The "type" argument decides which of the two rows starts selected.
 */
package jz.jzdb.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import welravia.jzdb.R;

public class DialogFragmentBuyType extends DialogFragment {
	private String type;
	/**
	 * The host activity must implement this, since onCreateView casts getActivity() to it.
	 */
	public interface InputBuyTypeListener {
		public void onInputBuyTypeComplete(String content);
	}
	
	public DialogFragmentBuyType() {
	}

	/**
	 * The type goes into the arguments because onCreateView reads it from getArguments(), so the
	 * dialog needs this constructor or arguments set some other way.
	 */
	public DialogFragmentBuyType(String type) {
		super();
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		type = getArguments().getString("type");
		// Requested before the view is returned, since window features must be set before content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.fragment_dialog_buytype, null);
		LinearLayout dialog_express = (LinearLayout) view.findViewById(R.id.dialog_express);
		LinearLayout dialog_rosebery = (LinearLayout) view.findViewById(R.id.dialog_rosebery);
		// Any value other than exactly "线上交易", null excepted, selects the second row.
		if (type.equals("线上交易")) {
			dialog_express.setSelected(true);
			dialog_rosebery.setSelected(false);
		}else{
			dialog_express.setSelected(false);
			dialog_rosebery.setSelected(true);
		}
		final InputBuyTypeListener inputListener = (InputBuyTypeListener) getActivity();
		dialog_express.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row reports its fixed label; closing the dialog is left to the listener.
				inputListener.onInputBuyTypeComplete("线上交易");
			}
		});
		dialog_rosebery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputListener.onInputBuyTypeComplete("当面交易");
			}
		});
		return view;
	}
}
