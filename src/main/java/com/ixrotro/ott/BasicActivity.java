/*
 * Base activity for the Cocos2d-x game. It loads the gamecpp native library, passes the screen
 * size to PlayerUtil on each start, and brackets the analytics agent's pause and resume. When
 * mStartOtherApk is set, resume instead measures the time spent away.
 */
package com.ixrotro.ott;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ixrotro.baseapp.app.player.PlayerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BasicActivity extends Cocos2dxActivity{
	public static boolean mStartOtherApk=false;
	public static long mStartTime = 0, mBackTime = 0, intervalTime = 0;
	public static String manufacturer;

	static {
		// Runs once when the class loads, so natives declared in subclasses can bind.
		System.loadLibrary("gamecpp");
	}
	protected void onStart() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		PlayerUtil.initDesignSize(getBaseContext(), screenWidth, screenHeight);
		super.onStart();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this); // 更新友盟在线参数
		manufacturer = Build.MANUFACTURER;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mStartOtherApk) {
			mStartOtherApk = false;
			// The flag is cleared so the next resume takes the normal path. For example, 90500 ms
			// away gives intervalTime 90, because integer division truncates. GameCpp.context must
			// already be set at this point.
			mBackTime = new Date().getTime();
			long time = mBackTime - mStartTime;
			intervalTime = time / 1000;
			GameCpp.context.getInterTime(mStartTime, mBackTime);
			MobclickAgent.setSessionContinueMillis(time);
		} else {
			MobclickAgent.onResume(getBaseContext());
		}
	}
	
}
