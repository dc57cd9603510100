/*
 * Per-chain contract: pay settles a merchant order, transfer sends to a given address, and
 * checkInsufficientFund verifies balances without needing a credential.
 */
package com.calranix.wallet.core.service.transaction;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.math.BigDecimal;

/**
 * ChainTxService
 */
public interface ChainTxService {

    MBRPayResponse pay(MBRPayParam mbrPayParam, String password) throws MBRWalletException;

    MBRTxResponse transfer(MBRTransferParam mbrPayParam, String password) throws MBRWalletException;

    void checkInsufficientFund(String sender, String coinId, BigDecimal amount, BigDecimal fee)
            throws MBRWalletException;
}
