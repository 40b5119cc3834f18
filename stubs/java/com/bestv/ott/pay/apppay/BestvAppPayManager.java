/*
 * Stand-in for BesTV's app payment (vendor SDK, not served): a pay task never starts; the listener
 * gets onAppPayError (not paid).
 */
package com.bestv.ott.pay.apppay;

import android.content.Context;

import com.bestv.ott.pay.apppay.core.PayTask;

public class BestvAppPayManager {
    private static final BestvAppPayManager INSTANCE = new BestvAppPayManager();

    public interface BestvAppPayListener {
        void onAppPayStart();

        void onAppPayReady();

        void onAppPayError(String message);
    }

    public static BestvAppPayManager getInstance(Context context) {
        return INSTANCE;
    }

    public PayTask payTask(String tradeNum, String price, String name, String desc, BestvAppPayListener listener) {
        listener.onAppPayError("未支付");
        return new PayTask();
    }
}
