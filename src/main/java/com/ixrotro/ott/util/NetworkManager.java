package com.ixrotro.ott.util;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixrotro.ott.base.BaseView;
import com.ixrotro.ott.receiver.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络监听管理: registers one NetworkChangeReceiver for the running Application and hands it the
 * newest live screen.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private Application mApplication;
    private NetworkChangeReceiver mReceiver;
    private final List<BaseView> mViews = new ArrayList<BaseView>();

    public static NetworkManager getDefault() {
        return INSTANCE;
    }

    public void init(Application application, BaseView view) {
        mViews.add(view);
        if (mReceiver == null || mApplication != application) {
            mApplication = application;
            mReceiver = new NetworkChangeReceiver();
            mReceiver.setBaseView(view);
            mApplication.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        mReceiver.setBaseView(view);
    }

    /**
     * Called from a screen's onDestroy: drops the destroyed screens and gives the receiver back to
     * the newest one left, or unregisters it when none is left.
     */
    public void logout() {
        for (int i = mViews.size() - 1; i >= 0; i--) {
            if (((Activity) mViews.get(i)).isDestroyed()) {
                mViews.remove(i);
            }
        }
        if (mReceiver == null) {
            return;
        }
        if (mViews.isEmpty()) {
            mApplication.unregisterReceiver(mReceiver);
            mReceiver = null;
        } else {
            mReceiver.setBaseView(mViews.get(mViews.size() - 1));
        }
    }
}
