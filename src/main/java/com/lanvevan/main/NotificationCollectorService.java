/*
 * Forwards phone notifications from a set of messaging apps to a connected Bluetooth band.
 * onPostedNotification runs seven blocks in turn, one for each app. Each block checks the same
 * gate again, then checks that app's setting and its package name, and builds a MessageBean from
 * the notification's ticker text. Most blocks put that bean on the local queue, and sendMsgApp
 * then sends one queued bean as start, title, content and end commands. The facebook block adds to
 * the shared UtilConstants._listMessageBean instead. UtilConstants.isStartNotity is set when the
 * service is created and cleared on unbind or destroy, so other code can see whether the listener
 * is running.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.MessageBean;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.ToolUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * @description 监听手机通知,转发到蓝牙设备
 */
public class NotificationCollectorService extends NotificationListenerService {
	
	/**
	 * Pending messages for the band. A LinkedBlockingQueue made with no capacity argument has no
	 * practical bound, so offer does not reject items. sendMsgApp removes one item per call.
	 */
	private Queue<MessageBean> queue = new LinkedBlockingQueue<MessageBean>();

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtils.i("zpf", "监听通知服务启动!");
		// Stays true until onUnbind or onDestroy sets it back to false.
		UtilConstants.isStartNotity = true;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		LogUtils.i("zpf", "open-----" + sbn.toString());

		// Gate for forwarding. The band must be connected and REGISTER must be loaded.
		// Do-not-disturb must be off (0), or on (1) with the current time outside its window. Any
		// other value of the enable flag blocks forwarding. The four window strings go through
		// Integer.parseInt, which throws NumberFormatException if one is not numeric.
		if (BluetoothConstant.mConnected && UtilConstants.REGISTER != null && (UtilConstants.REGISTER.getEnable_wurao() == 0 || (UtilConstants.REGISTER.getEnable_wurao() == 1 && !ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))) {
			// Each app's setting must be exactly 1; any other value skips that app.
			if (UtilConstants.REGISTER.getEnable_wechat() == 1) {// 微信消息
				String weixin = "com.tencent.mm";
				if (sbn.getPackageName() != null && sbn.getPackageName().equals(weixin)) {
					LogUtils.i("zpf", " 加入队列 微信消息   " + sbn.getNotification().tickerText);

					// Notifications with null or empty ticker text are dropped, because the band
					// is sent only that text.
					if (!TextUtils.isEmpty(sbn.getNotification().tickerText)) {
						// The third argument is the type code that sendMsgApp passes to
						// fitble_message_start; the apps here use codes 3 to 9.
						queue.offer(new MessageBean("微信消息", sbn.getNotification().tickerText.toString(), 3));
					}

				}// end 微信
			}
		}

		if (BluetoothConstant.mConnected && UtilConstants.REGISTER != null && (UtilConstants.REGISTER.getEnable_wurao() == 0 || (UtilConstants.REGISTER.getEnable_wurao() == 1 && !ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))) {
			if (UtilConstants.REGISTER.getEnable_qq() == 1) {// QQ消息
				String qq = "com.tencent.mobileqq";
				if (sbn.getPackageName() != null && sbn.getPackageName().equals(qq)) {
					LogUtils.i("zpf", " 加入队列 QQ消息   " + sbn.getNotification().tickerText);

					if (!TextUtils.isEmpty(sbn.getNotification().tickerText)) {
						queue.offer(new MessageBean("QQ消息", sbn.getNotification().tickerText.toString(), 4));
					} else {
						// Only this app's block logs the empty-ticker case; the other blocks drop
						// it silently.
						LogUtils.d(getClass().getSimpleName(), "通知消息：" + sbn.getNotification().tickerText);
					}
				}
			}
		}

		if (BluetoothConstant.mConnected && UtilConstants.REGISTER != null && (UtilConstants.REGISTER.getEnable_wurao() == 0 || (UtilConstants.REGISTER.getEnable_wurao() == 1 && !ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))) {
			if (UtilConstants.REGISTER.getEnable_facebook() == 1) {// facebook
				String facebook = "com.facebook.katana";
				String facebookMessenger = "com.facebook.orca";
				// Two package names share one setting and one type code, 5.
				if (sbn.getPackageName() != null && (sbn.getPackageName().equals(facebook) || sbn.getPackageName().equals(facebookMessenger))) {
					LogUtils.i("zpf", " 加入队列 facebook消息   " + sbn.getNotification().tickerText);

					if (!TextUtils.isEmpty(sbn.getNotification().tickerText)) {
						// Facebook messages go to the band through MainMenuActivity's queue.
						UtilConstants._listMessageBean.add(new MessageBean("facebook消息", sbn.getNotification().tickerText.toString(), 5));
					}

				}
			}
		}

		if (BluetoothConstant.mConnected && UtilConstants.REGISTER != null && (UtilConstants.REGISTER.getEnable_wurao() == 0 || (UtilConstants.REGISTER.getEnable_wurao() == 1 && !ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))) {
			if (UtilConstants.REGISTER.getEnable_skype() == 1) {// skype消息
				// Logs before the package check, so while this setting is on, every notification
				// that passes the gate is logged here, whatever its app.
				LogUtils.i("zpf", " 加入队列 skype消息   " + sbn.getNotification().tickerText);

				String skype = "com.skype.rover";
				if (sbn.getPackageName() != null && sbn.getPackageName().equals(skype) && !TextUtils.isEmpty(sbn.getNotification().tickerText)) {
					queue.offer(new MessageBean("skype消息", sbn.getNotification().tickerText.toString(), 6));

				}
			}
		}
		if (BluetoothConstant.mConnected && UtilConstants.REGISTER != null && (UtilConstants.REGISTER.getEnable_wurao() == 0 || (UtilConstants.REGISTER.getEnable_wurao() == 1 && !ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))) {
			if (UtilConstants.REGISTER.getEnable_twitter() == 1) {// twitter消息
				LogUtils.i("zpf", " 加入队列 twitter消息   " + sbn.getNotification().tickerText);

				String twitter = "com.twitter.android";
				if (sbn.getPackageName() != null && sbn.getPackageName().equals(twitter) && !TextUtils.isEmpty(sbn.getNotification().tickerText)) {
					queue.offer(new MessageBean("twitter消息", sbn.getNotification().tickerText.toString(), 7));

				}
			}
		}

		if (BluetoothConstant.mConnected && UtilConstants.REGISTER != null && (UtilConstants.REGISTER.getEnable_wurao() == 0 || (UtilConstants.REGISTER.getEnable_wurao() == 1 && !ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))) {
			if (UtilConstants.REGISTER.getEnable_whatsapp() == 1) {// whatsapp消息

				String whatsapp = "com.whatsapp";
				if (sbn.getPackageName() != null && sbn.getPackageName().equals(whatsapp) && !TextUtils.isEmpty(sbn.getNotification().tickerText)) {
					queue.offer(new MessageBean("whatsapp消息", sbn.getNotification().tickerText.toString(), 8));

				}
			}
		}
		if (BluetoothConstant.mConnected && UtilConstants.REGISTER != null && (UtilConstants.REGISTER.getEnable_wurao() == 0 || (UtilConstants.REGISTER.getEnable_wurao() == 1 && !ToolUtil.isInWuraoTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))))) {
			if (UtilConstants.REGISTER.getEnable_line() == 1) {// line消息
				String line = "jp.naver.line.android";
				// indexOf matches any package name that contains this string, not just an exact
				// match like the other blocks.
				if (sbn.getPackageName() != null && sbn.getPackageName().indexOf(line) >= 0 && !TextUtils.isEmpty(sbn.getNotification().tickerText)) {
					queue.offer(new MessageBean("line消息", sbn.getNotification().tickerText.toString(), 9));

				}
			}
		}

		// Runs once per posted notification, even if nothing was queued. It sends at most one
		// message, so extra queued messages wait for later notifications. Entries in
		// _listMessageBean are not sent from here.
		sendMsgApp();

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Removal is only logged; messages already queued stay queued.
		LogUtils.i("zpf", "shut-----" + sbn.toString());
	}

	@Override
	public boolean onUnbind(Intent intent) {
		UtilConstants.isStartNotity = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UtilConstants.isStartNotity = false;
	}

	/**
	 * 从队列中取出一条消息发送到蓝牙设备, 内容最多256个字符
	 */

	public void sendMsgApp() {
		// The queue is assigned when the object is built, so in practice only the empty check
		// matters. When nothing is queued, no commands are sent.
		if (queue != null && !queue.isEmpty()) {
			MessageBean bean = queue.poll();
			// The four commands go out in this order as separate sends: start with the type code,
			// title, content, end.
			String cmds = BlEProxHelper.fitble_message_start(bean.getDatatype());
			ToolUtil.sendCharacteristicCMD(cmds);
			cmds = BlEProxHelper.fitble_message_title(bean.getTitle());

			ToolUtil.sendCharacteristicCMD(cmds);
			// Trimming comes before the length check, so leading and trailing spaces do not count.
			// For example, 300 characters after trimming are cut to the first 256.
			String content=bean.getContent().trim();
			if(content.length()>256){
				content=content.substring(0,256);
			}
			
			cmds = BlEProxHelper.fitble_message_content(content);

			ToolUtil.sendCharacteristicCMD(cmds);

			cmds = BlEProxHelper.fitble_message_end();
			ToolUtil.sendCharacteristicCMD(cmds);
		}
	}
}
