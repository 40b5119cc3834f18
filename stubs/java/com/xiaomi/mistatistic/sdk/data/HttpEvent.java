/* Stand-in for Xiaomi MiStat statistics (vendor SDK, not served): a recorded HTTP event. */
package com.xiaomi.mistatistic.sdk.data;

public class HttpEvent {
}
