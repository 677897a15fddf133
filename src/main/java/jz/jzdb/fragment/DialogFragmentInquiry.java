/*
 * Shows a yes/no dialog that reads the previous answer from its arguments and highlights the
 * matching row. A tap on either row is passed to the host Activity through inPutInquiryListen.
 * Title removal and the transparent window background are applied before the layout is inflated,
 * so only the layout's own shape is visible. The host Activity must implement the interface, since
 * it is cast directly.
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

public class DialogFragmentInquiry extends DialogFragment {
	private String inquiry;

	public DialogFragmentInquiry() {
	}

	public DialogFragmentInquiry(String inquiry) {
		Bundle args = new Bundle();
		args.putString("isNews", inquiry);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The one-argument constructor stores the value under "isNews". The empty constructor sets
        // no arguments, so the dialog must be created through the one-argument form for this
        // lookup to have a Bundle.
        inquiry = getArguments().getString("isNews");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_fragment_inquirty, container);
        LinearLayout isInquiry = (LinearLayout) view.findViewById(R.id.dialog_isInquiry);
        LinearLayout noInquiry = (LinearLayout) view.findViewById(R.id.dialog_noInquiry);
        // A null or empty answer defaults to the "是" row. Values other than "是" and "否" leave both
        // rows as the layout defines them.
        if(TextUtils.isEmpty(inquiry)){
        	isInquiry.setSelected(true);
        	noInquiry.setSelected(false);
        }else{
        	if(inquiry.equals("是")){
            	isInquiry.setSelected(true);
            	noInquiry.setSelected(false);
            }else if(inquiry.equals("否")){
            	isInquiry.setSelected(false);
            	noInquiry.setSelected(true);
            }
        }
        // Each tap sends the literal row value. The dialog stays open until the host dismisses it.
        final inPutInquiryListen inquiryListen = (inPutInquiryListen) getActivity();
        isInquiry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inquiryListen.selectItemInquiry("是");
			}
		});
        noInquiry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inquiryListen.selectItemInquiry("否");
			}
		});
		return view;
	}
	
	/**
	 * 将所选结果回传给宿主Activity
	 *
	 */
	public interface inPutInquiryListen {
		public void selectItemInquiry(String inquiry);
	}

}
