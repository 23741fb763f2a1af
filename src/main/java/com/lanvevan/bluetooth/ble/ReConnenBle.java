/*
 * Starts a BLE scan as soon as it is constructed, passing itself as the legacy startLeScan
 * callback, and ends the scan after a two-second CountDownTimer. The target address comes from
 * UtilConstants.REGISTER's device id, which must be non-null before construction. When the timer
 * finishes, the scan is stopped and the listener's findAddr receives true plus that address.
 * isExist is only ever set inside onFinish.
 */
package com.lanvevan.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.CountDownTimer;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.util.LogUtils;

public class ReConnenBle implements BluetoothAdapter.LeScanCallback {

	private static final String TAG = "ReConnenBle";
	private BluetoothAdapter mBluetoothAdapter = null;
	private boolean isExist = false;
	private CountDownTimer timer;
	private BleScanStateLinsting bleScanState;

	// 打开蓝牙时，可以设置mac地址扫描
	private String address;

	/**
	 * The address and listener are assigned before startScan because the timer's onFinish reads
	 * both.
	 */
	public ReConnenBle(BluetoothAdapter mBluetoothAdapter,
			BleScanStateLinsting bleScanState) {
		this.mBluetoothAdapter = mBluetoothAdapter;
		address = getLastAddress();
		this.bleScanState = bleScanState;
		startScan();
	}

	// 开始搜索
	public void startScan() {
		mBluetoothAdapter.startLeScan(this);
		// onFinish fires about 2000 ms after start, and the 1000 ms ticks do nothing.
		timer = new CountDownTimer(2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Both branches stop the scan and report isExist as true.
				if (!isExist) {
					LogUtils.e(TAG, "10秒 找不到设备 停止扫描 " + isExist);
					stopScan();
					isExist = true;
					bleScanState.findAddr(isExist, address);
				} else {
					stopScan();
					isExist = true;
					bleScanState.findAddr(isExist, address);
				}
			}
		};
		timer.start();

	}

	// 停止搜索
	public void stopScan() {
		mBluetoothAdapter.stopLeScan(this);
	}

	/**
	 * The listener receives the flag and the colon-separated address built by getLastAddress.
	 */
	public interface BleScanStateLinsting {
		void findAddr(boolean isExist, String address);
	}

	/**
	 * 根据注册ID获取蓝牙的mac地址
	 */
	private String getLastAddress() {
		// Splits the device id into uppercased pairs joined by colons, so "a1b2c3" gives
		// "A1:B2:C3". An odd length rounds intTotalCount up so the last group has one character:
		// "abc" gives "AB:C". An empty id makes the final substring(0, -1) throw.
		int intTotalCount = UtilConstants.REGISTER.getDeviceid().length();
		if (UtilConstants.REGISTER.getDeviceid().length() % 2 != 0) {
			intTotalCount = UtilConstants.REGISTER.getDeviceid().length() + 1;
		}
		String strAddress = "";
		for (int i = 0; i < intTotalCount; i += 2) {
			String tmpStr = UtilConstants.REGISTER.getDeviceid()
					.substring(i, Math.min(i + 2, UtilConstants.REGISTER.getDeviceid().length())).toUpperCase();
			strAddress = strAddress + tmpStr + ":";
		}
		return strAddress.substring(0, strAddress.length() - 1);
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Scan results are only logged and never compared with address.
		LogUtils.i(TAG, device.getAddress() + " --- " + address);
	}
}
