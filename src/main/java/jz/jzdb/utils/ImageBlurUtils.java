/*
 * Blurs a bitmap with a repeated box filter and returns it as a drawable. The pixels are copied
 * into an int array, and each blur call averages along rows and writes the result transposed. Two
 * calls therefore cover both directions and restore the orientation, and three rounds approximate
 * a Gaussian blur.
 */
package jz.jzdb.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 均值（Box）模糊
 */
public class ImageBlurUtils {
	private static final int RADIUS = 10;
	private static final int ITERATIONS = 3;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// The first call reads width-long rows into height-long rows of out; the second swaps
			// the sizes so in returns to normal row order.
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		return new BitmapDrawable(Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888));
	}

	/**
	 * 按行模糊，结果转置写入 out，两次调用即完成横竖两个方向
	 */
	private static void blur(int[] in, int[] out, int width, int height) {
		// Each output is the mean of 21 samples; indexes past an edge are clamped, so border
		// pixels weight the edge colour more.
		int count = 2 * RADIUS + 1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int i = -RADIUS; i <= RADIUS; i++) {
					int rgb = in[y * width + Math.min(Math.max(x + i, 0), width - 1)];
					a += rgb >>> 24;
					r += (rgb >> 16) & 0xff;
					g += (rgb >> 8) & 0xff;
					b += rgb & 0xff;
				}
				// Channel sums are at most 21*255, so they fit an int; division runs before the
				// shift and truncates.
				out[x * height + y] = (a / count << 24) | (r / count << 16) | (g / count << 8) | (b / count);
			}
		}
	}
}
