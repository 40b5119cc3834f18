/*
 * Keeps one Activity in a static field; each initActivity call replaces it.
 */
package com.ixrotro.ott;

import android.app.Activity;

/**
 * 保存游戏界面，供视频调用
 */
public class VideoHelper {
	private static Activity mActivity;

	public static void initActivity(Activity activity) {
		mActivity = activity;
	}
}
