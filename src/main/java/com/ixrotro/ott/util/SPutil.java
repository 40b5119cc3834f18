package com.ixrotro.ott.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's values in one SharedPreferences file, so they survive a restart.
 */
public class SPutil {
    static final String SP_NAME = "ixrotro_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    /**
     * 根据key删除保存的数据
     */
    public static void clearRecourds(Context context, String key) {
        getSp(context).edit().remove(key).commit();
    }
}
