/*
 * Keeps at most one open Camera and starts its preview only once both the camera is open and the
 * surface exists, whichever of openCamera or surfaceCreated comes second. The host activity drives
 * opening and release through onResume and onPause; switchCamera releases, moves to the next
 * camera id and reopens. The flash mode lives in a field and is reapplied after every open, and
 * takePicturePressed saves the JPEG then restarts the stopped preview.
 */
package com.lanvevan.main;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvevan.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Camera preview of Fit_Activity_Camera. The activity calls onResume/onPause with its own
 * lifecycle; a picture is saved as a JPEG in the public Pictures directory.
 */
public class CameraPreView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreView";

	private Camera mCamera = null;
	private int mCameraId = 0;
	private boolean mHasSurface = false;
	private String mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;

	public CameraPreView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void onResume() {
		openCamera();
	}

	public void onPause() {
		releaseCamera();
	}

	// 切换前后摄像头
	public void switchCamera() {
		int count = Camera.getNumberOfCameras();
		if (count < 2) {
			return;
		}
		releaseCamera();
		// Cycles through all cameras: with two, ids go 0, 1, 0; with three, 0, 1, 2, 0.
		mCameraId = (mCameraId + 1) % count;
		openCamera();
	}

	public void takePicturePressed() {
		if (mCamera == null) {
			return;
		}
		// Shutter and raw callbacks are null, so only the JPEG callback runs.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				savePicture(data);
				// 拍照后预览会停止，重新开始
				if (mCamera != null && mHasSurface) {
					mCamera.startPreview();
				}
			}
		});
	}

	/**
	 * Takes "flash_auto", "flash_off" or "flash_on"; the mode is kept for the next camera opened
	 * and is applied now when the camera supports it.
	 */
	public void updateFlash(String flash) {
		// Any other value, including null, falls back to auto.
		if ("flash_off".equals(flash)) {
			mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
		} else if ("flash_on".equals(flash)) {
			mFlashMode = Camera.Parameters.FLASH_MODE_ON;
		} else {
			mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
		}
		applyFlash();
	}

	private void openCamera() {
		// A second call while open does nothing, so the same camera is kept.
		if (mCamera != null) {
			return;
		}
		try {
			// On failure mCamera stays null, so taking pictures and changing flash do nothing
			// until the next successful open.
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			// 相机被占用或没有权限
			LogUtils.e(TAG, "open camera failed", e);
			return;
		}
		applyFlash();
		if (mHasSurface) {
			startPreview();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void applyFlash() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// An unsupported mode, or a camera that reports no flash modes at all (null), leaves the
		// parameters unchanged while mFlashMode is still kept.
		if (modes != null && modes.contains(mFlashMode)) {
			parameters.setFlashMode(mFlashMode);
			mCamera.setParameters(parameters);
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			LogUtils.e(TAG, "start preview failed", e);
		}
	}

	private void savePicture(byte[] data) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// Names follow IMG_yyyyMMdd_HHmmss_SSS.jpg from the phone's clock; the milliseconds keep
		// two shots in the same second apart.
		File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			// 让相册能看到新照片
			MediaScannerConnection.scanFile(getContext(), new String[] { file.getPath() }, null, null);
		} catch (IOException e) {
			LogUtils.e(TAG, "save picture failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera stays open without a surface; surfaceCreated restarts the preview when the
		// surface returns.
		mHasSurface = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
