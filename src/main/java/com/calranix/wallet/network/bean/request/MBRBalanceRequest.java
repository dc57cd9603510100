/*
 * Serializable request body that carries a list of MBRBalance entries, which
 * BalanceDao.queryBalanceList wraps in a BalanceListProtocol.
 */
package com.calranix.wallet.network.bean.request;

import com.calranix.wallet.network.bean.MBRBalance;

import java.io.Serializable;
import java.util.List;

public class MBRBalanceRequest implements Serializable {
    private List<MBRBalance> list;

    public List<MBRBalance> getList() {
        return list;
    }

    public void setList(List<MBRBalance> list) {
        this.list = list;
    }
}
