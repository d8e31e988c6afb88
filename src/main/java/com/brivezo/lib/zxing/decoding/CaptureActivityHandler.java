/*
 * Coordinates a scan between the thread that owns this handler and a private decoding thread. The
 * constructor starts that thread and the preview, then asks CameraManager to send one frame to the
 * decoder's handler and to report focus results back here. Each failed decode triggers one more
 * frame request, while a success stops requesting and passes the result to the scan view. state
 * gates the focus loop and the restart. quitSynchronously stops the preview, asks the decoder to
 * quit and waits for its thread.
 */
package com.brivezo.lib.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.brivezo.lib.zxing.camera.CameraManager;
import com.brivezo.lib.zxing.view.ZXingScanView;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码界面的消息处理：启动预览和解码线程，把预览帧交给DecodeHandler，处理解码结果。
 * Message codes shared with DecodeHandler: 3 decoded, 4 not found, 6 decode a frame, 7 quit.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int AUTO_FOCUS = 1;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int DECODE = 6;
	static final int QUIT = 7;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ZXingScanView scanView;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(ZXingScanView scanView, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.scanView = scanView;
		// A hint is added only when a value is given; null or empty formats leave POSSIBLE_FORMATS
		// unset.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new DecodeThread(scanView, hints);
		decodeThread.start();
		// Set to SUCCESS first because restartPreviewAndDecode only acts from that state.
		state = State.SUCCESS;
		// 开始预览和解码
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus is requested again and again while previewing.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			// The bitmap is optional and is null when the message has no bundle or no such entry.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
			scanView.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// 没有找到码，继续解码下一帧
			state = State.PREVIEW;
			// getHandler blocks until the decoding thread has created its handler.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 停止预览和解码线程，返回时线程已结束
	 */
	public void quitSynchronously() {
		// Set to DONE first so that an AUTO_FOCUS message still queued does not request focus
		// again.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits for the decoding thread to end; if interrupted, it stops waiting and carries
			// on.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results the decoder posted before it stopped, so handleMessage does not act after
		// quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			scanView.drawViewfinder();
		}
	}

	/**
	 * 解码线程，在自己的Looper上运行DecodeHandler
	 */
	private static final class DecodeThread extends Thread {

		private final ZXingScanView scanView;
		private final Hashtable<DecodeHintType, Object> hints;
		/**
		 * Lets other threads wait until run has created the handler; the handler is assigned
		 * before countDown, so it is visible once await returns.
		 */
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(ZXingScanView scanView, Hashtable<DecodeHintType, Object> hints) {
			this.scanView = scanView;
			this.hints = hints;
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
			// A Looper must be prepared on this thread before a Handler can be created on it.
			Looper.prepare();
			handler = new DecodeHandler(scanView, hints);
			handlerInitLatch.countDown();
			// Blocks here, running DecodeHandler's messages until the looper quits.
			Looper.loop();
		}
	}
}
