/*
 * An ImageView for full-size pictures that only forwards the two framework constructors and adds
 * no behaviour.
 */
package jz.jzdb.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图显示控件
 */
public class ScaleView extends ImageView {

	public ScaleView(Context context) {
		super(context);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
