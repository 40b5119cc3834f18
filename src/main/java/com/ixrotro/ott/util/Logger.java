package com.ixrotro.ott.util;

import android.util.Log;

/**
 * Messages without a tag are logged at error level under the single app tag.
 */
public class Logger {
    static  String TAG = "com.ixrotro.ott";
    public static void e(String inputdata){
        Log.e(TAG,inputdata);
    }

    public static void i(String tag, String msg){
        Log.i(tag,msg);
    }

    public static void e(String tag, String msg){
        Log.e(tag,msg);
    }

    public static void w(String tag, String msg){
        Log.w(tag,msg);
    }

}
