/*
 * Stand-in for the wristband, the Bluetooth LE device that the app binds (a "Fit..." band), built on Robolectric's
 * BLE shadows. It is found by an LE scan, offers service 00000001 (write 00000002, notify 00000003 with 0x2902),
 * the OTA service BluetoothConstant.UPDATE_SERVICE_UUID and battery 0x180F/0x2A19, takes the frames the app writes
 * in 20-byte pieces, joins them by their length byte and answers each one from its own clock, step count,
 * step/sleep history, heart rate, temperature, SpO2 and battery. See /work/cp/BAND.md.
 */
package com.lanvevan.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.bluetooth.ble.BluetoothLeService;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.main.MainActivity;
import com.lanvevan.main.MainMenuActivity;
import com.lanvevan.service.JobService;
import com.lanvevan.util.ToolUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

public class Band {
	public static final String NAME = "Fit-B1";
	public static final String ADDRESS = "C0:FF:EE:12:34:56";
	/** The form DevicesList stores in REGISTER.deviceid. */
	public static final String DEVICEID = "c0ffee123456";

	static final java.util.UUID SERVICE = uuid("00000001"), WRITE = uuid("00000002"), NOTIFY = uuid("00000003"),
			CCC = uuid("00002902"), BATTERY_SERVICE = uuid("0000180f"), BATTERY_LEVEL = uuid("00002a19");

	// band state; tests set these directly
	public volatile int steps = 0;
	public volatile int heartRate = 72;
	public volatile int spo2 = 98;
	public volatile float temperature = 36.5f;
	/**
	 * FB reply: 4 ASCII characters of the firmware code, and two model letters, as the app reads them: 'H' heart-rate
	 * sensor (REGISTER.heartV "0": Home shows the heart panel), 'G' blood pressure (boundV "0").
	 */
	public volatile String firmware = "B103";
	public volatile String model = "HG";
	/** false: the band is out of reach, connection attempts get no answer. */
	public volatile boolean inRange = true;
	// set by the app's frames
	public volatile boolean ringing, camera, heartContinuous;
	public volatile byte[] image = new byte[0];
	/** Messages shown on the band: "datatype|title|content", added at the A4 end frame. */
	public final List<String> messages = new ArrayList<String>();

	private int battery = 80;
	private long clockOffset = 0;
	// 10-minute slot start -> 16-bit record: type in the top 2 bits (00 steps, 01 sleep), value in the low 14
	private final TreeMap<Long, Integer> history = new TreeMap<Long, Integer>();
	private final List<String> frames = new ArrayList<String>();
	private final List<String> writes = new ArrayList<String>();
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private final Handler main = new Handler(Looper.getMainLooper());
	private byte[] flash = new byte[0];
	private String[] message;

	private ServiceController<BluetoothLeService> service;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notifyChar, batteryChar;
	private boolean notifyOn, batteryNotifyOn;

	/** The main menu of connectedGuest(). */
	public ActivityController<MainMenuActivity> menu;

	/**
	 * A new user's guest account (MainActivity's first use) with this band bound, the main menu up and linked, and
	 * the short first history sync over (it ends with FB0000). Clears the app statics an earlier test left.
	 */
	public static Band connectedGuest() {
		UtilConstants.dbHelper = null;
		UtilConstants.su = null;
		UtilConstants.REGISTER = null;
		final Band band = install();
		Robolectric.buildActivity(MainActivity.class).create();
		historySyncedTo(new Date());
		band.bindApp();
		band.menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		band.awaitConnected();
		await(() -> !band.frames("FB0000").isEmpty(), 20000);
		return band;
	}

	/**
	 * Puts the band in reach of the phone's adapter (adapter on, band in the LE scan results) and resets the app's
	 * static BLE state left by an earlier test in this JVM (BluetoothConstant, the JobService singleton). Also does
	 * the phone's part of bindService for BluetoothLeService (see newService).
	 */
	public static Band install() {
		Band band = new Band();
		Context context = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(band::onNewGatt);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -55, 0));

		BluetoothConstant.mConnected = false;
		BluetoothConstant.mBluetoothLeService = null;
		BluetoothConstant.mDeviceAddress = "";
		BluetoothConstant.selectCharacteristic = null;
		BluetoothConstant.mNotifyCharacteristic = null;
		BluetoothConstant.mCharacteristic_Upgrade = null;
		BluetoothConstant.mService_Upgrade = null;
		try {
			Field f = JobService.class.getDeclaredField("jobService");
			f.setAccessible(true);
			JobService old = (JobService) f.get(null);
			if (old != null) {
				old.stop();
			}
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		band.newService();
		return band;
	}

	/**
	 * What Android does for bindService(BluetoothLeService): a fresh service instance answers the next binds. Call
	 * it again after destroying MainMenuActivity to stand for an app restart: the old service is unbound and
	 * destroyed (closing its link) and the next MainMenuActivity gets a new, unconnected one.
	 */
	public void newService() {
		if (service != null) {
			service.get().onUnbind(null);
			service.destroy();
		}
		Context context = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(BluetoothLeService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, BluetoothLeService.class), service.get().onBind(null));
	}

	// ---- clock, history, battery ----

	public synchronized Date clock() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	public synchronized void setClock(Date date) {
		clockOffset = date.getTime() - System.currentTimeMillis();
	}

	/** Steps walked in the 10-minute slot that holds {@code at}. */
	public synchronized void putSteps(Date at, int steps) {
		history.put(slot(at), steps & 0x3FFF);
	}

	/** Sleep reading (movement level; the app counts below 5 as deep, above 30 as awake) for the slot of {@code at}. */
	public synchronized void putSleep(Date at, int value) {
		history.put(slot(at), 0x4000 | (value & 0x3FFF));
	}

	public synchronized void setBattery(int percent) {
		battery = percent;
		if (batteryChar != null) {
			batteryChar.setValue(new byte[] { (byte) percent });
			if (batteryNotifyOn) {
				final byte[] value = new byte[] { (byte) percent };
				main.post(() -> app.onCharacteristicChanged(gatt, batteryChar, value));
			}
		}
	}

	// ---- link ----

	/** True while a GATT link is up and the app has switched notifications on for 00000003. */
	public synchronized boolean linked() {
		return gatt != null && shadowOf(gatt).isConnected() && notifyOn;
	}

	/** Binds the band to the signed-in account as DevicesList does: REGISTER.deviceid, saved to t_register. */
	public void bindApp() {
		UtilConstants.REGISTER.setDeviceid(DEVICEID);
		ToolUtil.saveData_Register(null);
	}

	/** Pumps until MainMenuActivity has the link up: services found, notifications on, mConnected. */
	public void awaitConnected() {
		await(() -> linked() && BluetoothConstant.mConnected, 5000);
	}

	/**
	 * Sets the app's history-sync resume point (prefs healscale runyear/runmonth/runday/runendhour, as
	 * MainMenuActivity saves it), so that the sync after connecting covers only from {@code at} on. Without it
	 * the first sync reads 7 days, 56 requests (about 40 s).
	 */
	public static void historySyncedTo(Date at) {
		Calendar c = Calendar.getInstance();
		c.setTime(at);
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("healscale", Context.MODE_PRIVATE).edit();
		e.putString("runyear", "" + c.get(Calendar.YEAR));
		e.putString("runmonth", "" + (c.get(Calendar.MONTH) + 1));
		e.putString("runday", "" + c.get(Calendar.DATE));
		e.putString("runendhour", "" + c.get(Calendar.HOUR_OF_DAY));
		e.commit();
	}

	/** The band drops the link (walks away, restarts). The app sees ACTION_GATT_DISCONNECTED. */
	public void dropLink() {
		final BluetoothGatt g;
		synchronized (this) {
			g = gatt;
		}
		if (g != null) {
			shadowOf(g).notifyDisconnection(ADDRESS);
		}
	}

	private synchronized void onNewGatt(final BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		final BluetoothGattCallback appCallback = shadow.getGattCallback();
		gatt = newGatt;
		app = appCallback;
		notifyOn = false;
		batteryNotifyOn = false;
		pending.reset();

		BluetoothGattService bandService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		bandService.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		notifyChar = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notifyChar.addDescriptor(new BluetoothGattDescriptor(CCC,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		bandService.addCharacteristic(notifyChar);

		BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		batteryChar = new BluetoothGattCharacteristic(BATTERY_LEVEL,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		batteryChar.addDescriptor(new BluetoothGattDescriptor(CCC,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		batteryChar.setValue(new byte[] { (byte) battery });
		batteryService.addCharacteristic(batteryChar);

		BluetoothGattService upgrade = new BluetoothGattService(BluetoothConstant.UPDATE_SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic upgradeChar = new BluetoothGattCharacteristic(BluetoothConstant.UPDATE_CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		upgrade.addCharacteristic(upgradeChar);

		shadow.addDiscoverableService(bandService);
		shadow.addDiscoverableService(batteryService);
		shadow.addDiscoverableService(upgrade);
		shadow.allowCharacteristicNotification(notifyChar);
		shadow.allowCharacteristicNotification(batteryChar);

		// sits between the shadow GATT and the app's callback, so the band sees what the app writes
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
				// comes later, as on a phone, and not at all once the app has closed this GATT
				main.post(() -> {
					if (!shadow.isClosed()) {
						appCallback.onConnectionStateChange(g, status, newState);
					}
				});
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				appCallback.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				appCallback.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
				appCallback.onCharacteristicRead(g, c, value, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				if (c.getUuid().equals(WRITE)) {
					received(c.getValue().clone());
				} else if (c.getUuid().equals(BluetoothConstant.UPDATE_CHARACTERISTIC_UUID)) {
					upgrade(c);
				}
				appCallback.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				synchronized (Band.this) {
					if (d.getCharacteristic() == notifyChar) {
						notifyOn = on;
					} else if (d.getCharacteristic() == batteryChar) {
						batteryNotifyOn = on;
					}
				}
				appCallback.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
				appCallback.onReadRemoteRssi(g, rssi, status);
			}
		});

		if (inRange) {
			shadow.notifyConnection(ADDRESS);
		}
	}

	// ---- frames from the app ----

	/** Every whole frame the app wrote to 00000002, upper-case hex, in order. */
	public synchronized List<String> frames() {
		return new ArrayList<String>(frames);
	}

	/** The frames that start with {@code prefix} (upper-case hex). */
	public synchronized List<String> frames(String prefix) {
		List<String> result = new ArrayList<String>();
		for (String f : frames) {
			if (f.startsWith(prefix)) {
				result.add(f);
			}
		}
		return result;
	}

	/** The single writes to 00000002 as they came (upper-case hex), before they are joined into frames. */
	public synchronized List<String> writes() {
		return new ArrayList<String>(writes);
	}

	public synchronized void clearFrames() {
		frames.clear();
		writes.clear();
	}

	// The app writes a frame in 20-byte pieces (JobService): a frame is whole when it holds its length byte + 3
	// bytes (command, length, payload, check), or when a piece is shorter than 20 bytes.
	private synchronized void received(byte[] piece) {
		writes.add(hex(piece));
		pending.write(piece, 0, piece.length);
		byte[] buf = pending.toByteArray();
		if (buf.length < 2 || (buf.length != (buf[1] & 0xFF) + 3 && piece.length >= 20)) {
			return;
		}
		pending.reset();
		frames.add(hex(buf));
		answer(buf);
	}

	private void answer(byte[] f) {
		int cmd = f[0] & 0xFF;
		if (cmd == 0xF3 && f.length == 3) { // ControlPage's real-time measurements: F3 tt ss, no length or check
			measure(f[1], f[2]);
			return;
		}
		int len = f[1] & 0xFF;
		boolean whole = f.length == len + 3;
		int check = cmd == 0xA4 ? len : 0; // A4 frames count the length byte in the check
		for (int i = 2; whole && i < f.length - 1; i++) {
			check ^= f[i] & 0xFF;
		}
		if (!whole || check != (f[f.length - 1] & 0xFF)) {
			int fail = failCode(cmd);
			if (fail >= 0) {
				send(frame(fail));
			}
			return;
		}
		byte[] p = Arrays.copyOfRange(f, 2, f.length - 1);
		Calendar now = Calendar.getInstance();
		now.setTime(clock());
		switch (cmd) {
		case 0x83: // profile and alarms
			send(frame(0x23));
			break;
		case 0xC2: { // set clock: yy mo dd hh mi ss wd
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2000 + p[0], p[1] - 1, p[2], p[3], p[4], p[5]);
			setClock(c.getTime());
			long s = (c.getTimeInMillis() - base()) / 1000;
			send(frame(0x22, (int) (s >> 24), (int) (s >> 16), (int) (s >> 8), (int) s));
			break;
		}
		case 0x89: // read clock
			send(frame(0x29, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE),
					now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), weekday(now),
					now.get(Calendar.MILLISECOND) >> 8, now.get(Calendar.MILLISECOND)));
			break;
		case 0xC4: // history: weekday, hour, hours
			sendHistory(p[0], p[1], p[2], now);
			break;
		case 0xC6: // live steps (08 = now)
			send(p[0] == 8 ? frame(0x26, steps >> 16, steps >> 8, steps) : frame(0x06));
			break;
		case 0x93: // heart rate: 80 000000 ss ss 01 ...
			if (p[4] == 1) {
				send(frame(0x99, 0x80, 0, 0, 0, heartRate));
			} else {
				send(frame(0x99, 0x00));
			}
			break;
		case 0x87: // defaults
			send(frame(0x27));
			break;
		case 0x88: // clear all data
			synchronized (this) {
				history.clear();
				steps = 0;
			}
			send(frame(0x28));
			break;
		case 0x9B: // hand, time format, raise to light, do-not-disturb
			send(frame(0x2B));
			break;
		case 0x86: // sedentary reminder
			send(frame(0x32));
			break;
		case 0x84: // daily reminder
			send(frame(0x39));
			break;
		case 0xFF: // notification switches
		case 0xAC: // ANCS
			send(frame(cmd));
			break;
		case 0xFA: { // MAC address
			String[] b = ADDRESS.split(":");
			int[] mac = new int[6];
			for (int i = 0; i < 6; i++) {
				mac[i] = Integer.parseInt(b[i], 16);
			}
			send(frame(0xFA, mac));
			break;
		}
		case 0xFB: { // firmware: 6 counters (none kept), two model letters, 4-character firmware code
			byte[] code = firmware.getBytes(StandardCharsets.US_ASCII);
			send(frame(0xFB, 0, 0, 0, 0, 0, 0, model.charAt(0), model.charAt(1), code[0], code[1], code[2], code[3]));
			break;
		}
		case 0xFC: // enter OTA mode: 00 = ready
			send(frame(0xFC, 0x00));
			break;
		case 0xF3: // find the band: 01 start, A1 stop
			ringing = (p[0] & 0xFF) == 0x01;
			send(frame(0xF3));
			break;
		case 0xF5: // camera remote: 01 on, 02 off
			camera = p[0] == 1;
			send(frame(0xF5, p[0]));
			break;
		case 0xA4: // message: 00 start (.., datatype-1), 01 title, 02 content, 03 end
			synchronized (this) {
				String text = new String(p, 1, p.length - 1, StandardCharsets.UTF_8);
				if (p[0] == 0) {
					message = new String[] { "" + ((p[2] & 0xFF) + 1), "", "" };
				} else if (message != null && (p[0] == 1 || p[0] == 2)) {
					message[p[0]] = text;
				} else if (message != null && p[0] == 3) {
					messages.add(message[0] + "|" + message[1] + "|" + message[2]);
					message = null;
				}
			}
			send(frame(0xA4, p[0]));
			break;
		default:
			break;
		}
	}

	private static int failCode(int cmd) {
		switch (cmd) {
		case 0x83: return 0x03;
		case 0xC4: return 0x04;
		case 0xC6: return 0x06;
		case 0xC2: return 0x02;
		case 0x89: return 0x09;
		case 0x87: return 0x07;
		case 0x88: return 0x08;
		case 0x9B: return 0x1B;
		default: return -1;
		}
	}

	// 24 LL yy mm dd hh, then one 6-byte record per 10 minutes (the app reads the first 2 bytes), for the latest
	// such weekday and hour that has begun on the band's clock (the band keeps one week).
	private synchronized void sendHistory(int week, int hour, int hours, Calendar now) {
		if (week < 1 || week > 7 || hour < 0 || hour > 23 || hours < 1 || hours > 6) {
			send(frame(0x04));
			return;
		}
		Calendar from = (Calendar) now.clone();
		from.set(Calendar.HOUR_OF_DAY, hour);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		while (weekday(from) != week || from.after(now)) {
			from.add(Calendar.DATE, -1);
		}
		int[] p = new int[4 + hours * 36];
		p[0] = from.get(Calendar.YEAR) - 2000;
		p[1] = from.get(Calendar.MONTH) + 1;
		p[2] = from.get(Calendar.DATE);
		p[3] = hour;
		for (int i = 0; i < hours * 6; i++) {
			Integer v = history.get(from.getTimeInMillis() + i * 600000L);
			if (v != null) {
				p[4 + i * 6] = v >> 8;
				p[5 + i * 6] = v;
			}
		}
		send(frame(0x24, p));
	}

	// ControlPage: F3 01 00 run steps, F3 02 01/02 heart rate (and breathing) start/stop, F3 03 00 temperature,
	// F3 04 00 SpO2. While continuous heart rate runs, other requests get FF5566 (busy).
	private void measure(int type, int arg) {
		if (type == 2) {
			heartContinuous = arg == 1;
			if (heartContinuous) {
				send(frame(0x23, heartRate));
			}
		} else if (heartContinuous) {
			send(bytes(0xFF, 0x55, 0x66));
		} else if (type == 1) {
			send(frame(0x13, steps >> 8, steps));
		} else if (type == 3) {
			int whole = (int) temperature;
			send(frame(0x33, whole, Math.round((temperature - whole) * 10)));
		} else if (type == 4) {
			send(frame(0x43, spo2));
		}
	}

	// OTA on the upgrade characteristic: 16 erase, 17 write (addr lo, hi, n, data) into flash, 18 size and 16-bit sum
	// of the first size bytes. The answer 0E 02 cmd status is set as the value the app reads next; after 18 the band
	// restarts (FC0F status) and, on success, runs the new image.
	private void upgrade(BluetoothGattCharacteristic c) {
		byte[] w = c.getValue();
		int status = 0;
		synchronized (this) {
			if (w[0] == 0x16) {
				flash = new byte[0];
			} else if (w[0] == 0x17) {
				int address = (w[2] & 0xFF) | (w[3] & 0xFF) << 8;
				if (flash.length < address + w[4]) {
					flash = Arrays.copyOf(flash, address + w[4]);
				}
				System.arraycopy(w, 5, flash, address, w[4]);
			} else if (w[0] == 0x18) {
				int size = (w[2] & 0xFF) | (w[3] & 0xFF) << 8;
				int sum = 0;
				for (int i = 0; i < size && i < flash.length; i++) {
					sum = (sum + (flash[i] & 0xFF)) & 0xFFFF;
				}
				status = size <= flash.length && sum == ((w[4] & 0xFF) | (w[5] & 0xFF) << 8) ? 0 : 1;
				if (status == 0) {
					image = Arrays.copyOf(flash, size);
				}
			}
		}
		c.setValue(bytes(0x0E, 0x02, w[0], status));
		if (w[0] == 0x18) {
			send(bytes(0xFC, 0x0F, status));
		}
	}

	// ---- frames from the band ----

	/** Band asks the phone to ring (F3 01 01) or to stop (F3 01 A1). */
	public void findPhone(boolean start) {
		send(frame(0xF3, start ? 0x01 : 0xA1));
	}

	/** Media play/pause key on the band. */
	public void mediaKey() {
		send(frame(0xF6, 0x01));
	}

	/** Camera shutter on the band. */
	public void shutter() {
		send(bytes(0xF5, 0x01, 0x00, 0x00));
	}

	/** Notifies {@code hex} on 00000003 in 20-byte pieces (when the app has notifications on). */
	public void send(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		send(data);
	}

	private void send(byte[] data) {
		for (int i = 0; i < data.length; i += 20) {
			final byte[] piece = Arrays.copyOfRange(data, i, Math.min(data.length, i + 20));
			main.post(() -> {
				synchronized (Band.this) {
					if (gatt == null || !shadowOf(gatt).isConnected() || !notifyOn) {
						return;
					}
					notifyChar.setValue(piece);
				}
				app.onCharacteristicChanged(gatt, notifyChar, piece);
			});
		}
	}

	// ---- waiting ----

	/**
	 * Runs the main looper for about {@code ms} while JobService's worker writes: each step runs the posted work
	 * that is due, moves the looper clock 10 ms and sleeps 10 ms of real time, so both clocks keep pace.
	 */
	public static void pump(long ms) {
		for (long t = 0; t < ms; t += 10) {
			step();
		}
	}

	/** Pumps until {@code done} holds; fails after {@code ms}. */
	public static void await(BooleanSupplier done, long ms) {
		for (long t = 0; !done.getAsBoolean(); t += 10) {
			if (t > ms) {
				throw new AssertionError("band: condition not met within " + ms + " ms");
			}
			step();
		}
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	// ---- helpers ----

	private static java.util.UUID uuid(String head) {
		return java.util.UUID.fromString(head + "-0000-1000-8000-00805f9b34fb");
	}

	private static long slot(Date at) {
		return at.getTime() / 600000L * 600000L;
	}

	private static long base() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2000, 0, 1);
		return c.getTimeInMillis();
	}

	/** Monday 1 .. Sunday 7. */
	private static int weekday(Calendar c) {
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	/** code, length, payload, XOR of the payload. */
	static byte[] frame(int code, int... payload) {
		byte[] f = new byte[payload.length + 3];
		f[0] = (byte) code;
		f[1] = (byte) payload.length;
		int check = 0;
		for (int i = 0; i < payload.length; i++) {
			f[2 + i] = (byte) payload[i];
			check ^= payload[i] & 0xFF;
		}
		f[f.length - 1] = (byte) check;
		return f;
	}

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
