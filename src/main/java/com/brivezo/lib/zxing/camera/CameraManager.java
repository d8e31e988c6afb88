/*
 * Owns a single android.hardware.Camera for the scanner. init creates the process-wide instance
 * and records the screen size, and openDriver opens the camera and picks a preview size.
 * startPreview and stopPreview mark the period in which frame and focus requests are accepted.
 * requestPreviewFrame and requestAutoFocus each arm a one-shot callback that posts one message to
 * the given Handler and then drops it, so the caller must request again after each delivery. The
 * framing square is computed once in screen pixels, then scaled once per opened camera into
 * preview coordinates for buildLuminanceSource.
 */
package com.brivezo.lib.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理（单例）：打开/关闭相机、预览、按需把预览帧交给解码线程，以及屏幕上扫描框的位置。
 * The screen is in portrait and the camera delivers landscape frames, which the decoder rotates.
 */
public final class CameraManager {

	/**
	 * Bounds, in screen pixels, on the side of the framing square: a 1080-wide screen gives 810,
	 * which is clamped to 675, and a 240-wide screen gives 180, which is raised to 240.
	 */
	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 675;
	/**
	 * Wait between a focus pass ending and its message reaching the handler; that message is what
	 * starts the next focus pass.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * The only instance, created by init; get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private final Point screenResolution;
	private Point cameraResolution;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// One frame per request: the handler is cleared until the decoder asks again.
			if (previewHandler != null && cameraResolution != null) {
				// arg1 and arg2 carry the preview size in the camera's own landscape orientation,
				// and obj carries the frame bytes.
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
						.sendToTarget();
				previewHandler = null;
			}
		}
	};

	/**
	 * Posts the success flag, boxed as the message obj, after AUTO_FOCUS_INTERVAL_MS, then clears
	 * the handler so one request yields one message.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
						AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	/**
	 * Only the first call has any effect; contexts passed to later calls are ignored.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		// The screen size is read once here, and framingRect is computed from it.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 打开相机并把预览输出到holder
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// Calling again while the camera is open does nothing, so the preview size is only chosen
		// once per open.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			cameraResolution = findBestPreviewSize(parameters);
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
			camera.setParameters(parameters);
			// This rotates only the on-screen preview; frames handed to onPreviewFrame keep the
			// sensor's landscape layout.
			camera.setDisplayOrientation(90);
			// Cleared so the preview-space rectangle is recomputed for the newly chosen
			// cameraResolution.
			framingRectInPreview = null;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Once camera is null, every request and preview method becomes a no-op until
			// openDriver runs again.
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The pending one-shot callback is disarmed before stopping, and both handlers are
			// cleared, so a late frame or focus result sends nothing.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * 请求一帧预览数据，数据以message（arg1=宽，arg2=高，obj=数据）发给handler
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		// Ignored unless the preview is running, in which case the caller's handler never receives
		// a frame.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 请求自动对焦，对焦结束一段时间后向handler发送message
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// Cameras without auto focus keep scanning at a fixed focus.
				autoFocusHandler = null;
			}
		}
	}

	/**
	 * 扫描框在屏幕上的位置：居中的正方形，边长为屏幕宽度的3/4
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// Example: a 720x1280 screen gives size 540, left offset 90 and top offset 370, so the
			// rectangle is (90, 370, 630, 910).
			int size = screenResolution.x * 3 / 4;
			if (size < MIN_FRAME_SIZE) {
				size = MIN_FRAME_SIZE;
			} else if (size > MAX_FRAME_SIZE) {
				size = MAX_FRAME_SIZE;
			}
			int leftOffset = (screenResolution.x - size) / 2;
			int topOffset = (screenResolution.y - size) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
		}
		return framingRect;
	}

	/**
	 * 扫描框在（旋转到竖屏后的）预览帧中的位置
	 */
	private Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			// Works on a copy so that the cached screen rectangle stays unchanged.
			Rect rect = new Rect(getFramingRect());
			// The rotated frame is cameraResolution.y wide and cameraResolution.x high.
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 用（已旋转的）预览帧中扫描框内的部分构造亮度数据
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// The rectangle is in rotated portrait coordinates, so width and height must describe the
		// frame after rotation. Clamping keeps the crop within what PlanarYUVLuminanceSource
		// accepts.
		int left = Math.max(0, rect.left);
		int top = Math.max(0, rect.top);
		int w = Math.min(rect.width(), width - left);
		int h = Math.min(rect.height(), height - top);
		return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h);
	}

	/**
	 * 选择与屏幕（竖屏，宽高互换）比例最接近的预览尺寸
	 */
	private Point findBestPreviewSize(Camera.Parameters parameters) {
		// The camera's current preview size is the fallback result when the list is null or no
		// size reaches 480*320 pixels.
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size current = parameters.getPreviewSize();
		Point best = new Point(current.width, current.height);
		if (sizes == null) {
			return best;
		}
		// Portrait height over width is compared with landscape camera width over height. Example:
		// a 720x1280 screen gives 1.778, so 1280x720 scores a difference near 0 and 640x480 scores
		// 0.444.
		float screenRatio = (float) screenResolution.y / screenResolution.x;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (size.width * size.height < 480 * 320) {
				continue;
			}
			float diff = Math.abs((float) size.width / size.height - screenRatio);
			// The strict comparison keeps the first listed size when two sizes tie.
			if (diff < bestDiff) {
				bestDiff = diff;
				best = new Point(size.width, size.height);
			}
		}
		return best;
	}
}
