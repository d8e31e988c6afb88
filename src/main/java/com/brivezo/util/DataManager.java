/*
 * Measures and clears the app's cache and formats byte counts for display. getTotalCacheSize adds
 * getFolderSize of the internal cache directory to that of the external cache directory, the
 * latter only when external storage is mounted, and passes the sum to getFormatSize. clearAllCache
 * walks the same two directories through deleteRecursively.
 */
package com.brivezo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 整个应用的数据管理类：如缓存管理
 *
 */
public class DataManager {
	/**
	 * Equals what getFormatSize returns for any size under 1024 bytes, so callers can compare a
	 * formatted result with it to detect an empty cache.
	 */
	public static final String NO_CACHE = "0KB";

	/**
	 * Depth-first: children are removed before their directory, because a directory must be empty
	 * to be deleted; the first failure stops the walk and returns false.
	 */
	private static boolean deleteRecursively(File file) {
		if (file != null && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// Also runs for the starting directory, so clearing a cache deletes the cache directory
		// itself, not just its contents.
		return file != null && file.delete();
	}

	/**
	 * 清空应用所有缓存数据
	 *
	 * @param context
	 */
	public static void clearAllCache(Context context) {
		deleteRecursively(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteRecursively(context.getExternalCacheDir());
		}
	}

	/**
	 * 获取文件夹内数据的大小（Byte）
	 *
	 * @param dir
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(File dir) throws Exception {
		// The catch swallows any exception and returns the partial sum counted so far.
		long size = 0;
		try {
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					size += getFolderSize(children[i]);
				} else {
					size += children[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化文件大小，如：KB，MB，GB
	 *
	 * @param fileSize
	 * @return
	 */
	public static String getFormatSize(double fileSize) {
		double kiloByte = fileSize / 1024;
		// Example: 512 bytes is 0.5 KB, which returns "0KB"; 1536 bytes is 1.5 KB, which returns
		// "1.50KB".
		if (kiloByte < 1) {
			return "0KB";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		// Example: 5,242,880 bytes is 5120 KB, which is 5 MB and under 1 GB, so the result is
		// "5.00MB".
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * 获取应用的所有缓存大小，已格式化输出
	 *
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

}
