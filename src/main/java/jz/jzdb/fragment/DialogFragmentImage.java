/*
 * Shows a picture-quality dialog with no title and a transparent background, with two rows: "普通"
 * and "高清". It highlights the row that matches the string passed to the constructor and reports a
 * tap back to the host Activity through inPutImageListen. The value travels in the arguments
 * Bundle under the key "isNews". The host Activity must implement the interface, because it is
 * cast directly.
 */
package jz.jzdb.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import welravia.jzdb.R;

public class DialogFragmentImage extends DialogFragment {
	private String quality;

	public DialogFragmentImage() {
	}

	public DialogFragmentImage(String quality) {
		Bundle args = new Bundle();
		args.putString("isNews", quality);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This key must match the one the constructor writes. A null or empty value falls to the
		// first branch and selects the "普通" row.
		quality = getArguments().getString("isNews");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.base_dialog_fragment_view,
				container);
		LinearLayout normalLayout = (LinearLayout) view
				.findViewById(R.id.dialog_isnew);
		LinearLayout hdLayout = (LinearLayout) view
				.findViewById(R.id.dialog_nonew);
		if (TextUtils.isEmpty(quality)) {
			normalLayout.setSelected(true);
			hdLayout.setSelected(false);
		} else {
			if(quality.equals("普通")){
				normalLayout.setSelected(true);
				hdLayout.setSelected(false);
			}else if(quality.equals("高清")){
				normalLayout.setSelected(false);
				hdLayout.setSelected(true);
			}
		}

		// Clicks only notify the host. The dialog neither dismisses itself nor moves the highlight
		// here, so the host decides what happens next.
		final inPutImageListen qualityListen = (inPutImageListen) getActivity();
		normalLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qualityListen.selectItem("普通");
			}
		});
		hdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qualityListen.selectItem("高清");
			}
		});
		return view;
	}

	/**
	 * 将所选图片质量回传给宿主Activity
	 *
	 */
	public interface inPutImageListen {
		public void selectItem(String quality);
	}

}
