/*
 * Relays connectivity broadcasts to a BaseView, calling ConnNeWork when NetWorkUtils reports an
 * available network and DisconnNetWork otherwise. setBaseView must be called before any broadcast
 * arrives, since onReceive calls the view without a null check.
 */
package com.ixrotro.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrotro.ott.base.BaseView;
import com.ixrotro.ott.bean.NetType;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.NetWorkUtils;

/**
 * 广播监听网络状态的变化（手机网络、Wi-Fi任意一种状态发生变化，Android系统就会发出这个广播）
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    BaseView mView;
    private  NetType type = NetType.NONE;

    public void setBaseView(BaseView view)
    {
        mView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null || intent.getAction() == null)
        {
            Logger.e("广播异常了");
            return;
        }
        Logger.e("网络状态变化了");
        type = NetWorkUtils.getNetworkType();
        // Availability is queried fresh from NetWorkUtils rather than read from the intent, so any
        // broadcast with an action triggers the check.
        if(NetWorkUtils.isNetWorkAvailable())
        {
            Logger.e("网络连上了");
            mView.ConnNeWork();
        }
        else {
            Logger.e("网络断开了");
            mView.DisconnNetWork();
        }
    }
}
