/*
 * Checks, deletes and writes files below the folder in UtilConstants.USER_HEADER_SHOT_PATH. Names
 * are joined to that folder by plain string concatenation, so every name is taken as relative to
 * it.
 */
package com.lanvevan.util;

import com.lanvevan.constants.UtilConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under /sdcard/userimage/ (GymFragment reads /sdcard/userimage/gym.xml directly).
 */
public class FileUtils {

	private String SDPATH = UtilConstants.USER_HEADER_SHOT_PATH;

	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	public boolean deleteFile(String fileName) {
		return new File(SDPATH + fileName).delete();
	}

	/**
	 * Writes the stream to /sdcard/userimage/ + path + fileName (path may also be a folder already
	 * under /sdcard/userimage/), creating the folders. Returns the file, or null when writing failed.
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// A path that already starts with the base folder is used as it is, so the base is not
			// added twice.
			File dir = new File(path.startsWith(SDPATH) ? path : SDPATH + path);
			// mkdirs returns false when the folder already exists. The result is ignored, and a
			// real failure shows up when the stream is opened.
			dir.mkdirs();
			File tmpFile = new File(dir, fileName);
			output = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			file = tmpFile;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The input stream is closed here too, so a caller hands over ownership of it by
			// passing it in.
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
