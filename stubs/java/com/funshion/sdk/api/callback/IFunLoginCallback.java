/* Stand-in for the Funshion TV SDK (vendor SDK, not served). */
package com.funshion.sdk.api.callback;

import com.funshion.sdk.api.GameAccount;

public interface IFunLoginCallback {
    void onLoginSuccess(GameAccount account);

    void onLoginFailed(int errorCode, String message);

    void onLoginCancel(int errorCode);
}
