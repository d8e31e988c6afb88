/*
 * Plain holder that pairs decoded text with the barcode image; both fields start out null.
 */
package com.brivezo.lib.zxing.decoding;

import android.graphics.Bitmap;

/**
 * 扫码结果：扫出的文字和码的图片
 */
public class ScanResult {

	public String result;

	public Bitmap bm;
}
