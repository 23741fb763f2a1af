/*
 * Runs as a locally bound service that owns the single GATT connection to the band. initialize()
 * must succeed first, because connect, scan and every GATT call return early while
 * mBluetoothAdapter is null; it then connects to the registered band through autoConnected. GATT
 * callbacks update mConnectionState and turn each event into a broadcast, while a Handler loop
 * reads RSSI every two seconds during a connection. Receivers answer
 * ACTION_GATT_SERVICES_DISCOVERED by choosing characteristics and enabling notifications, after
 * which band data arrives as ACTION_DATA_AVAILABLE.
 */
package com.lanvevan.bluetooth.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.util.LogUtils;

import java.util.List;
import java.util.UUID;

/**
 * 管理与手环的 GATT 连接、LE 扫描和 RSSI 监测，并把结果以广播发出。
 * 数据放在 EXTRA_DATA 中："原始字节文本\n十六进制大写字节，以空格分隔"。
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_DATA_ELECTRONIC = "com.example.bluetooth.le.ACTION_DATA_ELECTRONIC";
	/**
	 * Sent after every write callback whatever its status, and after every read callback even a
	 * failed one, marking that the GATT operation has finished.
	 */
	public final static String ACTION_DATA_NOTIFYFORSYNC = "com.example.bluetooth.le.ACTION_DATA_NOTIFYFORSYNC";
	public final static String ACTION_DATA_OUTOFRSSI = "com.example.bluetooth.le.ACTION_DATA_OUTOFRSSI";
	/**
	 * Uses a different prefix from the other actions; one broadcast goes out per scan result, so
	 * the same device can be reported many times.
	 */
	public final static String ACTION_FOUNDDEVICE = "com.bleapi.BLEAPI_GATT_FOUNDDEVICE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	// 客户端特征配置描述符，写入后手环才会发通知
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// 信号低于此值视为超出范围
	private static final int RSSI_OUTOFRANGE = -100;
	private static final long RSSI_PERIOD = 2000;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothLeScanner mScanner;
	private boolean mScanning = false;

	public int mConnectionState = STATE_DISCONNECTED;
	/**
	 * Set true only once initialize() has an adapter and never reset here; autoConnected(false)
	 * requires it.
	 */
	public boolean isIntilizled = false;

	// 重连已绑定的手环；已连接时先断开，断开广播后主界面会再次投递本任务
	public Handler handler_reset_connected = new Handler();
	public Runnable runnable_reset_connected = new Runnable() {
		@Override
		public void run() {
			if (mConnectionState == STATE_CONNECTED) {
				disconnect();
			} else {
				// The true flag rebuilds the address from UtilConstants.REGISTER, so a newly
				// registered band replaces the old address.
				autoConnected(true);
			}
		}
	};

	private Handler mHandler_rssi = new Handler();
	private Runnable mRunnable_rssi = new Runnable() {
		@Override
		public void run() {
			// The loop ends by itself once the link drops or close() clears mBluetoothGatt; only
			// the next connect event posts it again.
			if (mBluetoothGatt != null && mConnectionState == STATE_CONNECTED) {
				mBluetoothGatt.readRemoteRssi();
				mHandler_rssi.postDelayed(mRunnable_rssi, RSSI_PERIOD);
			}
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				LogUtils.i(TAG, "Connected to GATT server.");
				gatt.discoverServices();
				// Removing before posting keeps a single polling loop when a connect event arrives
				// while an earlier loop is still scheduled.
				mHandler_rssi.removeCallbacks(mRunnable_rssi);
				mHandler_rssi.postDelayed(mRunnable_rssi, RSSI_PERIOD);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// mBluetoothGatt stays open here; the next connect() closes it before opening
				// another, and the RSSI loop stops at its next run because the state check fails.
				mConnectionState = STATE_DISCONNECTED;
				LogUtils.i(TAG, "Disconnected from GATT server.");
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				LogUtils.w("onServicesDiscovered received: " + status);
			}
		}

		// Older platform versions call this three-argument form and newer ones the form that
		// passes the value; both route into onRead, so each read is handled once.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			onRead(characteristic, characteristic.getValue(), status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			onRead(characteristic, value, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcastUpdate(ACTION_DATA_NOTIFYFORSYNC);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(characteristic, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			broadcastUpdate(characteristic, value);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// With the threshold at -100, a reading of -101 broadcasts and -100 does not; failed
			// reads are ignored.
			if (status == BluetoothGatt.GATT_SUCCESS && rssi < RSSI_OUTOFRANGE) {
				broadcastUpdate(ACTION_DATA_OUTOFRSSI);
			}
		}
	};

	/**
	 * Data is broadcast only on success, but the completion broadcast goes out either way, so
	 * every read yields one ACTION_DATA_NOTIFYFORSYNC.
	 */
	private void onRead(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			broadcastUpdate(characteristic, value);
		}
		broadcastUpdate(ACTION_DATA_NOTIFYFORSYNC);
	}

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			Intent intent = new Intent(ACTION_FOUNDDEVICE);
			intent.putExtra("device", result.getDevice());
			sendBroadcast(intent);
		}
	};

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	// 电量（2A19）发 ACTION_DATA_ELECTRONIC，手环数据（00000003）发 ACTION_DATA_AVAILABLE
	private void broadcastUpdate(BluetoothGattCharacteristic characteristic, byte[] data) {
		// UUID.toString() gives lowercase hex, so the battery-level characteristic reads
		// "00002a19-..." and matches; only the first eight digits are compared, and any other
		// characteristic is ignored.
		String uuid = characteristic.getUuid().toString();
		String action;
		if (uuid.startsWith("00002a19")) {
			action = ACTION_DATA_ELECTRONIC;
		} else if (uuid.startsWith("00000003")) {
			action = ACTION_DATA_AVAILABLE;
		} else {
			return;
		}
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			// Example: bytes 0x41 and 0xFE give "41 FE " with a trailing space; %X on a Byte
			// prints the unsigned two-digit form, so negative bytes never show as FFFFFFFE.
			for (byte byteChar : data)
				stringBuilder.append(String.format("%02X ", byteChar));
			Intent intent = new Intent(action);
			// The text part decodes the raw bytes with the platform default charset; the hex part
			// holds no newline, so it is everything after the last "\n".
			intent.putExtra(EXTRA_DATA, new String(data) + "\n" + stringBuilder.toString());
			sendBroadcast(intent);
		}
	}

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The pending reconnect is removed first so it cannot reopen a connection after close()
		// below; then the scan is stopped and the GATT object released.
		handler_reset_connected.removeCallbacks(runnable_reset_connected);
		closeScanLeDevice();
		close();
		return super.onUnbind(intent);
	}

	/**
	 * 取得蓝牙适配器，并连接已绑定的手环。
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			LogUtils.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		isIntilizled = true;

		autoConnected(true);
		return true;
	}

	/**
	 * 已连接时重新通知服务已发现，让界面重新取得特征值。
	 */
	public void coverServices() {
		if (mBluetoothGatt != null && mConnectionState == STATE_CONNECTED) {
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
		}
	}

	/**
	 * 连接手环，address 格式 "AA:BB:CC:DD:EE:FF"。结果由 onConnectionStateChange 广播。
	 */
	public boolean connect(final String address) {
		// getRemoteDevice accepts only upper-case "AA:BB:CC:DD:EE:FF" and throws
		// IllegalArgumentException otherwise, which is why autoConnected upper-cases the device
		// id.
		if (mBluetoothAdapter == null || address == null) {
			LogUtils.w("BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			LogUtils.w("Device not found.  Unable to connect.");
			return false;
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		LogUtils.d(TAG, "Trying to create a new connection: " + address);
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	/**
	 * 断开连接，断开结果由 onConnectionStateChange 广播。
	 */
	public void disconnect() {
		// Only asks the band to disconnect; the GATT object stays for connect() or close() to
		// release, and the broadcast comes from the callback.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * After close() no more callbacks arrive, so no disconnect broadcast follows and
	 * mConnectionState keeps its last value.
	 */
	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}

	/**
	 * 连接已绑定的手环。REGISTER 中的设备号为小写无冒号（"aabbccddeeff"），转换为 "AA:BB:CC:DD:EE:FF"。
	 * isfirstrun 为 false 时只在未连接时重连 mDeviceAddress。
	 */
	public void autoConnected(boolean isfirstrun) {
		if (UtilConstants.REGISTER == null || UtilConstants.REGISTER.getDeviceid() == null
				|| UtilConstants.REGISTER.getDeviceid().equals("")) {
			return;
		}
		if (isfirstrun) {
			String deviceid = UtilConstants.REGISTER.getDeviceid();
			String strAddress = "";
			// Takes characters two at a time and upper-cases them: "aabbccddeeff" yields
			// "AA:BB:CC:DD:EE:FF:" before the trailing colon is cut; an odd last character is
			// dropped.
			for (int i = 0; i + 1 < deviceid.length(); i += 2) {
				strAddress += deviceid.substring(i, i + 2).toUpperCase() + ":";
			}
			// A one-character id leaves strAddress empty, and substring(0, -1) then throws
			// StringIndexOutOfBoundsException.
			strAddress = strAddress.substring(0, strAddress.length() - 1);

			// Stored before connecting, so a later autoConnected(false) retries the same address
			// even if this attempt fails.
			BluetoothConstant.mDeviceAddress = strAddress;
			connect(strAddress);
		} else if (!BluetoothConstant.mConnected && isIntilizled
				&& !BluetoothConstant.mDeviceAddress.equals("")) {
			connect(BluetoothConstant.mDeviceAddress);
		}
	}

	public void stopCaptureRssi() {
		mHandler_rssi.removeCallbacks(mRunnable_rssi);
	}

	/**
	 * 重新开始 LE 扫描，每个扫描到的设备以 com.bleapi.BLEAPI_GATT_FOUNDDEVICE 广播，extra "device"。
	 */
	public void resetScanLeDevice() {
		if (mBluetoothAdapter == null) {
			return;
		}
		closeScanLeDevice();
		mScanner = mBluetoothAdapter.getBluetoothLeScanner();
		if (mScanner != null) {
			mScanner.startScan(mScanCallback);
			mScanning = true;
		}
	}

	public void closeScanLeDevice() {
		if (mScanning && mScanner != null) {
			mScanner.stopScan(mScanCallback);
		}
		mScanning = false;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;

		return mBluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		// The value to send must already be set on the characteristic; completion comes back as
		// ACTION_DATA_NOTIFYFORSYNC.
		mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * 打开或关闭特征值通知，同时写客户端特征配置描述符（0x2902）。
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// A GATT operation of its own; its completion goes to onDescriptorWrite, which this
			// callback does not override.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
}
