/*
 * Starts a LeTV intermodal SDK payment from the given activity and turns the boolean result into
 * an empty message for the Handler: 1392629 when paid and 1392630 otherwise, the same codes AliPay
 * uses.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.os.Handler;

import com.letv.tvos.intermodal.LeIntermodalSdk;

/**
 * 乐视支付：结果以 1392629（成功）/1392630（失败）交给 handler
 */
public class LeTVPay {

    public static void Pay(Activity context, String orderId, String productId, String productTitle, String price,
                           final Handler handler) {
        LeIntermodalSdk.getInstance().pay(context, orderId, productId, productTitle, price,
                new LeIntermodalSdk.PayCallback() {
                    @Override
                    public void onPayResult(boolean paid) {
                        handler.sendEmptyMessage(paid ? 1392629 : 1392630);
                    }
                });
    }
}
