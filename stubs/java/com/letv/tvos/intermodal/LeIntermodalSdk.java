/*
 * Stand-in for the LeTV intermodal SDK (vendor SDK, not served): set-up is accepted; a payment
 * answers not paid.
 */
package com.letv.tvos.intermodal;

import android.app.Activity;
import android.content.Context;

public class LeIntermodalSdk {
    private static final LeIntermodalSdk INSTANCE = new LeIntermodalSdk();
    public String[] lastOrder;

    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    public static LeIntermodalSdk getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appKey, String appSecret) {
    }

    public void pay(Activity activity, String orderId, String productId, String productName, String price, PayCallback callback) {
        lastOrder = new String[] {orderId, productId, productName, price};
        callback.onPayResult(false);
    }
}
