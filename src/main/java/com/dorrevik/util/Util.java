/*
 * Static helpers: a one-button alert, a query-string splitter, and saving and loading string
 * values in one private preferences file that both preference methods share.
 */
package com.dorrevik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 提示框、地址参数解析、登录信息保存
 */
public class Util {
	private static final String PREFS_NAME = "dorrevik";

	public static void alert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** 取出地址 ? 之后的参数，值不解码 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int queryStart = url.indexOf('?');
		if (queryStart < 0) {
			return values;
		}
		// Example: "p?a=1&b=&=c&d&e=x=y" yields a="1", b="" and e="x=y"; "=c" and "d" are dropped
		// because eq is not above 0, and a repeated key keeps its last value.
		for (String pair : url.substring(queryStart + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.putString(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return values;
	}

	public static void sharedPreferencesSave(Bundle bundle, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		for (String key : bundle.keySet()) {
			editor.putString(key, bundle.getString(key));
		}
		editor.commit();
	}

	public static String getFromSharedPreferences(String key, Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
