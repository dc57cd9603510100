/*
 * Serializable response for a balance list query, returned by BalanceDao.queryBalanceList once
 * BaseDao.execute has unwrapped the response data. It holds three amount limits as strings plus
 * the balance list, storing each value as given with no parsing, range check or null handling.
 */
package com.calranix.wallet.network.bean.response;

import com.calranix.wallet.network.bean.MBRBalance;

import java.io.Serializable;
import java.util.List;

public class MBRBalanceListResponse implements Serializable {
    /**
     * Kept as a String, so any numeric comparison between default, max and min is left to callers.
     */
    private String defaultEth;
    private String maxEth;
    private String minEth;

    private List<MBRBalance> balanceList;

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

    public List<MBRBalance> getBalanceList() {
        return balanceList;
    }

    public void setBalanceList(List<MBRBalance> balanceList) {
        this.balanceList = balanceList;
    }
}
