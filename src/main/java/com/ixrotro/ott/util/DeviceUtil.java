/*
 * Reads screen metrics from an activity's default display, device fields from Build, the app's own
 * version from the package manager, and two serial strings. Each metric getter fills a fresh
 * DisplayMetrics, so reading both width and height does two display lookups. When the package
 * lookup fails, the version getters fall back to 0 or an empty string.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * Device, screen and app version facts for the portal URL and the device dialog.
 */
public class DeviceUtil {

    private DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public int getWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public int getHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public float getDensity(Activity activity) {
        return getMetrics(activity).density;
    }

    public int getDensityDpi(Activity activity) {
        return getMetrics(activity).densityDpi;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 系统属性中的序列号
     */
    public String SerialNumber() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; the
            // Class object is passed as the receiver, which a static method ignores.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The two-argument get returns its default, here "unknown", when ro.serialno is not
            // set; the catch below returns the same text when reflection fails.
            return (String) get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * 由设备信息生成的序列号
     */
    public String getSerial() {
        // Joins seven Build fields into one string.
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each hash becomes unsigned hex with no padding, 1 to 8 digits, so the result is 2 to 16
        // hex characters and stays the same for the same build.
        return Integer.toHexString(info.hashCode()) + Integer.toHexString(Build.FINGERPRINT.hashCode());
    }
}
