/*
 * Serializable response for a single balance query, returned by BalanceDao.queryBalance. It
 * carries the same three amount strings as MBRBalanceListResponse but holds one MBRBalance instead
 * of a list.
 */
package com.calranix.wallet.network.bean.response;

import com.calranix.wallet.network.bean.MBRBalance;

import java.io.Serializable;

public class MBRBalanceResponse implements Serializable {
    private String defaultEth;
    private String maxEth;
    private String minEth;
    /**
     * Holds one entry where the list response holds a list, and stays null if never set.
     */
    private MBRBalance balance;

    public String getDefaultEth() {
        return defaultEth;
    }

    public void setDefaultEth(String defaultEth) {
        this.defaultEth = defaultEth;
    }

    public String getMaxEth() {
        return maxEth;
    }

    public void setMaxEth(String maxEth) {
        this.maxEth = maxEth;
    }

    public String getMinEth() {
        return minEth;
    }

    public void setMinEth(String minEth) {
        this.minEth = minEth;
    }

    public MBRBalance getBalance() {
        return balance;
    }

    public void setBalance(MBRBalance balance) {
        this.balance = balance;
    }
}
