/*
 * Builds file paths under a brivezo folder on external storage and prepares files there for
 * sharing. getSDCardPath supplies the storage root, and joinFilePath adds one segment with a
 * single separator. The directory getters create their folders on demand and return paths that end
 * in a separator. copyLaunchIconFromAssets writes the bundled launch icon into that folder once
 * and releases its streams through close.
 */
package com.brivezo.lib.jar.sharesdk.core.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

final class Util {

	/**
	 * 获取存放要分享的图片的文件路径
	 */
	static String getTempUploadImagePath() {
		return joinFilePath(getAppTempDirectory(), "temp_upload_image.jpg");
	}

	/**
	 * Returns the icon's path and copies the asset only when no file exists at that path yet. If
	 * opening the asset, creating the file or copying throws, it returns an empty string.
	 */
	static String copyLaunchIconFromAssets(Context context) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open("icon_launch.png");
			String path = joinFilePath(getAppDirectory(),"icon_launch.png");
			File outFile = new File(path);
			if (outFile.exists()) {
				return path;
			}
			outFile.createNewFile();
			out = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream, so the loop ends there; only the bytes actually
			// read are written each pass.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
			close(in);
		}
		return "";
	}

	/**
	 * Returns true only for a non-null stream that closed without throwing, so both null and a
	 * failed close give false.
	 */
	public static boolean close(Closeable closeable) {
		try {
			if (closeable != null){
				closeable.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getAppDirectory() {
		String path = joinFilePath(getSDCardPath(), "brivezo");
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path + File.separatorChar;
	}

	/**
	 * 获取存放临时文件的目录
	 */
	public static String getAppTempDirectory() {
		String path = joinFilePath(getSDCardPath(), "brivezo");
		// Temp files go in a nested brivezo/brivezo directory, and the returned path ends with a
		// separator.
		path = joinFilePath(path, "brivezo");
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path + File.separatorChar;
	}

	/**
	 * 获取SDCard目录路径
	 * @return SDCard目录路径
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * 判断指定文件名的文件是否存在
	 * @param path 文件全路径
	 * @return 指定文件名的文件是否存在
	 */
	public static boolean isFileExists(String path) {
		File file = new File(path);
		return file.isFile() && file.exists();
	}

	/**
	 * @return 输入的url是否为完整URL路径
	 */
	public static boolean isFullUrl(String url) {
		if (null==url) {
			return false;
		}
		String temp = url.toLowerCase(Locale.getDefault());
		if (temp.startsWith("http://")) {
			return true;
		}
		return temp.startsWith("https://");
	}

	/**
	 * 对于目录 parent 和 子目录 child，组合成用于访问 child 的完整路径
	 * @param parent 目录
	 * @param child 子目录
	 */
	public static String joinFilePath(String parent, String child) {
		// At most one separator is added: ("/sdcard/", "brivezo") gives "/sdcard/brivezo", ("a",
		// "/b") gives "a/b", and ("a", "b") gives "a/b". An empty parent with child "x" gives
		// "/x".
		int parentEnd = parent.length();
		boolean hasBackSlash = false;

		if (parentEnd > 0) {
			hasBackSlash = (parent.charAt(parentEnd - 1) == File.separatorChar);
		}

		boolean hasForwardSlash = hasBackSlash;

		if (!hasForwardSlash) {
			if (child.length() > 0) {
				hasForwardSlash = (child.charAt(0) == File.separatorChar);
			}
		}

		if (hasForwardSlash) {
			return parent + child;
		}
		return (parent + File.separatorChar + child);

	}

	/**
	 * 释放 bitmap 占用的内存空间
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			// A collection is requested only when a bitmap was actually recycled here.
			System.gc();
		}
	}
}
