/* Stand-in for the Funshion TV SDK (vendor SDK, not served): a guest account. */
package com.funshion.sdk.api;

public class GameAccount {
    private String funUserName;

    public GameAccount(String funUserName) {
        this.funUserName = funUserName;
    }

    public String getFunUserName() {
        return funUserName;
    }
}
