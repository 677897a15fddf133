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
	private String isNews;

	public DialogFragmentImage() {
	}

	public DialogFragmentImage(String isNew) {
		Bundle args = new Bundle();
		args.putString("isNews", isNew);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isNews = getArguments().getString("isNews");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.base_dialog_fragment_view,
				container);
		LinearLayout isNewLayout = (LinearLayout) view
				.findViewById(R.id.dialog_isnew);
		LinearLayout noNewLayout = (LinearLayout) view
				.findViewById(R.id.dialog_nonew);
		if (TextUtils.isEmpty(isNews)) {
			isNewLayout.setSelected(true);
			noNewLayout.setSelected(false);
		} else {
			if(isNews.equals("普通")){
				isNewLayout.setSelected(true);
				noNewLayout.setSelected(false);
			}else if(isNews.equals("高清")){
				isNewLayout.setSelected(false);
				noNewLayout.setSelected(true);
			}
		}

		final inPutImageListen isNewListen = (inPutImageListen) getActivity();
		isNewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isNewListen.selectItem("普通");
			}
		});
		noNewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isNewListen.selectItem("高清");
			}
		});
		return view;
	}

	/**
	 * 将所选图片质量回传给宿主Activity
	 *
	 */
	public interface inPutImageListen {
		public void selectItem(String isNew);
	}

}
