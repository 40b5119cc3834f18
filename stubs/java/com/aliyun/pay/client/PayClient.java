/*
 * Stand-in for the Aliyun YunOS TV pay client (vendor billing, not served). Every payment
 * answers not paid unless a test calls answerPaid; the last order and sign are kept for tests.
 */
package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

public class PayClient {
    private static boolean sPaid;
    public static String lastOrder;
    public static String lastSign;

    /** For tests only: makes payments answer paid. */
    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public YunOSPayResult YunPay(Context context, String order, String sign, Bundle bundle) {
        lastOrder = order;
        lastSign = sign;
        return new YunOSPayResult(sPaid, sPaid ? "支付成功" : "用户取消支付");
    }
}
