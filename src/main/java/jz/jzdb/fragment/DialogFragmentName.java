/*
 * Shows a text-entry dialog prefilled with a name from its arguments. The confirm button hands the
 * current text to the host through onInputComplete, and the cancel button calls onInputCancle.
 * Neither button dismisses the dialog, so the host must close it in its callbacks.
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
import android.widget.EditText;
import android.widget.TextView;

import welravia.jzdb.R;

public class DialogFragmentName extends DialogFragment {
	private String username;

	public DialogFragmentName() {
	}

	public DialogFragmentName(String username) {
		Bundle args = new Bundle();
		args.putString("username", username);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		username = getArguments().getString("username");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The layout is inflated with a null parent and returned as is, so the dialog attaches it
		// itself. Layout params on the XML root are not resolved against a parent.
		View view = inflater.inflate(R.layout.fragment_dialog_name, null);
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		final EditText mEditText = (EditText) view.findViewById(R.id.dialog_fragment_name);
		// A null name leaves the field empty.
		mEditText.setText(username);
		TextView mSureTextView = (TextView) view.findViewById(R.id.dialog_name_sure);
		TextView mCancleTextView = (TextView) view.findViewById(R.id.dialog_name_cancle);
		final InputListener inputListener = (InputListener)getActivity();
		mSureTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time, so edits made after opening are what the host
				// receives. It is passed unchanged, with no trimming or empty check.
				inputListener.onInputComplete(mEditText.getText().toString());
			}
		});
		mCancleTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputListener.onInputCancle();
			}
		});
		return view;
	}
	
	/**
	 * 输入框监听器，在输入完成时发出消息
	 *
	 */
	public interface InputListener {
		public void onInputComplete(String string);
		
		public void onInputCancle();
	}

}
