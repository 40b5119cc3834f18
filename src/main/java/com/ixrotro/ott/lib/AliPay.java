/*
 * Creates a YunOS app-pay order from values the page supplies and reports the outcome to the
 * caller's Handler as empty messages. The Handler gets 1392632 once the order is created, 1392629
 * when the pay status is PAID, and 1392630 for a creation or request failure or any other status.
 */
package com.ixrotro.ott.lib;

import android.os.Handler;

import com.ixrotro.ott.view.Logger;
import com.yunos.tv.apppaysdk.business.AppPaySDK;
import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

/**
 * 阿里（YunOS）支付：用网页给的订单创建支付单，结果以 1392629（成功）/1392630（失败）交给 handler
 */
public class AliPay {

    public static void PayByAli(String orderCode, String amount, String productCode, String productName,
                                String notifyUrl, final Handler handler) {
        CreateOrderParams params = new CreateOrderParams();
        // The one amount is passed as both the list price and the real price, so no discount
        // reaches the SDK.
        params.setOrderNo(orderCode).setPrice(amount).setRealPrice(amount).setProductId(productCode)
                .setProductName(productName).setCallbackUrl(notifyUrl);
        AppPaySDK.getInstance().createOrder(params, new CreateOrderCallBack() {
            @Override
            public void createOrderFailed(BusinessError e) {
                Logger.e("阿里支付下单失败:" + e.errorCode + ":" + e.errorMsg);
                handler.sendEmptyMessage(1392630);
            }

            @Override
            public void requestFailure(String msg, Exception e) {
                Logger.e("阿里支付请求失败:" + msg);
                handler.sendEmptyMessage(1392630);
            }

            @Override
            public void createOrderSuccess(String msg) {
                // Order creation has its own code, separate from payment success; the payment
                // outcome is reported separately through orderPayStatus.
                handler.sendEmptyMessage(1392632);
            }

            @Override
            public void orderPayStatus(OrderPayStatus status) {
                // Any status string other than PAID, including null, is treated as failure,
                // because "PAID".equals is false for both.
                handler.sendEmptyMessage("PAID".equals(status.orderStatus) ? 1392629 : 1392630);
            }
        });
    }
}
