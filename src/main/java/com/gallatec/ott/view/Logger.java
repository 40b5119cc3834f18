package com.gallatec.ott.view;

import android.util.Log;

public class Logger {
	public static final String TAG = "com.ixrotro.ott";

	public static void e(String msg) {
		
		Log.e(TAG, msg);
		
	}

	/**
	 * Both d and v log at info level, not debug or verbose.
	 */
	public static void d(String msg) {
		
		Log.i(TAG, msg);
		
	}

	public static void v(String msg) {
		
		Log.i(TAG, msg);
		
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}
}
