/*
 * One bean serves both the query and its answer, so a request may set only accountId while the
 * answer also fills coins. Setters store values as given and nothing ties nickname to the address.
 */
package com.calranix.wallet.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One account in a balance query and its answer: accountId is the address, coins the account's
 * coins (the answer carries every coin with its amount in the smallest unit).
 */
public class MBRBalance implements Serializable {

    private String accountId;
    private String nickname;
    /**
     * The same list reference is stored and returned, so changes a caller makes to it show here
     * too.
     */
    private List<MBRBgCoin> coins;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<MBRBgCoin> getCoins() {
        return coins;
    }

    public void setCoins(List<MBRBgCoin> coins) {
        this.coins = coins;
    }

}
