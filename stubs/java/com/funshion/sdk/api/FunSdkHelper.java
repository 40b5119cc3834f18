/*
 * Stand-in for the Funshion TV SDK (vendor sign-in and billing, not served). Init succeeds; no
 * account is signed in and a guest login fails unless a test signs one in with signIn; every
 * order answers not paid unless a test calls answerPaid.
 */
package com.funshion.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.funshion.sdk.api.callback.IFunInitCallback;
import com.funshion.sdk.api.callback.IFunLoginCallback;
import com.funshion.sdk.api.callback.IFunPayOrderCallback;
import com.funshion.sdk.api.callback.IFunPayResultCallback;

public class FunSdkHelper {
    private static final FunSdkHelper INSTANCE = new FunSdkHelper();
    private String mAccountName;
    private boolean mPaid;
    public PayOrderData lastOrder;
    public Boolean lastCompleted;

    public static FunSdkHelper getInstance() {
        return INSTANCE;
    }

    /** For tests only: makes the stand-in answer as signed in with this account. */
    public void signIn(String accountName) {
        mAccountName = accountName;
    }

    /** For tests only: makes orders answer paid. */
    public void answerPaid(boolean paid) {
        mPaid = paid;
    }

    public void funInit(Context context, IFunInitCallback callback) {
        callback.onInitSuccess("init");
    }

    public UserAccount funGetDefAccount() {
        return mAccountName == null ? null : new UserAccount(mAccountName);
    }

    public void funVistorLogin(IFunLoginCallback callback) {
        if (mAccountName == null) {
            callback.onLoginFailed(-1, "未登录");
        } else {
            callback.onLoginSuccess(new GameAccount(mAccountName));
        }
    }

    public void funShowLoginOptions(Activity activity, IFunLoginCallback callback) {
        funVistorLogin(callback);
    }

    public void funPayOrder(PayOrderData order, IFunPayOrderCallback orderCallback, IFunPayResultCallback resultCallback) {
        lastOrder = order;
        orderCallback.onPayOrderSuccess("order");
        if (mPaid) {
            resultCallback.onPaySuccess("paid");
        } else {
            resultCallback.onPayFailed(-1, "未支付");
        }
    }

    public void funOnPayOrderCompleted(boolean success) {
        lastCompleted = success;
    }
}
