package com.ixrotro.ott.util;

import android.util.Log;

/**
 * Every message is logged at error level under the single app tag.
 */
public class Logger {
    static  String TAG = "com.ixrotro.ott";
    public static void e(String inputdata){
        Log.e(TAG,inputdata);
    }

}
