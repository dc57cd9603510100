/*
 * Serializable holder for a list of MBRAccount objects; the setter stores the list reference it is
 * given and the getter returns that same reference.
 */
package com.calranix.pay.core.service.otc.bean;

import com.calranix.wallet.core.service.account.MBRAccount;

import java.io.Serializable;
import java.util.List;

public class OTCAccountsResult implements Serializable{

    private List<MBRAccount> accounts;

    public List<MBRAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<MBRAccount> accounts) {
        this.accounts = accounts;
    }
}
