/*
 * Fetches content over HTTP with HttpURLConnection, either as one string built from text lines or
 * as a stream saved to a file through FileUtils. downFile skips the network when the file already
 * exists; otherwise it calls getInputStreamFromUrl and hands the stream to FileUtils for writing.
 */
package com.lanvevan.http;

import com.lanvevan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadHelper {
	
	private URL url = null;
	
	public String download(String newUrl) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			//建立一个新的URL
			url = new URL(newUrl);
			// http连接
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(huc.getInputStream()));
			// readLine strips line breaks, so the returned text is all lines joined with no
			// separator; on any exception the lines read so far are returned, possibly an empty
			// string.
			while( (line = buffer.readLine()) != null) {
				sb.append(line);
				System.out.println(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns 1 if fileName already exists, -1 if writing produced no file or on a caught
	 * exception, and 0 on success. The existence check is given fileName alone, without path.
	 */
	public int downFile(String urlStr, String path, String fileName) {
		try {
			FileUtils fileUtils = new FileUtils();
			if ( fileUtils.isFileExist(fileName) ) {
				return 1;
			} else {
				InputStream inputStream = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
				if (resultFile == null) {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	public InputStream getInputStreamFromUrl(String urlStr) {
		InputStream input = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			// Failures are printed and yield null, which downFile passes straight to
			// write2SDFromInput.
			input = huc.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return input;
	}

}
