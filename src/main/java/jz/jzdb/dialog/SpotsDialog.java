/*
 * Loading dialog that uses the SpotsDialogDefault style and the dmax_spots_dialog layout. Back and
 * outside touches cannot close it, so the caller must dismiss it.
 */
package jz.jzdb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import welravia.jzdb.R;

/**
 * 加载中对话框
 */
public class SpotsDialog extends AlertDialog {

	public SpotsDialog(Context context) {
		super(context, R.style.SpotsDialogDefault);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmax_spots_dialog);
	}
}
