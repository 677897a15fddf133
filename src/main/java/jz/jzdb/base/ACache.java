/*
 * Keeps string values as files in an ACache folder under the app cache directory, one file per
 * key, named after the key's hash code. Each file holds a deadline in milliseconds, a newline,
 * then the value, and a deadline of 0 means no expiry. Reads drop expired files, and one shared
 * instance is created lazily under a lock.
 */
package jz.jzdb.base;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个key保存为缓存目录下的一个文件，可设置保存时间（秒）
 */
public class ACache {
	private static ACache mInstance;
	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	public static synchronized ACache get(Context ctx) {
		if (mInstance == null) {
			mInstance = new ACache(new File(ctx.getCacheDir(), "ACache"));
		}
		return mInstance;
	}

	public void put(String key, String value) {
		write(key, "0\n" + value);
	}

	/**
	 * @param saveTime 保存的时间，单位：秒
	 */
	public void put(String key, String value, int saveTime) {
		// Example: a saveTime of 60 writes now plus 60000 ms. The long multiply keeps large second
		// counts from overflowing int.
		write(key, (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value);
	}

	/** 读取缓存，不存在或已过期返回null */
	public String getAsString(String key) {
		File file = new File(mCacheDir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			in.close();
			String text = new String(data, "UTF-8");
			int i = text.indexOf('\n');
			long deadline = Long.parseLong(text.substring(0, i));
			// An expired file is deleted on the read that finds it, so it is never returned again.
			if (deadline != 0 && deadline < System.currentTimeMillis()) {
				file.delete();
				return null;
			}
			return text.substring(i + 1);
		} catch (IOException e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		try {
			return new JSONArray(getAsString(key));
		} catch (Exception e) {
			return null;
		}
	}

	private void write(String key, String text) {
		try {
			FileOutputStream out = new FileOutputStream(new File(mCacheDir, String.valueOf(key.hashCode())));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
