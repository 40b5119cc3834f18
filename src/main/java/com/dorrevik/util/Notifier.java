/*
 * Posts and removes a single status-bar notice with the app icon, a ticker and a title; notify and
 * cancle use the same fixed id, so each notify replaces the previous notice instead of adding
 * another.
 */
package com.dorrevik.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 在状态栏显示一条提示，cancle() 取消
 */
public class Notifier {
	private static final int NOTICE_ID = 1223;
	private Context context;
	private NotificationManager manager;

	public Notifier(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String ticker, String title) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setTicker(ticker).setContentTitle(title).build();
		manager.notify(NOTICE_ID, notification);
	}

	public void cancle() {
		manager.cancel(NOTICE_ID);
	}
}
