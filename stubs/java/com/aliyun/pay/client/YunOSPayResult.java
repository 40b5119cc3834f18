/*
 * Stand-in for the Aliyun YunOS TV pay result (vendor billing, not served).
 */
package com.aliyun.pay.client;

public class YunOSPayResult {
    private final boolean mPayResult;
    private final String mPayFeedback;

    YunOSPayResult(boolean payResult, String payFeedback) {
        mPayResult = payResult;
        mPayFeedback = payFeedback;
    }

    public boolean getPayResult() {
        return mPayResult;
    }

    public String getPayFeedback() {
        return mPayFeedback;
    }
}
