/*
 * Shows a one-button dialog that claims a red packet. The key from the arguments is sent to the
 * "wallet" web method through ThreadPoolUtils, and the reply comes back on mHandler with what set
 * to SUCCESS_CODE. Any such reply dismisses this dialog. A winning result opens
 * DialogFragmentRedDetail and updates the packet count shown by the host RedPackageActivity, while
 * a non-empty method text is shown as a toast instead.
 */
package jz.jzdb.fragment;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import welravia.jzdb.R;

import jz.jzdb.activity.RedPackageActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.RedEntity;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ThreadPoolUtils;

public class DialogFragmentRedPackage extends DialogFragment{
	/**
	 * Starts empty and is replaced by the argument in onCreateView, so the tap always sends the
	 * passed key.
	 */
	private String key = "";
	private Button mSnatchButton;
	private RedEntity mRedEntity;

	public DialogFragmentRedPackage() {
	}

	public DialogFragmentRedPackage(String key) {
		LogUtils.d("key"+key);
		Bundle args = new Bundle();
		args.putString("key", key);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		key = getArguments().getString("key");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_snatch_red_package,
				container);
		mSnatchButton = (Button) view
				.findViewById(R.id.dialog_snatch_red_package);
		mSnatchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getRedPackage();
			}
		});
		return view;
	}

	private void getRedPackage() {
		ContentValues mValues = new ContentValues();
		// The key is sent as the single "param" value. The call is asynchronous, and the dialog
		// stays open until the reply is handled.
		mValues.put("param", key);
		ThreadPoolUtils.call("https://service.example:518/item.asmx", "wallet",
				mValues, mHandler, CommonValue.SUCCESS_CODE);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its Activity. Returning early avoids
			// dismiss, getFragmentManager and getActivity on a detached fragment.
			if (!isAdded()) return;
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				dismiss();
				LogUtils.d(msg.obj.toString());
				// Every '[' and ']' is removed first, so a reply such as [{...}] becomes the
				// single object {...} that jsonToObject can map to RedEntity.
				mRedEntity = JsonUtils.getInstance().jsonToObject(
						msg.obj.toString().replace("[", "").replace("]", ""),
						RedEntity.class);
				// A win needs a successful parse, an empty method text and a price not exactly
				// zero, compared as a double.
				if (mRedEntity != null
						&& TextUtils.isEmpty(mRedEntity.getMethod())
						&& mRedEntity.getPrice() != 0.00) {
					try {
						DialogFragmentRedDetail mDetailDialog = new DialogFragmentRedDetail(
								mRedEntity);
						mDetailDialog.show(getFragmentManager(), "");
						// This assumes the host is RedPackageActivity. Any exception from showing
						// the detail dialog, this cast or the view lookup is caught and ignored,
						// so the count then stays unchanged.
						TextView package_number = (TextView) (((RedPackageActivity) getActivity()).findViewById(R.id.red_package_number));
						package_number.setText(mRedEntity.getNumber() + "");
					} catch (Exception e) {

					}
				}
				// A non-empty method text is treated as a message for the user and shown as is.
				if (mRedEntity != null
						&& !TextUtils.isEmpty(mRedEntity.getMethod())) {
					Toast.makeText(getActivity(), mRedEntity.getMethod(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
