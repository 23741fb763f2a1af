/*
 * Loads, resizes and saves bitmaps for the user image files, using absolute paths for reading and
 * paths under /sdcard for writing.
 */
package com.lanvevan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

	/**
	 * Decodes the image file at the given absolute path (for example "/sdcard/userimage/x.png").
	 */
	public Bitmap getBitmapTodifferencePath(String path, Context context) {
		// decodeFile returns null when the file is missing or is not a decodable image.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Scales the bitmap to newWidth x newHeight.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 to 100x100
		// scales x by 0.5 and y by 1.0.
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		// The true flag turns on filtering, which smooths the scaled pixels.
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * Writes the bitmap as PNG to "/sdcard" + dir + name (dir like "/userimage/") and returns the
	 * path relative to "/sdcard/", e.g. "userimage/x.png"; "" when it could not be written.
	 */
	public static String saveBitmap(String dir, String name, Bitmap bitmap) {
		try {
			File folder = new File("/sdcard" + dir);
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		String path = dir + name;
		// Only one leading slash is removed; the rest of dir is kept as given.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}
}
