/*
 * Shows the text as a short Android Toast in the given activity.
 */
package jz.jzdb.toast;

import android.app.Activity;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Crouton {

	public static void showText(Activity activity, CharSequence text, Style style) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
