/*
 * Runs unbound and returns START_STICKY, so the system recreates it after killing it and passes a
 * null intent.
 */
package com.ixrotro.ott;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 开机后启动的服务，使应用在后台运行，以接收通知广播
 */
public class NotifyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
