package com.brivezo.lib.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成二维码、条形码图片
 */
public final class ZXing {

	/**
	 * 生成二维码
	 * @return 二维码图片，编码失败时为null
	 */
	public static Bitmap createQRCode(String contents, int width, int height) {
		return createQRCode(contents, width, height, null);
	}

	/**
	 * 生成二维码
	 * @return 二维码图片，编码失败时为null
	 */
	public static Bitmap createQRCode(String contents, int width, int height,
			Hashtable<EncodeHintType, Object> hints) {
		return encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
	}

	/**
	 * 生成条形码（Code 128）
	 * @return 条形码图片，编码失败时为null
	 */
	public static Bitmap createOneDCode(String contents, int width, int height,
			Hashtable<EncodeHintType, Object> hints) {
		return encode(contents, BarcodeFormat.CODE_128, width, height, hints);
	}

	private static Bitmap encode(String contents, BarcodeFormat format, int width, int height,
			Hashtable<EncodeHintType, Object> hints) {
		if (contents == null || contents.length() == 0) {
			return null;
		}
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
		} catch (WriterException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
