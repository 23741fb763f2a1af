/*
 * Chains three activity results: the camera or gallery result is handed to the system crop
 * activity, and the crop result is returned to the caller. The camera path writes to a fixed file
 * on external storage and reads it back by the same path, so both steps must use getTempFile,
 * while the gallery path uses the Uri in the returned intent.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.lanvevan.constants.UtilConstants;

import java.io.File;

/**
 * Avatar picker started by DataUpdate for request 8: the user takes a photo (R.id.camera) or picks
 * one (R.id.local), crops it to 100x100, and the bitmap goes back as the "headicon" extra with
 * result code 8.
 */
public class HeadIconSet extends BaseActivity implements View.OnClickListener {

	/**
	 * The same name is reused, so each capture overwrites the previous one.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headiconset);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.local).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			// 打开相机，照片写入临时文件
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
			startActivityForResult(camera, UtilConstants.PHOTO_REQUEST_CAMERA);
			break;
		case R.id.local:
			// 打开相册
			Intent gallery = new Intent(Intent.ACTION_PICK);
			gallery.setType("image/*");
			startActivityForResult(gallery, UtilConstants.PHOTO_REQUEST_GALLERY);
			break;
		default:
			break;
		}
	}

	private File getTempFile() {
		return new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
	}

	// 裁剪
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square crop scaled to a 100x100 output.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("outputFormat", "png");
		intent.putExtra("noFaceDetection", true);
		// Makes the crop activity put the bitmap itself in the "data" extra, which the
		// PHOTO_REQUEST_CUT branch reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, UtilConstants.PHOTO_REQUEST_CUT);
	}

	/**
	 * A cancelled step (result not OK) leaves the screen open, so the user can choose again or
	 * go back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == UtilConstants.PHOTO_REQUEST_GALLERY) {
			// The gallery result carries the picked image's Uri as the intent data.
			crop(data.getData());
		} else if (requestCode == UtilConstants.PHOTO_REQUEST_CAMERA) {
			crop(Uri.fromFile(getTempFile()));
		} else if (requestCode == UtilConstants.PHOTO_REQUEST_CUT) {
			Bitmap bitmap = data.getParcelableExtra("data");
			Intent result = new Intent();
			result.putExtra("headicon", bitmap);
			// The caller receives result code 8 rather than RESULT_OK.
			setResult(8, result);
			finish();
		}
	}
}
