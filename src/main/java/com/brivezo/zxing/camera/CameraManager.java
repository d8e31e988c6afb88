/*
 * Owns the single Camera. openDriver opens it, binds the preview surface, picks a preview size and
 * focus mode, and rotates the display 90 degrees. startPreview and stopPreview record whether
 * frames are flowing. requestPreviewFrame arms a one-shot callback that sends one frame and its
 * size to the given handler and then forgets that handler, so the decoder must ask again for every
 * frame. Expected order: openDriver, then startPreview, then requestPreviewFrame as often as
 * needed.
 */
package com.brivezo.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭相机、预览，按需把一帧预览数据发给解码线程。
 * 屏幕为竖屏，相机输出横向的预览帧，由解码器旋转。
 */
public final class CameraManager {

	private final Point screenResolution;
	/**
	 * Null until openDriver; frames are not forwarded while it is null.
	 */
	private Point cameraResolution;
	private Camera camera;
	/**
	 * Makes repeated startPreview or stopPreview calls harmless and stops requestPreviewFrame from
	 * arming a camera that is not previewing.
	 */
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// One frame per request: the handler is cleared until the decoder asks again.
			if (previewHandler != null && cameraResolution != null) {
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
						.sendToTarget();
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * 打开相机并把预览输出到holder
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns null when the device has no back-facing camera, hence the
			// check.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera");
			}
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		cameraResolution = findBestPreviewSize(parameters);
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		// Rotates only what the surface shows; the frame data stays landscape, which is why the
		// decoder rotates it.
		camera.setDisplayOrientation(90);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Cleared before stopping so a pending frame is not delivered after the stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * 请求一帧预览数据，数据以message（arg1=宽，arg2=高，obj=数据）发给handler
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 相机预览尺寸（横向：x为长边）
	 */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	/**
	 * 选择与屏幕（竖屏，宽高互换）比例最接近的预览尺寸
	 */
	private Point findBestPreviewSize(Camera.Parameters parameters) {
		// Keeps the camera's current size when the list is missing, or when no listed size passes
		// the size filter below.
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size current = parameters.getPreviewSize();
		Point best = new Point(current.width, current.height);
		if (sizes == null) {
			return best;
		}
		// Portrait width and height are swapped to match the landscape sizes. For a 1080x1920
		// screen the ratio is 1920/1080 ≈ 1.778, so 1920x1080 (diff 0) beats 640x480 (1.333, diff
		// ≈ 0.444).
		float screenRatio = (float) screenResolution.y / screenResolution.x;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// Sizes under 153600 pixels (480x320) are skipped, however well their ratio fits.
			if (size.width * size.height < 480 * 320) {
				continue;
			}
			float diff = Math.abs((float) size.width / size.height - screenRatio);
			// Strict less-than keeps the size listed first when two sizes tie.
			if (diff < bestDiff) {
				bestDiff = diff;
				best = new Point(size.width, size.height);
			}
		}
		return best;
	}
}
