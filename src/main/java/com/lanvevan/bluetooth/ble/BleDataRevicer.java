/*
 * Listens for Bluetooth LE broadcasts from the moment it is constructed and reacts to device
 * payloads. The constructor loads a find-phone sound and registers mGattUpdateReceiver with the
 * filter from makeGattUpdateIntentFilter; UnRegUpdateIntentFilter undoes both and is meant to be
 * called once. Of the registered actions, only ACTION_DATA_AVAILABLE and ACTION_DATA_ELECTRONIC do
 * any work: each reduces the EXTRA_DATA string to its last record, and the former then dispatches
 * on the record's leading prefix. Most prefixes only show toasts while UtilConstants.isInDebug is
 * set, while "04", "F3" and "A4" change shared UtilConstants state, play a sound or send commands.
 */
package com.lanvevan.bluetooth.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.Toast;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.main.R;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.MyActivityManager;
import com.lanvevan.util.ToolUtil;

/**
 * 蓝牙广播接收处理类，接收解析onreceive数据
 */
public class BleDataRevicer {

    /**
     * Fallback context for toasts when no last activity is known, and the context the receiver is
     * registered on and unregistered from.
     */
    private Context ctx;
    private final DatabaseHelper dbHelper;
    private final SoundPool sound_findphone;
    /**
     * Sound id returned by SoundPool.load, passed to play whenever a long enough "F3" payload
     * arrives.
     */
    private final int msgid_findphone;
    /**
     * Implements callback methods for GATT events that the app cares about. For
     * example,connection change and services discovered.
     */

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_DATA_SERVICEUPDATED".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_DATA_OUTOFRSSI".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // Toasts go to the most recent activity from MyActivityManager when there is one,
                // else to the constructor's context.
                Context objLastContext = MyActivityManager.getInstance().getLastActivity();
                if (objLastContext == null) {
                    objLastContext = ctx;
                }
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (data != null) {
                    // Spaces are removed first, then only the text after the last newline is kept;
                    // without a newline, the text after the first "P" is kept, and with neither,
                    // indexOf gives -1 and the whole string stays, e.g. "AB CD\nF3 0A 01" becomes
                    // "F30A01".
                    data = data.replace(" ", "");
                    if (data.lastIndexOf("\n") >= 0) {
                        data = data.substring(data.lastIndexOf("\n") + 1);
                    } else {
                        data = data.substring(data.indexOf("P") + 1);
                    }
                    // During a hardware upgrade no prefix is acted on, so the sync flag and the
                    // message queue are left alone.
                    if (!UtilConstants._inHardwareUpgrade) {
                        // These checks are separate ifs, but the prefixes already differ within
                        // their first two characters, so at most one branch matches a given
                        // payload.
                        if (data.startsWith("23")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Successfully set personal information", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if (data.startsWith("03")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Fail in setting personal information", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if (data.startsWith("04")) {
                            // A "04" reply ends history syncing by clearing
                            // UtilConstants._isInSyncHistoryData, whatever the debug setting.
                            UtilConstants._isInSyncHistoryData = false;

                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Fail in reading movement data curve gragh", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if (data.startsWith("06")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Fail in reading device data", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if (data.startsWith("27")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Succeed in resetting to default", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if (data.startsWith("07")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Fail in resetting to defaults", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if (data.startsWith("28")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Succeed in clearing all the data", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        // Both the "0x93" and "93" forms are accepted; besides the debug toast,
                        // the event is always logged through LogUtils.e.
                        if (data.startsWith("0x93") || data.startsWith("93")) {
                            if (UtilConstants.isInDebug) {
                            	Toast.makeText(objLastContext,
                            			"[Debug]Fail in 读取血压数据", Toast.LENGTH_SHORT)
                            			.show();
                            }
                            LogUtils.e("读取血压数据");
                        }
                        if (data.startsWith("FB")) {
                        }
                        if (data.startsWith("http://v.youku.com/v_show/id_XMjg1NTUyMzYxMg==.html")) {
                        }
                        if (data.startsWith("F3")) {
                            // Payloads of six characters or fewer only get the debug toast; longer
                            // ones have characters 2–3 parsed as hex into intTime and 4–5 into the
                            // data type, e.g. "F30A0100" gives 10 and 1.
                            if (data.length() > 6) {
                                int intCount = 2;
                                // The intCount += 2 inside the substring call advances the cursor,
                                // so the next read starts where this one ended.
                                int intTime = Integer.valueOf(data.substring(intCount, intCount += 2), 16).intValue();
                                int intDataType = Integer.valueOf(data.substring(intCount, intCount += 2), 16)
                                        .intValue();
                                // The sound and, below, the 1000 passed to ToolUtil.Vibrate happen
                                // for every data type; the switch only chooses the debug toast,
                                // 0x01 for starting and 0xa1 for stopping the search.
                                sound_findphone.play(msgid_findphone, 1, 1, 0, 0, 1);
                                switch (intDataType) {
                                    case 0x01:
                                        if (UtilConstants.isInDebug) {
                                            Toast.makeText(objLastContext,
                                                    "[Debug]手环->手机，启动寻找", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 0xa1:
                                        if (UtilConstants.isInDebug) {
                                            Toast.makeText(objLastContext,
                                                    "[Debug]手环->手机，关闭寻找", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                                // Vibration uses the broadcast's context rather than
                                // objLastContext.
                                ToolUtil.Vibrate(context, 1000);
                            } else {
                                if (UtilConstants.isInDebug) {
                                    Toast.makeText(objLastContext,
                                            "[Debug]Succeed in寻找手机/手环", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }

                        if (data.startsWith("FF")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Succeed in 控制手环提醒开关", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        /**
                         * 手机发布短信到手环
                         */
                        if (data.startsWith("A4")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Succeed in手机APP提醒手环", Toast.LENGTH_SHORT)
                                        .show();
                            }

                            // UtilConstants._listMessageBean works as a queue whose head moves one
                            // step per "A4" acknowledgment: status 1 sends the title and becomes
                            // 2, status 2 sends the content and becomes 3, and status 3 is removed
                            // so the next message starts on a later acknowledgment. Status 0
                            // returns from onReceive at once and leaves the head waiting.
                            if (null != UtilConstants._listMessageBean && UtilConstants._listMessageBean.size() > 0) {
                                if (UtilConstants._listMessageBean.get(0).getStatus().intValue() == 0)
                                    return;
                                String cmds;
                                long ltime;
                                switch (UtilConstants._listMessageBean.get(0).getStatus()) {
                                    case 1:
                                        cmds = BlEProxHelper.fitble_message_title(UtilConstants._listMessageBean.get(0)
                                                .getTitle());
                                        ToolUtil.sendCharacteristicCMD_Delay2(cmds);
                                        UtilConstants._listMessageBean.get(0).setStatus(2);
                                        break;
                                    case 2:
                                        cmds = BlEProxHelper.fitble_message_content(UtilConstants._listMessageBean.get(0)
                                                .getContent());
                                        // For example, a 90-character command with
                                        // _bleConnectSecond of 100 gives 3000 + ceil(2.25) × 100 =
                                        // 3000 + 3 × 100 = 3300.
                                        ltime = (long) (3000 + Math.ceil(cmds.length() / 40.0) * (UtilConstants._bleConnectSecond));
                                        ToolUtil.sendCharacteristicCMD_Delay2(cmds);
                                        UtilConstants._listMessageBean.get(0).setStatus(3);
                                        break;
                                    case 3:
                                        UtilConstants._listMessageBean.remove(0);
                                        break;
                                }
                            }

                        }
                        if (data.startsWith("33")) {
                            if (UtilConstants.isInDebug) {
                                Toast.makeText(objLastContext,
                                        "[Debug]Succeed in 切换实时传感器检测状态", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }

                }

            } else if ("com.example.bluetooth.le.ACTION_DATA_ELECTRONIC".equals(action)) {
                // The battery-level payload is reduced to its last record by the same space,
                // newline and "P" rules as ACTION_DATA_AVAILABLE.
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");

                if (data != null) {
                    data = data.replace(" ", "");
                    if (data.lastIndexOf("\n") >= 0) {
                        data = data.substring(data.lastIndexOf("\n") + 1);
                    } else {
                        data = data.substring(data.indexOf("P") + 1);
                    }
                    // Parses the first two characters as hex, e.g. "5A" gives 90; the reduced
                    // payload must hold at least two characters.
                    int intElectronic = Integer.valueOf(data.substring(0, 2), 16).intValue();
                }
            } else if ("com.example.appstate.APP_STATE_ONFOREGROUND".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_CONTROL_USERINFOCHANGED".equals(action)) {
            } else if ("com.example.appstate.APP_HISTORY_START".equals(action)) {
            }
        }
    };

    public BleDataRevicer(Context ctx) {
        this.ctx = ctx;
        dbHelper = new DatabaseHelper(ctx);
        // One find-phone sound for the receiver's life, released in UnRegUpdateIntentFilter.
        sound_findphone = new SoundPool(10, AudioManager.STREAM_RING, 0);
        msgid_findphone = sound_findphone.load(ctx, R.raw.xianjing, 0);
        // Registration happens here in the constructor, so each instance receives broadcasts until
        // UnRegUpdateIntentFilter is called.
        ctx.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Adds the ten actions that onReceive compares against; an action must be listed here for its
     * branch to ever run.
     */
    public IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_ELECTRONIC");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_SERVICEUPDATED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_OUTOFRSSI");
        intentFilter.addAction("com.example.appstate.APP_STATE_ONFOREGROUND");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_CONTROL_USERINFOCHANGED");
        intentFilter.addAction("com.example.appstate.APP_HISTORY_START");
        return intentFilter;
    }

    public void UnRegUpdateIntentFilter() {
        // Unregisters from ctx, where the constructor registered the receiver; a second call
        // throws IllegalArgumentException.
        ctx.unregisterReceiver(mGattUpdateReceiver);
        // The pool is released after unregistering, so no later "F3" broadcast reaches the
        // released pool.
        sound_findphone.release();

    }

}
