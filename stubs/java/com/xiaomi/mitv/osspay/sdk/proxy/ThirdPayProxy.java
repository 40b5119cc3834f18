/*
 * Stand-in for Xiaomi's osspay SDK (vendor billing, not served): every order answers not paid.
 */
package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

public class ThirdPayProxy {
    private static final ThirdPayProxy INSTANCE = new ThirdPayProxy();
    public String lastOrderId;
    public long lastPrice;

    public static ThirdPayProxy instance(Context context) {
        return INSTANCE;
    }

    public void setUsePreview(boolean usePreview) {
    }

    public boolean isSupportFeature() {
        return true;
    }

    public void createOrderAndPay(long appId, String custOrderId, String productName, long price, String orderDesc,
                                  String extraData, PayCallback callback) {
        lastOrderId = custOrderId;
        lastPrice = price;
        callback.onError(-1, "未支付");
    }
}
