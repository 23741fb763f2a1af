/*
 * Counts activities between onStart and onStop: the drop from 1 to 0 sets isInBackground and
 * broadcasts background, and only the next rise from 0 to 1 after that broadcasts foreground, so
 * the first launch sends nothing.
 */
package com.lanvevan.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvevan.constants.UtilConstants;

/**
 * The app's Application. It counts started activities and broadcasts
 * UtilConstants.APP_STATE_ONBACKGROUND when the last one stops and APP_STATE_ONFOREGROUND when
 * one starts again after that.
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate; getAppliction returns null before that.
	 */
	private static MyApplication instance;

	private int startedCount = 0;
	private boolean isInBackground = false;

	public static Context getAppliction() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				startedCount++;
				// Moving between screens does not fire, since the new screen starts before the old
				// one stops; recreating one activity, as on rotation, stops it first, so the count
				// touches 0 and both broadcasts go out.
				if (startedCount == 1 && isInBackground) {
					isInBackground = false;
					sendBroadcast(new Intent(UtilConstants.APP_STATE_ONFOREGROUND));
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedCount--;
				if (startedCount == 0) {
					isInBackground = true;
					sendBroadcast(new Intent(UtilConstants.APP_STATE_ONBACKGROUND));
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
