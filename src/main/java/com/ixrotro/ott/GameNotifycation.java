/*
 * Posts one status-bar notification, with default sound, vibration and lights, under the fixed id
 * NOTICE_ID. Tapping it opens GameCpp, which cancels that id on resume. A new call replaces any
 * earlier notice.
 */
package com.ixrotro.ott;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GameNotifycation {
	private Context context;
	public static final int NOTICE_ID = 1222;
	
	public GameNotifycation(Context context) {
		this.context = context;
	}
	
	public void sendNotify(String ticker, String title, String content) {
		// 取得NotificationManager引用
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 初始化Notification
		Notification notification = new Notification();
		// 设置通知在状态栏显示的图标
		notification.icon = R.drawable.icon;
		// 设置通知时间、数量及在状态栏显示的通知文本
		notification.when = System.currentTimeMillis();
		notification.number = 1;
		notification.tickerText = ticker;
		notification.defaults = Notification.DEFAULT_ALL;
		// 设置LED灯颜色，LED在闪烁时的开关频率(毫秒)
		notification.ledARGB = 0x00FF00;
		notification.ledOnMS = 100;
		notification.ledOffMS = 100;

		// Plain assignment replaces any earlier flags, leaving only FLAG_SHOW_LIGHTS.
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		// 定义点击通知之后跳转到那个意图(Intent)中

		Intent notificationIntent = new Intent();
		// Uses an explicit package and class, so the tap targets GameCpp directly.
		ComponentName comp = new ComponentName("com.ixrotro.ott",
				"com.ixrotro.ott.GameCpp");
		notificationIntent.setComponent(comp);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		// setLatestEventInfo sets the expanded title and text and attaches the tap intent.
		notification.setLatestEventInfo(context, title, content, contentIntent);
		notificationManager.notify(NOTICE_ID, notification);
	}
}
