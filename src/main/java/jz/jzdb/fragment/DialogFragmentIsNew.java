/*
 * Shows a condition picker with two rows, "全新" and "二手". The current value arrives in the
 * arguments Bundle and selects the matching row. A tap hands the chosen literal to the host
 * Activity through inPutIsNewListen. The host owns what happens next, including closing the
 * dialog, because the click handlers only call back.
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

public class DialogFragmentIsNew extends DialogFragment {
	private String isNews;

	public DialogFragmentIsNew() {
	}

	public DialogFragmentIsNew(String isNew) {
		Bundle args = new Bundle();
		args.putString("isNews", isNew);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        isNews = getArguments().getString("isNews");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_fragment_item, container);
        LinearLayout isNewLayout = (LinearLayout) view.findViewById(R.id.dialog_isnew);
        LinearLayout noNewLayout = (LinearLayout) view.findViewById(R.id.dialog_nonew);
        // A missing or empty value counts as "全新", so a first-time choice always opens with the
        // first row highlighted.
        if(TextUtils.isEmpty(isNews)){
        	isNewLayout.setSelected(true);
        	noNewLayout.setSelected(false);
        }else{
        	if(isNews.equals("全新")){
        		isNewLayout.setSelected(true);
        		noNewLayout.setSelected(false);
        	}else if(isNews.equals("二手")){
        		isNewLayout.setSelected(false);
        		noNewLayout.setSelected(true);
        	}
        }
        // The cast happens once, at view creation. A host that does not implement inPutIsNewListen
        // throws ClassCastException here, before any click.
        final inPutIsNewListen isNewListen = (inPutIsNewListen) getActivity();
        isNewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isNewListen.selectItem("全新");
			}
		});
        noNewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isNewListen.selectItem("二手");
			}
		});
		return view;
	}
	
	/**
	 * 将所选新旧程度回传给宿主Activity
	 *
	 */
	public interface inPutIsNewListen {
		public void selectItem(String isNew);
	}

}
