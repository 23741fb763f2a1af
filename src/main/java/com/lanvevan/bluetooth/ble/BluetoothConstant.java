/*
 * Static fields here hold the app's shared Bluetooth state: the name prefixes that scanned devices
 * are matched against, the firmware-update UUIDs, the running service, the adapter and the
 * characteristics found after service discovery. BluetoothLeService.autoConnected writes
 * mDeviceAddress and later reads it with mConnected to decide whether to reconnect.
 */
package com.lanvevan.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * 蓝牙连接的全局状态：服务、适配器、当前手环地址和已发现的特征值。
 */
public class BluetoothConstant {

	// 手环广播名称前缀（扫描列表按 startsWith 过滤）
	public static String DEVICE_STARTNAME = "Fit";
	// BL86 型号手环，名称中包含即可
	public static String DEVICE_STARTNAME_BL86 = "BL86";

	// 固件升级（OTA）服务与特征值
	public static UUID UPDATE_SERVICE_UUID = UUID.fromString("00000004-0000-1000-8000-00805f9b34fb");
	public static UUID UPDATE_CHARACTERISTIC_UUID = UUID.fromString("00000005-0000-1000-8000-00805f9b34fb");

	// 服务发现完成后置为 true，断开时置为 false
	public static boolean mConnected = false;
	public static BluetoothLeService mBluetoothLeService;
	/**
	 * Separate from BluetoothLeService's private adapter field, which initialize() fills.
	 */
	public static BluetoothAdapter mBluetoothAdapter;

	// 当前手环地址，格式 "AA:BB:CC:DD:EE:FF"；未知时为 ""，不为 null
	public static String mDeviceAddress = "";

	public static int recReciveCount = 0;

	// 写命令的特征值（00000002）
	public static BluetoothGattCharacteristic selectCharacteristic;
	// 通知的特征值（00000003）
	public static BluetoothGattCharacteristic mNotifyCharacteristic;
	public static BluetoothGattCharacteristic mCharacteristic_Upgrade;
	public static BluetoothGattService mService_Upgrade;
}
