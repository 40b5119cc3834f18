/*
 * Stand-in for BesTV's authentication (vendor sign-in, not served): the box counts as
 * authenticated, so every start answers onAuthenSuccess; the payment itself answers not paid
 * (BestvAppPayManager).
 */
package com.bestv.ott.auth.thirdparty;

import android.content.Context;

public class AuthenManager {
    private static final AuthenManager INSTANCE = new AuthenManager();

    public interface IAuthenCallBack {
        void onAuthenProgress(int progress);

        void onAuthenSuccess(AuthenResult result);

        void onAuthenFailed(int code, String message);
    }

    public static AuthenManager getIntance(Context context) {
        return INSTANCE;
    }

    public void startAuth(IAuthenCallBack callBack) {
        callBack.onAuthenSuccess(new AuthenResult());
    }
}
