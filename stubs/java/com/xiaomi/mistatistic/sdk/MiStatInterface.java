/*
 * Stand-in for Xiaomi MiStat statistics (vendor SDK, not served): it only accepts the calls.
 */
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;

public class MiStatInterface {
    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableLog() {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void recordPageStart(Activity activity, String pageName) {
    }

    public static void recordPageEnd() {
    }
}
