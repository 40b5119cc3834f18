/*
 * Stand-in for Lenovo's payment SDK (vendor billing, not served): each payment answers failed,
 * delivered on the main thread after pay() returns.
 */
package com.lenovo.stv.payment.lepay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LenovoPayment {
    private static final LenovoPayment INSTANCE = new LenovoPayment();
    private PayCallBack mCallBack;
    public String lastTradeNo;

    public interface PayCallBack {
        void onPaySuccess(String data);

        void onPayFail(int errorCode, String data);
    }

    public static LenovoPayment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void pay(String tradeNo, String subject, String totalFee, String body, String notifyUrl, String thirdAppId) {
        lastTradeNo = tradeNo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onPayFail(-1, "未支付");
                }
            }
        });
    }

    public void registerPayCallBack(PayCallBack callBack) {
        mCallBack = callBack;
    }

    public void unRegisterPayCallBack() {
        mCallBack = null;
    }
}
