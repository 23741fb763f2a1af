/*
 * Turns several system broadcasts into one reconnect attempt. onReceive filters the action, and
 * reconnect checks shared state before calling the BLE service. It reads UtilConstants.REGISTER
 * and the static fields of BluetoothConstant but never writes them.
 */
package com.lanvevan.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;

/**
 * Registered by MainMenuActivity while it is in front. When Bluetooth turns on, the screen comes
 * on, the user unlocks, the minute ticks or "com.lanvevan.bluetooth.wake.gray" arrives, it asks
 * the BLE service to reconnect a bound band that is not connected.
 */
public class WakeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// A missing extra reads as -1, which never equals STATE_ON, so only the switch to on
			// triggers; turning Bluetooth off is ignored.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
				reconnect();
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)
				|| Intent.ACTION_USER_PRESENT.equals(action)
				|| Intent.ACTION_TIME_TICK.equals(action)
				|| "com.lanvevan.bluetooth.wake.gray".equals(action)) {
			// TIME_TICK arrives every minute, so while the receiver is registered a dropped band
			// is retried at least once a minute.
			reconnect();
		}
	}

	private void reconnect() {
		// 已绑定手环且未连接时才重连
		if (UtilConstants.REGISTER == null || UtilConstants.REGISTER.getDeviceid() == null
				|| "".equals(UtilConstants.REGISTER.getDeviceid())) {
			return;
		}
		// Skips when the service is not bound yet, when mConnected is set, or when the service
		// reports state 2.
		if (BluetoothConstant.mBluetoothLeService != null && !BluetoothConstant.mConnected
				&& BluetoothConstant.mBluetoothLeService.mConnectionState != 2) {
			BluetoothConstant.mBluetoothLeService.autoConnected(true);
		}
	}
}
