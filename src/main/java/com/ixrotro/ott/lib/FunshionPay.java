/*
 * Places an order through the SDK helper in Consts.mSDKHelper for the account stored as JSON in
 * Consts.mFunshionUser, and relays the outcome to the given handler. The handler gets 1392629 on
 * payment success, 1392630 on payment failure, and 1392631 when the order window is cancelled.
 * Both Consts fields must be set before this is called.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.os.Handler;

import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.view.Logger;
import com.funshion.sdk.api.PayOrderData;
import com.funshion.sdk.api.UserAccount;
import com.funshion.sdk.api.callback.IFunPayOrderCallback;
import com.funshion.sdk.api.callback.IFunPayResultCallback;
import com.google.gson.Gson;

/**
 * 风行 SDK 支付
 */

public class FunshionPay {

    /**
     * Despite sharing the class name, this is a static method, not a constructor, since it
     * declares void.
     */
    public static void FunshionPay(Activity context, String appOrderCode,
                                   String orderType, String payMoney, String commodityName,
                                   String commodityId, String commodityCount, String serverId,
                                   String serverName, Handler handler) {

        Gson gson = new Gson();
        // Gson maps the stored JSON onto UserAccount, and only its account name is used.
        UserAccount mAccount = gson.fromJson(Consts.mFunshionUser,
                UserAccount.class);

        // commodityCount must be a decimal integer string; otherwise Integer.valueOf throws before
        // any order is placed.
        PayOrderData payOrderData = new PayOrderData(mAccount.getAccountName(),
                appOrderCode, orderType, payMoney, commodityName, commodityId,
                Integer.valueOf(commodityCount), serverId, serverName);
        Consts.mSDKHelper.funPayOrder(payOrderData,
                new IFunPayOrderCallback() {
                    // Order placement success and failure are only logged; the handler hears
                    // nothing until a pay result or a cancel arrives.
                    @Override
                    public void onPayOrderSuccess(String tradeId) {
                        // 下订单成功
                        Logger.e("onPayOrderSuccess");
                    }

                    @Override
                    public void onPayOrderFailed(int errorCode,
                                                 String errorMessage) {
                        // 下订单失败
                        Logger.e("onPayOrderFailed:code:" + errorCode);
                        Logger.e("onPayOrderFailed:message:" + errorMessage);
                    }

                    @Override
                    public void onPayOrderCancel(int errorCode) {
                        // 取消充值窗口
                        handler.sendEmptyMessage(1392631);
                    }
                }, new IFunPayResultCallback() {

                    @Override
                    public void onPaySuccess(String tradeId) {

                        // The handler is notified first, and only then is the SDK told the result
                        // has been handled.
                        handler.sendEmptyMessage(1392629);
                        // 通知SDK内部结果给用户已处理完成
                        Consts.mSDKHelper.funOnPayOrderCompleted(true);
                        Logger.e("onPaySuccess:");

                    }

                    @Override
                    public void onPayFailed(int errorCode, String errorMessage) {
                        // 充值失败
                        handler.sendEmptyMessage(1392630);
                        // 通知SDK内部结果给用户已处理完成
                        Consts.mSDKHelper.funOnPayOrderCompleted(false);
                        Logger.e("onPayFailed");
                    }
                });

    }
}
