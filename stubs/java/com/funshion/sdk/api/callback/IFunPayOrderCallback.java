/* Stand-in for the Funshion TV SDK (vendor SDK, not served). */
package com.funshion.sdk.api.callback;

public interface IFunPayOrderCallback {
    void onPayOrderSuccess(String msg);

    void onPayOrderFailed(int errorCode, String msg);

    void onPayOrderCancel(int errorCode);
}
