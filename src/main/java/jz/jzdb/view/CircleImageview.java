/*
 * An ImageView that draws its content clipped to a circle with an optional stroke border. Each
 * draw first renders the normal ImageView output, honouring scaleType, into an offscreen bitmap
 * the size of the view. It then paints a circle filled through a BitmapShader over that bitmap.
 * Border width and colour come from the CircleImageView styleable, defaulting to 0 and white.
 */
package jz.jzdb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import welravia.jzdb.R;

/**
 * 圆形头像：图片画在内切圆里，可带边框（border_width / border_color）
 */
public class CircleImageview extends ImageView {
	private int mBorderWidth;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Offscreen buffer, reused between draws while the view size stays the same.
	 */
	private Bitmap mBitmap;

	public CircleImageview(Context context) {
		this(context, null);
	}

	public CircleImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn without a drawable or before layout gives a size, since createBitmap
		// rejects zero dimensions.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// 先按 scaleType 把图片画到离屏位图，再用它填充圆形
		if (mBitmap == null || mBitmap.getWidth() != getWidth() || mBitmap.getHeight() != getHeight()) {
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			// Clearing the reused buffer stops the previous frame from showing through transparent
			// parts of the image.
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		super.onDraw(new Canvas(mBitmap));
		// The buffer matches the view, so the circle never samples outside it and CLAMP never
		// applies.
		mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: a 100x80 view gives centre (50,40) and radius 40, and with a 4px border the
		// image circle has radius 36.
		float radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so drawing at radius 38 with width 4 covers 36 to
			// 40 and stays inside the view.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
