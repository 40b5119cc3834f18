package com.ixrotro.ott.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;

/**
 * 原生界面的工具
 */
public class Util {

	/** 本应用开通的机型厂商 */
	private static final String VENDOR = "mele";

	/**
	 * 是否在开通的机型上
	 */
	public static boolean checkVendor() {
		return VENDOR.equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 本应用的版本名，取不到时为空串
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 安装apk
	 */
	public static void installApk(File file, Activity activity) {
		IxroTroUtil.openFile(activity, file);
	}

	/**
	 * 当前是否有网络连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
