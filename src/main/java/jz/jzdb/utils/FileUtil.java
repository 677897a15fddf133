/*
 * File helpers: deleting a file by path, and saving a bitmap into the shared Pictures directory
 * under the last segment of its URL.
 */
package jz.jzdb.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	public static void deleteTempFile(String path) {
		// The result of delete() is ignored, so a missing file passes silently.
		new File(path).delete();
	}

	/**
	 * 把图片保存到外部存储的 Pictures 目录，文件名取自 url 最后一段；失败返回 null
	 */
	public static File writeSDcard(String url, Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// If the directory can't be created, opening the stream throws and the method returns
		// null.
		dir.mkdirs();
		// Example: ".../img/a.PNG" gives "a.PNG", saved as PNG; other names are saved as JPEG at
		// quality 100. A URL with no slash uses the whole string.
		String name = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(dir, name);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
