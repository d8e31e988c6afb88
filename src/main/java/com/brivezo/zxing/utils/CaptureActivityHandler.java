/*
 * Runs the scan loop between the camera and a dedicated decode thread. This handler, on the looper
 * it was created on, asks the camera for one preview frame addressed to the decode thread's
 * handler. The decode thread rotates the frame, crops it to the activity's scan rectangle, runs
 * ZXing and posts success or failure back. A failure requests the next frame; a success hands the
 * result to the activity and idles until restart_preview arrives. quitSynchronously stops the
 * preview, quits the decode looper and drops results still pending.
 */
package com.brivezo.zxing.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.brivezo.activity.CaptureActivity;
import com.brivezo.zxing.camera.CameraManager;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码界面的消息处理：启动预览和解码线程，把预览帧交给解码线程，处理解码结果。
 * The decode mode is a bit set: 0x100 one-dimensional codes, 0x200 QR codes (0x300 both).
 */
public final class CaptureActivityHandler extends Handler {

	private static final int BARCODE_MODE = 0x100;
	private static final int QRCODE_MODE = 0x200;

	/**
	 * DECODE and QUIT are handled by the decode thread's handler; DECODE_SUCCEEDED and
	 * DECODE_FAILED are handled by this one.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final int QUIT = 4;

	/**
	 * PREVIEW means a frame request or decode is in progress, SUCCESS means a result was delivered
	 * and the loop is idle, and DONE means quit.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(this, decodeMode);
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreviewAndDecode call below issue the first frame
		// request.
		state = State.SUCCESS;
		// 开始预览和解码
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == DECODE_SUCCEEDED) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, message.getData());
		} else if (message.what == DECODE_FAILED) {
			// 没有找到码，继续解码下一帧
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	/**
	 * 停止预览和解码线程，返回时线程已结束
	 */
	public void quitSynchronously() {
		// Set first so that restart requests arriving afterwards are ignored.
		state = State.DONE;
		cameraManager.stopPreview();
		// getHandler waits until the decode thread has created its handler before QUIT is sent.
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Wait at most half a second; should only take about 50 ms.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results posted before the decode thread stopped, so the activity is not called
		// after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/**
	 * 重新开始预览并解码
	 */
	public void restartPreviewAndDecode() {
		// Acts only after a delivered result or at construction: in PREVIEW a request is already
		// in progress, and DONE means quit.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	/**
	 * 解码一帧：把横向的预览帧旋转为竖向，取扫描框内的部分交给MultiFormatReader
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		// Rotates the luminance plane 90 degrees clockwise, reading only the first width*height
		// bytes. Example with width 4 and height 2: pixel (x=0,y=0) goes to index 0*2+2-0-1 = 1,
		// and (x=3,y=1) to 3*2+2-1-1 = 6, so the rotated image is 2 wide and 4 tall.
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		int rotatedWidth = height;
		int rotatedHeight = width;

		Result rawResult = null;
		Rect rect = activity.getCropRect();
		if (rect != null) {
			// The rect is treated as coordinates in the rotated frame and clamped to it. Example:
			// rotated width 1080, rect left 900 and width 300 give w = min(300, 1080-900) = 180.
			int left = Math.max(0, rect.left);
			int top = Math.max(0, rect.top);
			int w = Math.min(rect.width(), rotatedWidth - left);
			int h = Math.min(rect.height(), rotatedHeight - top);
			// An empty rectangle, or one wholly outside the frame, skips decoding and is reported
			// as a failure.
			if (w > 0 && h > 0) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, rotatedWidth,
						rotatedHeight, left, top, w, h, false);
				try {
					// A ReaderException leaves rawResult null, so the frame counts as failed;
					// reset clears the reader's state before the next frame.
					rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException re) {
					// continue
				} finally {
					reader.reset();
				}
			}
		}

		if (rawResult != null) {
			Message message = Message.obtain(this, DECODE_SUCCEEDED, rawResult);
			message.setData(new Bundle());
			message.sendToTarget();
		} else {
			Message.obtain(this, DECODE_FAILED).sendToTarget();
		}
	}

	/**
	 * Mode bit 0x100 adds the ten one-dimensional formats and bit 0x200 adds QR_CODE, so 0x300
	 * gives eleven formats.
	 */
	private static MultiFormatReader buildReader(int decodeMode) {
		Collection<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if ((decodeMode & BARCODE_MODE) != 0) {
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.RSS_14);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_93);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.ITF);
			formats.add(BarcodeFormat.CODABAR);
		}
		if ((decodeMode & QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		return reader;
	}

	/**
	 * 解码线程：在自己的Looper上接收预览帧
	 */
	private static final class DecodeThread extends Thread {

		private final CaptureActivityHandler owner;
		private final int decodeMode;
		/**
		 * Released once the handler exists, so callers on other threads wait in getHandler until
		 * run has created it.
		 */
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		/**
		 * Assigned on the decode thread; the latch's countDown and await make the assignment
		 * visible to the thread that waits.
		 */
		private Handler handler;

		DecodeThread(CaptureActivityHandler owner, int decodeMode) {
			this.owner = owner;
			this.decodeMode = decodeMode;
		}

		Handler getHandler() {
			try {
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				// continue
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			// Built on this thread and used only here, so the reader is never shared between
			// threads.
			final MultiFormatReader reader = buildReader(decodeMode);
			// Created after Looper.prepare, so it is bound to this thread's looper and decode runs
			// here, off the caller's thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == DECODE) {
						owner.decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == QUIT) {
						// Ends Looper.loop so run returns and the join in quitSynchronously can
						// finish.
						Looper.myLooper().quit();
					}
				}
			};
			handlerInitLatch.countDown();
			Looper.loop();
		}
	}
}
