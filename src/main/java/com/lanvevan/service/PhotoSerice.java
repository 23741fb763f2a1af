/*
 * Runs as a restartable Android service that forwards incoming calls and newly received SMS to the
 * connected wristband. onCreate attaches a call-state listener and onStartCommand registers a
 * content observer on the SMS provider. Both react only when Bluetooth is connected,
 * UtilConstants.REGISTER is set, its wurao settings allow it and the matching call or SMS switch
 * equals 1. Each event becomes a MessageBean, type 1 for calls and 2 for SMS, which sendMsgApp
 * turns into a start, title, content and end command sequence.
 */
package com.lanvevan.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.MessageBean;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.ToolUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class PhotoSerice extends Service {
	/**
	 * Default Handler bound to the looper of the thread that builds the service, so observer
	 * callbacks are delivered there.
	 */
	public Handler smsHandler = new Handler() {
	};
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SmsObserver smsObserver;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 来电监听
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(new MyPhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check keeps repeated startService calls from registering a second observer.
		if (smsObserver == null) {
			smsObserver = new SmsObserver(this, smsHandler);
			// 注册短信变化监听
			getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		}
		LogUtils.d("Tag", "启动短信监听服务!!");
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		getContentResolver().unregisterContentObserver(smsObserver);
		// Unregistering and then starting itself again lets a new instance re-register both
		// listeners.
		startService(new Intent(PhotoSerice.this, PhotoSerice.class));
	}

	class SmsObserver extends ContentObserver {

		private Uri SMS_INBOX = Uri.parse("content://sms/");
		private long lastSmsId = -1; // _id of the last message forwarded
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		/**
		 * 当所监听的Uri发生改变时，就会回调此方法
		 * @param selfChange 此值意义不大, 一般情况下该回调值false
		 **/
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			// A wurao flag of 0 always passes; 1 passes only outside the window built from the
			// four parsed hour and minute strings, where a non-numeric string throws
			// NumberFormatException; any other value, such as 2, blocks forwarding.
			if(BluetoothConstant.mConnected
					&&UtilConstants.REGISTER!=null
					&&(UtilConstants.REGISTER.getEnable_wurao()==0||(UtilConstants.REGISTER.getEnable_wurao()==1&&!ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()),Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()),Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))
					&&UtilConstants.REGISTER.getEnable_duanxin()==1
					){
				getSmsFromPhone();
			}
		}

		/**
		 * 从短信数据库中获取最近十分钟内最新一条短信并发送给手环
		 **/
		public void getSmsFromPhone() {
			ContentResolver cr = getContentResolver();
			String[] projection = new String[] { "_id,body,address,person" };
			// Only received messages (type 1) dated within the last 10 minutes (600000 ms) qualify;
			// with date desc, the first row is the newest. It is forwarded once.
			String where = " type = 1 and date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
			Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
			if (null == cur)
				return;
			// Only the newest qualifying row is read; lastSmsId starts at -1 so the first match
			// always passes, and a repeat onChange for the same _id sends nothing.
			if (cur.moveToNext() && cur.getLong(cur.getColumnIndex("_id")) != lastSmsId) {
				lastSmsId = cur.getLong(cur.getColumnIndex("_id"));
				String number = cur.getString(cur.getColumnIndex("address"));
				String name = ToolUtil.getIncomingName(getApplication(), number);
				String body = cur.getString(cur.getColumnIndex("body"));
				// A null name becomes empty so the equals test below can choose the untitled form.
				if(name==null){
					name= "";
				}
				String s = "收到短信：[" + number + "]"+body;
				//给手环发送短息
				if (name.equals(""))
					sendMsgApp(new MessageBean("", number + ": " + body.toString(), 2));
				else
					sendMsgApp(new MessageBean(name, number + ": " + body.toString(), 2));
			}
			cur.close();
		}
	}
    /**
     * Sends four commands in fixed order: start with the data type, title, content, end. Content
     * is trimmed and cut to its first 256 characters, so a 300-character body loses its last 44.
     */
    public void sendMsgApp(MessageBean messageBean){
    	//给手环发送消息
		String cmds = BlEProxHelper.fitble_message_start(messageBean.getDatatype());
		ToolUtil.sendCharacteristicCMD(cmds);
		ToolUtil.sendCharacteristicCMD(BlEProxHelper.fitble_message_title(messageBean.getTitle()));
		String content = messageBean.getContent().trim();
		if(content.length()>256)
		{
			content = content.substring(0, 256);
		}
		ToolUtil.sendCharacteristicCMD(BlEProxHelper.fitble_message_content(content));
		ToolUtil.sendCharacteristicCMD(BlEProxHelper.fitble_message_end());
	}
	class MyPhoneStateListener extends PhoneStateListener
	{
		public final String TAG ="MyPhoneStateistener";
		private Queue<MessageBean> queue = new LinkedBlockingQueue<>();
		private Context mContext;

		public MyPhoneStateListener(Context ctx){
			mContext = ctx;
		}
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// 电话服务状态发生变化时被回调
			LogUtils.i(TAG,"[Listener]电话号码:"+incomingNumber);
			if(BluetoothConstant.mConnected
					&&UtilConstants.REGISTER!=null
					&&(UtilConstants.REGISTER.getEnable_wurao()==0||(UtilConstants.REGISTER.getEnable_wurao()==1&&!ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()),Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()),Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))
					&&UtilConstants.REGISTER.getEnable_laidian()==1
					) {
				// Null or empty numbers are ignored, and of the call states only RINGING sends
				// anything; idle and off-hook changes do nothing.
				if(incomingNumber!=null&&!incomingNumber.equals(""))
				{
				switch (state) {
					//来电响铃
					case TelephonyManager.CALL_STATE_RINGING:
						String _incomingName = ToolUtil.getIncomingName(mContext, incomingNumber);
						if (UtilConstants.isInDebug)
							Toast.makeText(mContext, "人名" + _incomingName, Toast.LENGTH_SHORT).show();
						//给手环发送来电
						sendMsgApp(new MessageBean(_incomingName, incomingNumber, 1));
				}
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	
}
