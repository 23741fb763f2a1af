/*
 * Shows the login layout and does nothing else; BaseActivity still adds it to MyActivityManager's
 * list.
 */
package com.lanvevan.main;

import android.os.Bundle;

/**
 * Login screen opened from MainActivity's login buttons; it shows the login layout only.
 */
public class Login extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}
}
