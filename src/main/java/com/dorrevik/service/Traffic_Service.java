/*
 * Samples the device-wide received byte count once a second on the main-thread handler and writes
 * the difference into GameCpp.mNetWorkSpeed as a "KB/s" string; onCreate takes the first sample
 * and starts the loop, and onDestroy stops it.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;

import com.ixrotro.ott.GameCpp;

/**
 * 每秒统计一次下载流量，把网速写入 GameCpp.mNetWorkSpeed，供播放器显示
 */
public class Traffic_Service extends Service {
	private static final int INTERVAL = 1000;
	private Handler mHandler = new Handler();
	private long mLastBytes;

	private Runnable mCount = new Runnable() {
		@Override
		public void run() {
			long bytes = TrafficStats.getTotalRxBytes();
			// Integer division truncates, so 2,100,000 bytes in one second gives 2050KB/s; a
			// negative difference, such as after a counter reset, shows as 0KB/s.
			GameCpp.mNetWorkSpeed = Math.max(bytes - mLastBytes, 0) / 1024 + "KB/s";
			mLastBytes = bytes;
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLastBytes = TrafficStats.getTotalRxBytes();
		mHandler.postDelayed(mCount, INTERVAL);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCount);
		super.onDestroy();
	}
}
