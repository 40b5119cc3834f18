/*
 * Stand-in for Xiaomi MiStat statistics (vendor SDK, not served): it only accepts the calls.
 */
package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

public class URLStatsRecorder {
    public static void enableAutoRecord() {
    }

    public static void setEventFilter(HttpEventFilter filter) {
    }
}
