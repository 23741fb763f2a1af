/*
 * Does nothing but stay started, and it cannot be bound.
 */
package com.lanvevan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service started by MainMenuActivity; it does no work, its running state only keeps
 * the process in a higher priority.
 */
public class RemoteCastielService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed. This
		// is then called again with a null intent, which is never read.
		return START_STICKY;
	}
}
