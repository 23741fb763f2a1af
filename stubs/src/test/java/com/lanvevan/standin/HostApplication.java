/*
 * Stand-in for the phone that hosts the app under Robolectric: the app's own MyApplication, with the addresses
 * that the code names pointed at this machine, so that no run or test calls a fixed outside address.
 */
package com.lanvevan.standin;

import com.lanvevan.constants.HttpUrlHelper;
import com.lanvevan.main.MyApplication;

public class HostApplication extends MyApplication {

	@Override
	public void onCreate() {
		// Set before super.onCreate, so its startup already sees these addresses.
		HttpUrlHelper.SERVICE_IP = "127.0.0.1";
		HttpUrlHelper.GYM_URL = "http://127.0.0.1/app/gym.xml";
		super.onCreate();
	}
}
