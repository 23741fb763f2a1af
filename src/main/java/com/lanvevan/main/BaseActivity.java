/*
 * Registration happens after super.onCreate and removal before super.onDestroy; a subclass that
 * overrides either without calling super leaves MyActivityManager's list missing a live screen or
 * holding a destroyed one.
 */
package com.lanvevan.main;

import android.app.Activity;
import android.os.Bundle;

import com.lanvevan.util.MyActivityManager;

/**
 * Base of the app's screens: each one is kept in MyActivityManager while it exists, so
 * getLastActivity() and finishAllActivity() see it.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}
}
