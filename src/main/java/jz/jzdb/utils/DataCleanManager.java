/*
 * Measures and clears the app's internal and external cache directories. Both walk each tree
 * recursively, and a null or unlistable directory counts as empty. Clearing deletes only files, so
 * the directory structure stays. Sizing sums file lengths and formats the total with up to two
 * decimals in K, M or G.
 */
package jz.jzdb.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存清理：应用内部和外部的缓存目录（只删文件，保留目录）
 */
public class DataCleanManager {

	public static void clearAllCache(Context context) {
		deleteFiles(context.getCacheDir());
		deleteFiles(context.getExternalCacheDir());
	}

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		// Example: 1,572,864 bytes is 1536 KB, which is not below 1024, so the result is 1.5M;
		// anything under 1024 bytes reports 0K.
		double kiloByte = size / 1024.0;
		if (kiloByte < 1) {
			return "0K";
		}
		DecimalFormat format = new DecimalFormat("0.##");
		if (kiloByte < 1024) {
			return format.format(kiloByte) + "K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return format.format(megaByte) + "M";
		}
		return format.format(megaByte / 1024) + "G";
	}

	private static void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied but never deleted, since delete() is only called on
				// plain files.
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}

	private static long getFolderSize(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File file : files) {
			size += file.isDirectory() ? getFolderSize(file) : file.length();
		}
		return size;
	}
}
