/* Stand-in for the Funshion TV SDK (vendor SDK, not served). */
package com.funshion.sdk.api.callback;

public interface IFunPayResultCallback {
    void onPaySuccess(String msg);

    void onPayFailed(int errorCode, String msg);
}
