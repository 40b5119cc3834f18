/* Stand-in for the Funshion TV SDK (vendor SDK, not served). */
package com.funshion.sdk.api.callback;

public interface IFunInitCallback {
    void onInitSuccess(String msg);

    void onInitFailed(int code, String msg);
}
