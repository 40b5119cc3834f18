/* Stand-in for BesTV's app payment (vendor SDK, not served): a pay task, told the order's state. */
package com.bestv.ott.pay.apppay.core;

public class PayTask {
    public String status;

    public void notifyStatus(String status, String tradeNum, String message) {
        this.status = status;
    }
}
