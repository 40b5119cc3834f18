/*
 * Runs one purchase through FunSdkHelper and closes itself when the purchase ends. onCreate copies
 * the order extras into a FunPayDataBean, then needs an account name. It uses the locally stored
 * default account if there is one; otherwise it performs a visitor login and continues from that
 * callback. FengXingPay then builds a PayOrderData and submits it with two callbacks, one for
 * order creation and one for the payment result. Order failure, cancel and both result outcomes
 * finish the Activity, while a successful order creation only logs and waits for the result
 * callback.
 */
package com.ixrotro.ott.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixrotro.ott.bean.FunPayDataBean;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.ToastUtil;
import com.funshion.sdk.api.FunSdkHelper;
import com.funshion.sdk.api.GameAccount;
import com.funshion.sdk.api.PayOrderData;
import com.funshion.sdk.api.UserAccount;
import com.funshion.sdk.api.callback.IFunLoginCallback;
import com.funshion.sdk.api.callback.IFunPayOrderCallback;
import com.funshion.sdk.api.callback.IFunPayResultCallback;

/**
 * 风行支付
 */
public class FunShionPayActivity extends Activity {
    /**
     * Filled from the extras in onCreate, then completed with accountName before FengXingPay reads
     * it.
     */
    FunPayDataBean mFunPayOrderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFunPayOrderData = new FunPayDataBean();
        mFunPayOrderData.appOrderCode = getIntent().getStringExtra("appOrderCode");
        mFunPayOrderData.orderType = getIntent().getStringExtra("orderType");
        mFunPayOrderData.payMoney = getIntent().getStringExtra("payMoney");
        mFunPayOrderData.commodityName = getIntent().getStringExtra("commodityName");
        mFunPayOrderData.commodityId = getIntent().getStringExtra("commodityId");
        // Throws NumberFormatException if commodityCount is missing or not a whole number; for
        // example, "2" works but "2.0" does not.
        mFunPayOrderData.commodityCount = Integer.valueOf(getIntent().getStringExtra("commodityCount"));
        mFunPayOrderData.serverId = getIntent().getStringExtra("serverId");
        mFunPayOrderData.serverName = getIntent().getStringExtra("serverName");
        // 从本地获取当前登录用户账号信息，可能会为空
        UserAccount account = FunSdkHelper.getInstance().funGetDefAccount();
        if (account == null) {
            // 使用游客登录方式
            FunSdkHelper.getInstance().funVistorLogin(new IFunLoginCallback() {
                @Override
                public void onLoginSuccess(GameAccount account) {
                    // A visitor account supplies getFunUserName, while the stored account below
                    // supplies getAccountName. Both feed the same accountName field.
                    mFunPayOrderData.accountName = account.getFunUserName();
                    FengXingPay(mFunPayOrderData);
                }

                @Override
                public void onLoginFailed(int errorCode, String message) {
                    ToastUtil.showToast(message);
                    // 出错处理
                    finish();
                }

                @Override
                public void onLoginCancel(int errorCode) {
                    // 取消处理
                    finish();
                }
            });

        } else {
            mFunPayOrderData.accountName = account.getAccountName();
            FengXingPay(mFunPayOrderData);
        }

    }


    // 支付
    void FengXingPay(FunPayDataBean mFunPayOrderData) {
        // 订单实体 PayOrderData
        PayOrderData orderData = new PayOrderData(mFunPayOrderData.accountName, mFunPayOrderData.appOrderCode, mFunPayOrderData.orderType,
                mFunPayOrderData.payMoney, mFunPayOrderData.commodityName, mFunPayOrderData.commodityId, mFunPayOrderData.commodityCount,
                mFunPayOrderData.serverId, mFunPayOrderData.serverName);
        // 开始支付
        FunSdkHelper.getInstance().funPayOrder(orderData, new IFunPayOrderCallback() {
            // 在订单生成成功之后触发
            @Override
            public void onPayOrderSuccess(String msg) {
                Logger.e("onPayOrderSuccess");
            }

            // 在订单生成失败时触发
            @Override
            public void onPayOrderFailed(int errorCode, String msg) {
                Logger.e("onPayOrderFailed:code:"+errorCode);
                Logger.e("onPayOrderFailed:message:"+msg);
                ToastUtil.showToast(msg);
                // 出错处理
                finish();
            }

            // 取消支付时触发
            @Override
            public void onPayOrderCancel(int errorCode) {
                // 取消处理
                finish();
            }
        }, new IFunPayResultCallback() {
            // 支付结果回调，成功时触发
            @Override
            public void onPaySuccess(String msg) {
                // Reports a completed order to the SDK before closing; onPayFailed reports false
                // in the same way.
                FunSdkHelper.getInstance().funOnPayOrderCompleted(true);
                // The log line after finish still runs, because finish only schedules the Activity
                // to close.
                finish();
                Logger.e("onPaySuccess:");
            }
            // 支付结果回调，失败时触发
            @Override
            public void onPayFailed(int errorCode, String msg) {
                FunSdkHelper.getInstance().funOnPayOrderCompleted(false);
                finish();
                Logger.e("onPayFailed");
            }
        });
    }

}
