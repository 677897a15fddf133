package jz.jzdb.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * A class to hold "new" methods available only in API 16+.
 */
@TargetApi(16)
public class SDK16 {

	/**
	 * Posts the given Runnable to run on the next animation frame.
	 * 
	 * @param view
	 *            View whose animation timing is used.
	 * @param runnable
	 *            A Runnable containing the action to run.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		// Call only on API 16 or higher; older platforms lack View.postOnAnimation.
		view.postOnAnimation(runnable);
	}

}
