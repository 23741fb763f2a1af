/*
 * Listens for phone-state broadcasts and shows a short toast for the current call state, with the
 * incoming number. This happens only while BluetoothConstant.mConnected is true and a user is
 * loaded in UtilConstants.REGISTER. The user's settings there decide the rest: the incoming-call
 * flag must be 1, and the do-not-disturb window, if enabled, must not cover the current time.
 */
package com.lanvevan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.ToolUtil;

public class BroadcastReceiveMgr extends BroadcastReceiver {
    private final String TAG = "MyBroadcastReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        LogUtils.i(TAG, "[Broadcast]" + action);


        // Only the phone-state action leads to any work; every other action is just logged.
        if (action.equals("android.intent.action.PHONE_STATE")) {
            LogUtils.i(TAG, "[Broadcast]PHONE_STATE");
            doReceivePhone(context, intent);
        } else if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
        }
    }


    public void doReceivePhone(Context context, Intent intent){
        String phoneNumber 	= intent.getStringExtra("incoming_number");
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is read from TelephonyManager when the broadcast arrives, not from the intent.
        // The number extra can be null, and string concatenation then prints it as "null".
        int state 			= tm.getCallState();

        if(BluetoothConstant.mConnected == true && UtilConstants.REGISTER != null){

            int flagWurao = UtilConstants.REGISTER.getEnable_wurao();
            // 免打扰关闭，或开启但不在免打扰时间内
            boolean notDisturbed = flagWurao == 0;
            // Only a flag of exactly 0, or 1 outside the window, lets the toast through; any other
            // value leaves notDisturbed false. The hour and minute strings must be numeric, or
            // parseInt throws out of onReceive.
            if(flagWurao == 1){
                int time_s = Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour());
                int time_s_m = Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute());
                int time_e = Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour());
                int time_e_m = Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute());
                notDisturbed = ToolUtil.isInWuraoTime(time_s, time_s_m, time_e, time_e_m) == false;
            }
            // The call state picks the message; any state other than the three listed shows
            // nothing.
            if(notDisturbed && UtilConstants.REGISTER.getEnable_laidian() == 1){
                switch(state){
                    case TelephonyManager.CALL_STATE_IDLE:
                        Toast.makeText(context, "[Broadcast]\u7535\u8bdd\u6302\u65ad:" + phoneNumber, Toast.LENGTH_SHORT).show();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Toast.makeText(context, "[Broadcast]\u7b49\u5f85\u63a5\u7535\u8bdd:" + phoneNumber, Toast.LENGTH_SHORT).show();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Toast.makeText(context, "[Broadcast]\u901a\u8bdd\u4e2d:" + phoneNumber, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
