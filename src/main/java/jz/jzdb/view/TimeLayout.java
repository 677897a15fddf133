/*
 * A LinearLayout subclass that only passes its constructors through and adds no behaviour.
 */
package jz.jzdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页倒计时布局
 */
public class TimeLayout extends LinearLayout {

	public TimeLayout(Context context) {
		super(context);
	}

	public TimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
