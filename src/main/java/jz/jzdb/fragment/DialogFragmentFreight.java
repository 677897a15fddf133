/*
 * Dialog for editing a freight amount. The "fright" argument pre-fills an EditText, and confirm or
 * cancel is reported to the host activity through InputFrightListener. Confirm sends the text
 * through BaseUtils.formatDouble before reporting it.
 */
package jz.jzdb.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.utils.BaseUtils;

public class DialogFragmentFreight extends DialogFragment {
	private String fright;
	
	/**
	 * Implemented by the host activity; onCreateView casts getActivity() to it.
	 */
	public interface InputFrightListener {
		public void onInputComplete(String content);
		
		public void onInputCancle();
	}
	
	
	public DialogFragmentFreight() {
	}

	/**
	 * @param fright:传入运费
	 * 		
	 */
	public DialogFragmentFreight(String fright) {
		// Saved in the arguments so onCreateView reads it back with getArguments().
		super();
		Bundle args = new Bundle();
		args.putString("fright", fright);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fright = getArguments().getString("fright");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置Content前设定
	    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.fragment_dialog_freight, null);
		final EditText mEditText = (EditText) view.findViewById(R.id.dialog_fragment_fright);
		mEditText.setText(fright);
	    Editable etext = mEditText.getText();
	    // The caret goes to the end so typing continues after the pre-filled amount.
	    Selection.setSelection(etext, etext.length());
		// Each tap on the field moves the caret back to the end.
		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable etext = mEditText.getText();
			    Selection.setSelection(etext, etext.length());
			}
		});
		TextView mSureTextView = (TextView) view.findViewById(R.id.dialog_fright_sure);
		TextView mCancleTextView = (TextView) view.findViewById(R.id.dialog_fright_cancle);
		final InputFrightListener inputListener = (InputFrightListener) getActivity();
		mSureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw text goes through BaseUtils.formatDouble before the listener gets it;
				// the dialog is not dismissed here.
				inputListener.onInputComplete(BaseUtils.formatDouble(mEditText.getText().toString()));
			}
		});
		mCancleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports no value; the listener decides what to do with the dialog.
				inputListener.onInputCancle();
			}
		});
		return view;
	}

}
