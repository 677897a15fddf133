/*
 * Decodes an image file shrunk by a power of two while keeping it at least 480x800. A bounds-only
 * decode reads the size, the sample size doubles while both halved sides still reach the target,
 * and then the real decode uses that sample size.
 */
package jz.jzdb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小读取本地图片
 */
public class BMUtils {
	private static final int REQ_WIDTH = 480;
	private static final int REQ_HEIGHT = 800;

	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Example: for 2000x3000, 1000>=480 and 1500>=800 gives 2; then 500>=480 but 750<800
		// stops, so the image decodes at about 1000x1500.
		while (options.outWidth / (inSampleSize * 2) >= REQ_WIDTH
				&& options.outHeight / (inSampleSize * 2) >= REQ_HEIGHT) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
