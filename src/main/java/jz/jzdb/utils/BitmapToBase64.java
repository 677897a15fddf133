package jz.jzdb.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换入网格式纯字符串
 */
public class BitmapToBase64 {
	/**
	 *
	 * @param path //图片路径
	 * @param bm //图片数据
     * @return
     */
	public static String bmpToString(String path,Bitmap bm){
		// An empty path or null bitmap gives "". The path only chooses the format: ".JPG"
		// anywhere, in any case, means JPEG, and everything else is PNG, which ignores the quality
		// value 30.
		if(TextUtils.isEmpty(path) || bm == null) {
			return "";
		}else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if(path.toUpperCase().contains(".JPG")){
				bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
			}else{
				bm.compress(Bitmap.CompressFormat.PNG, 30, baos);
			}
			return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}
	}


	/**
	 * 读取本地或网络图片并转为Base64字符串
	 * @param file   图片路径或http地址
     * @return
     */
	public static String bitmapToString(String file) {
		Bitmap bm;
		// Strings starting with "http:" or "https:" go through the image loader. Anything else is
		// treated as a local file path.
		if (file.startsWith("http:") || file.startsWith("https:")) {
			bm  = ImageLoderUtils.loadImage(file);
		} else {
			bm = BMUtils.getSmallBitmap(file);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Here JPEG is the default and only ".PNG" keeps PNG, the reverse of bmpToString.
		if (file.toUpperCase().contains(".PNG")) {
			bm.compress(Bitmap.CompressFormat.PNG, 30, baos);
		} else {
			bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		}
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

}
