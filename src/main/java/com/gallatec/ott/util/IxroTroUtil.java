/*
 * Adds display, play-mode, name-lookup and phone-number helpers on top of the parent utility
 * class; getPlayMode and savePlayMode read and write the same "playMode" preference key.
 */
package com.gallatec.ott.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.ixrotro.baseapp.app.player.PlayerUtil;
import com.ixrotro.ott.util.SPutil;

import java.net.InetAddress;

/**
 * 通用工具：com.ixrotro.ott.util.IxroTroUtil 之外，再加播放页用到的显示、播放模式、IP 和手机号方法
 */
public class IxroTroUtil extends com.ixrotro.ott.util.IxroTroUtil {

	/**
	 * 按给定的 dpi 显示页面
	 */
	public static void setDisplay(Activity activity, float dpi) {
		// DENSITY_DEFAULT is 160, so a dpi of 240 is passed on as a scale of 1.5.
		PlayerUtil.setDisplay(activity, dpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * 播放模式："default" 单课播放（没有保存过时），"orderplay" 顺序播放
	 */
	public static String getPlayMode(Context context) {
		return SPutil.getPrefString(context, "playMode", "default");
	}

	public static void savePlayMode(Context context, String playMode) {
		SPutil.setPrefString(context, "playMode", playMode);
	}

	/**
	 * 域名解析出的IP，解析不了时为空字符串
	 */
	public static String getIP(String host) {
		try {
			// getByName blocks while the name is resolved; any exception it throws ends in the
			// empty-string return below.
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobile(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}
}
