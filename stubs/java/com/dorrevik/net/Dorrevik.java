/*
 * Stand-in for the Dorrevik sign-in SDK's entry (a sign-in service, not rebuilt): login answers
 * not signed in, logout succeeds.
 */
package com.dorrevik.net;

import android.content.Context;

import com.dorrevik.error.DorrevikError;

public class Dorrevik {
    public Dorrevik(String merchantId, String appId, String serverSeqNum, String appKey) {
    }

    public void openLoginDialog(Context context, Integer serverId, CallbackListener listener) {
        listener.onLoginError(new DorrevikError(100, "not signed in"));
    }

    public void logout(Context context, CallbackListener listener) {
        listener.onLogoutSuccess();
    }
}
