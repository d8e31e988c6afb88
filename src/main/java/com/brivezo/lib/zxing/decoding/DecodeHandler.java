/*
 * Decodes camera preview frames on the looper thread this handler is bound to. Each DECODE
 * message's frame bytes are turned a quarter-turn, cropped through the camera manager's luminance
 * source, binarized and passed to one reader that keeps the hints given at construction. The
 * outcome goes back as a message to whatever handler the scan view currently returns. A QUIT
 * message ends the loop, so no frames are handled after it.
 */
package com.brivezo.lib.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.brivezo.lib.zxing.camera.CameraManager;
import com.brivezo.lib.zxing.camera.PlanarYUVLuminanceSource;
import com.brivezo.lib.zxing.view.ZXingScanView;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

	private static final String logTag = DecodeHandler.class.getSimpleName();

	private final ZXingScanView scanView;
	private final MultiFormatReader reader;

	/**
	 * The hints are applied once here, and every later decodeWithState call reuses them.
	 */
	DecodeHandler(ZXingScanView scanView,
			Hashtable<DecodeHintType, Object> hints) {
		this.scanView = scanView;
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	/**
	 * 解码二维码信息
	 * 
	 * @param data
	 *            需要解码的数据
	 * @param width
	 *            图像宽度
	 * @param height
	 *            图像高度
	 */
	private void decodeFrame(byte[] data, int width, int height) {
		// The timer starts before the rotation, so the logged milliseconds cover rotation,
		// cropping and decoding together.
		long start = System.currentTimeMillis();
		Result rawResult = null;

		// Source pixel (x, y) moves to row x, column height-1-y of a height-wide image, a
		// clockwise turn; with width 4 and height 3, index 0 goes to 2 and index 11 (x=3, y=2)
		// goes to 9. Only the first width*height bytes are moved, and any further bytes stay zero.
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}

		// After the turn the image is height wide and width tall, so the two sizes are swapped
		// before cropping.
		int tmp = width;
		width = height;
		height = tmp;

		PlanarYUVLuminanceSource sourc = CameraManager.get()
				.buildLuminanceSource(rotatedData, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(sourc));
		try {
			// A ReaderException means no code was found in this frame; rawResult stays null and a
			// DECODE_FAILED reply is sent.
			rawResult = reader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// continue
		} finally {
			// Resetting in finally clears the reader's state after every attempt, whether it
			// succeeded or threw, so the next frame starts fresh.
			reader.reset();
		}

		// Replies go to the scan view's handler. DECODE_SUCCEEDED carries the Result plus the cropped
		// greyscale bitmap; DECODE_FAILED signals no code found.
		if (null != rawResult) {
			long end = System.currentTimeMillis();
			Log.d(logTag, "Found barcode (" + (end - start) + " ms):\n"
					+ rawResult.toString());
			// 3：解码成功
			Message message = Message.obtain(scanView.getHandler(),
					CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap",
					sourc.renderCroppedGreyscaleBitmap());

			message.setData(bundle);
			message.sendToTarget();
		} else {
			// 4：解码失败
			Message message = Message.obtain(scanView.getHandler(),
					CaptureActivityHandler.DECODE_FAILED);
			message.sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		// DECODE carries frame bytes in obj, width in arg1 and height in arg2. QUIT stops this
		// handler's thread.
		switch (message.what) {
		case CaptureActivityHandler.DECODE: // 解码
			decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case CaptureActivityHandler.QUIT: // 退出
			// myLooper is the looper of the thread running this handler, so quitting it stops the
			// decode thread's message loop.
			Looper.myLooper().quit();
			break;
		}
	}

}
