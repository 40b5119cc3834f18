/*
 * Keeps the app's ApplicationInfo, including manifest meta-data, which setApplicationInfo loads
 * from an Activity. Static getters read single meta-data strings by key. setApplicationInfo has to
 * run before any getter, because the getters dereference the field directly.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

abstract public class ManifestConfig {
	private static ApplicationInfo applicationInfo;

	public static void setApplicationInfo(Activity content){
		try {
			// GET_META_DATA is required, or metaData is not filled in.
			applicationInfo = content.getPackageManager().getApplicationInfo(content.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			// On failure only a debug line is logged, and the field keeps its previous value,
			// which is null on the first call.
			Log.d("ManifestConfig", "获取Manifest配置失败");
		}
	}

	public static String getAppCode(){
		// String.valueOf turns a missing key into the text "null" rather than a null reference;
		// every getter below behaves the same way.
		return String.valueOf(applicationInfo.metaData.getString("APP_CODE"));
	}

	public static String getWebUrl(){
		return String.valueOf(applicationInfo.metaData.getString("WEB_URL"));
	}

	// 充值接口
	public static String getPaySkyworthCreateUrl(){
		return String.valueOf(applicationInfo.metaData.getString("pay.skyworth.create.url"));
	}
	public static String getPaySkyworthNotifyUrl(){
		return String.valueOf(applicationInfo.metaData.getString("pay.skyworth.notify.url"));
	}
	public static String getPayDangbeiCreateUrl(){
		return String.valueOf(applicationInfo.metaData.getString("pay.dangbei.create.url"));
	}
	public static String getPaySofaCreateUrl(){
		return String.valueOf(applicationInfo.metaData.getString("pay.sofa.create.url"));
	}
}
