/*
 * Stand-in for the YunOS AppPaySDK (vendor billing, not served): an order is created and then
 * answers not paid (PAY_FAILED).
 */
package com.yunos.tv.apppaysdk.business;

import android.content.Context;

import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

public class AppPaySDK {
    private static final AppPaySDK INSTANCE = new AppPaySDK();
    public CreateOrderParams lastOrder;

    public static void init(Context context, String appKey, String appSecret) {
    }

    public static AppPaySDK getInstance() {
        return INSTANCE;
    }

    public void setDebuggable(boolean debuggable) {
    }

    public void destroy() {
    }

    public void createOrder(CreateOrderParams params, CreateOrderCallBack callBack) {
        lastOrder = params;
        callBack.createOrderSuccess(params.orderNo);
        callBack.orderPayStatus(new OrderPayStatus("PAY_FAILED"));
    }
}
