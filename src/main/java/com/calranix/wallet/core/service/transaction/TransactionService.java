/*
 * Entry point for sending funds. Each send is offered with two credential forms: a password
 * variant and a fingerprint variant keyed by user id. checkInsufficientFund needs neither.
 */
package com.calranix.wallet.core.service.transaction;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.math.BigDecimal;

/**
 * TransactionService
 */
public interface TransactionService {

    MBRPayResponse payWithPwd(MBRPayParam payParam, String password) throws MBRWalletException;

    MBRPayResponse payWithFinger(MBRPayParam payParam, String userId) throws MBRWalletException;

    MBRTxResponse transferWithPwd(MBRTransferParam transferParam, String password) throws MBRWalletException;

    MBRTxResponse transferWithFinger(MBRTransferParam transferParam, String userId) throws MBRWalletException;

    void checkInsufficientFund(String sender, String coinId, BigDecimal amount, BigDecimal fee)
            throws MBRWalletException;
}
