/*
 * Forwards page requests to show or hide the monitor as empty messages 1 and 2 on the activity's
 * mNetworkHandler, which acts on them on its own thread.
 */
package com.ixrotro.ott.interfaces;

import android.webkit.JavascriptInterface;

import com.ixrotro.ott.MainActivity;

public class GallatecNetworkInterface {
	MainActivity mContext;

	public GallatecNetworkInterface(MainActivity ctx) {
		this.mContext = ctx;
	}

	/**
	 * 顯示網速監控
	 * */
	@JavascriptInterface
	public void showInternerMonitor() {
		mContext.mNetworkHandler.sendEmptyMessage(1);
	}

	/**
	 * 關閉網速監控
	 * */
	@JavascriptInterface
	public void hideInternerMonitor() {
		mContext.mNetworkHandler.sendEmptyMessage(2);
	}

}
