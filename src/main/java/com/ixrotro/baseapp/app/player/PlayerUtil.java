/*
 * Static helpers that launch the player activities with a "url" extra, convert pixels to dip, and
 * override display density so a 1280x720 design fits the screen.
 */
package com.ixrotro.baseapp.app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

/**
 * 播放器工具类
 */
public class PlayerUtil {

	public static void play(Activity activity, String url) {
		Intent intent = new Intent(activity, PlayerCoursewareActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("url", url);
		// Started for a result with request code 10000; playShuffling below starts its activity
		// without expecting a result.
		activity.startActivityForResult(intent, 10000);
	}

	public static void playShuffling(Activity activity, String url) {
		Intent intent = new Intent(activity, ShufflingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	public static int px2dip(Context context, float pxValue) {

		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: at density 2.0, 101 px gives 50.5 + 0.5 = 51.
		return (int) (pxValue / scale + 0.5f);// 四舍五入取整

	}


	public static void initDesignSize(Context context, int screenWidth, int screenHeight) {
		int designWidth = 1280;
		int designHeight = 720;
		float ds = (designWidth * 1.0f / designHeight);
		float ts = screenWidth * 1.0f / screenHeight;
		float designScale;
		// The scale follows whichever side limits the design. 1920x1080 has the same ratio, so it
		// scales by width: 1.5. At 1024x768 the screen is narrower, so the width gives 0.8.
		if (ds >= ts) {
			designScale = screenWidth * 1.0f / designWidth;
		} else {
			designScale = screenHeight * 1.0f / designHeight;
		}
		setDisplay(context, designScale);
	}

	public static void setDisplay(Context context, float designScale) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		// Mutates the context's shared DisplayMetrics in place, so later dp and sp conversions use
		// designScale; at 1.5 the dpi fields become 240.
		displayMetrics.density = designScale;
		displayMetrics.scaledDensity = displayMetrics.density;
		displayMetrics.xdpi = displayMetrics.density * 160;
		displayMetrics.ydpi = displayMetrics.xdpi;
		displayMetrics.densityDpi = (int) displayMetrics.xdpi;

	}

}
