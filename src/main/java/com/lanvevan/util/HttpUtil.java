/*
 * Asks ConnectivityManager whether the device has a usable network connection.
 */
package com.lanvevan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtil {

	/**
	 * True when a network connection (Wi-Fi or mobile) is up.
	 */
	public static boolean checkNetWorkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, and that counts as
		// offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
