/* Stand-in for the Funshion TV SDK (vendor SDK, not served): a signed-in account. */
package com.funshion.sdk.api;

public class UserAccount {
    private String accountName;

    public UserAccount(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
