/*
 * A countdown TextView that is its own Runnable. Each run shows the remaining days, hours, minutes
 * and seconds, takes off one second and posts itself again one second later. It stops after it has
 * shown all zeros.
 */
package jz.jzdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本：setTimes 设定 {天, 时, 分, 秒}，run 开始每秒减一，到 0 停止
 */
public class TimeTextView extends TextView implements Runnable {
	private long mDay, mHour, mMin, mSecond;
	/**
	 * True from the first run until the countdown has shown zero; isRun exposes it.
	 */
	private boolean run = false;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads the first four elements in day, hour, minute, second order; a shorter array throws.
	 */
	public void setTimes(long[] times) {
		mDay = times[0];
		mHour = times[1];
		mMin = times[2];
		mSecond = times[3];
	}

	public boolean isRun() {
		return run;
	}

	@Override
	public void run() {
		run = true;
		// The text is set before the zero check, so the last frame shown is the all-zero time.
		setText(mDay + "天" + mHour + "时" + mMin + "分" + mSecond + "秒");
		if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
			run = false;
			return;
		}
		computeTime();
		postDelayed(this, 1000);
	}

	/** 减去一秒 */
	private void computeTime() {
		// Seconds borrow from minutes, minutes from hours and hours from days. For example, {1, 0,
		// 0, 0} becomes {0, 23, 59, 59}.
		mSecond--;
		if (mSecond < 0) {
			mSecond = 59;
			mMin--;
			if (mMin < 0) {
				mMin = 59;
				mHour--;
				if (mHour < 0) {
					mHour = 23;
					mDay--;
				}
			}
		}
	}
}
