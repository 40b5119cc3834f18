/*
 * Stand-in for the Shafa (xmxgame) TV payment SDK (vendor billing, not served): every payment
 * answers failed (status 12).
 */
package com.xmxgame.pay;

import android.content.Context;

public class TVPayment {
    public static final int STATUS_FAILED = 12;
    public static PayInfo lastPayInfo;

    public interface Callback {
        void onStatusChanged(int status, PayInfo payInfo);
    }

    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void create(PayInfo payInfo, Callback callback) {
        lastPayInfo = payInfo;
        callback.onStatusChanged(STATUS_FAILED, payInfo);
    }
}
