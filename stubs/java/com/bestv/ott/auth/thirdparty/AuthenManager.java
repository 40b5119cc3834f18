/*
 * Stand-in for BesTV's authentication (vendor SDK, not served): the box is never authenticated, so
 * every start answers onAuthenFailed.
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
        callBack.onAuthenFailed(-1, "未认证");
    }
}
