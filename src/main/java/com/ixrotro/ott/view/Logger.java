/*
 * Static wrappers that log every message under one fixed tag. d and v write at info level, not at
 * debug or verbose level.
 */
package com.ixrotro.ott.view;

import android.util.Log;

public class Logger {
    public static final String TAG = "com.ixrotro.ott";

    // 下面四个是默认tag的函数
    public static void e(String msg) {
        Log.e(TAG, msg);
    }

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
