/* Stand-in for Xiaomi MiStat statistics (vendor SDK, not served): the HTTP event filter. */
package com.xiaomi.mistatistic.sdk.controller;

import com.xiaomi.mistatistic.sdk.data.HttpEvent;

public interface HttpEventFilter {
    HttpEvent onEvent(HttpEvent event);
}
