/*
 * Pairs a ChainAccount with the MBRAccount built from it, held together as one serializable value
 * that can be changed through its setters.
 */
package com.calranix.wallet.core.service.account;

import java.io.Serializable;

/**
 * 用于存储临时创建的账户信息
 *
 */

public class MBRAccountTemp implements Serializable {
    /**
     * Java serialization writes both fields, so a ChainAccount stored here must itself be
     * serializable at runtime.
     */
    private ChainAccount chainAccount;
    private MBRAccount account;

    public MBRAccountTemp(ChainAccount chainAccount, MBRAccount account) {
        this.chainAccount = chainAccount;
        this.account = account;
    }

    public ChainAccount getChainAccount() {
        return chainAccount;
    }

    public void setChainAccount(ChainAccount chainAccount) {
        this.chainAccount = chainAccount;
    }

    public MBRAccount getAccount() {
        return account;
    }

    public void setAccount(MBRAccount account) {
        this.account = account;
    }
}
