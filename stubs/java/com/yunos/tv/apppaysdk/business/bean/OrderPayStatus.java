/* Stand-in for the YunOS AppPaySDK (vendor billing, not served). */
package com.yunos.tv.apppaysdk.business.bean;

public class OrderPayStatus {
    public String orderStatus;

    public OrderPayStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
