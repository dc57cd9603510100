/*
 * Carries the id of one account for a coin-option event. The id is set in the constructor and can
 * be replaced by the setter.
 */
package com.calranix.pay.bean.event;

public class AccountCoinOptionEvent {

    public AccountCoinOptionEvent(String accountId) {
        this.accountId = accountId;
    }

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
