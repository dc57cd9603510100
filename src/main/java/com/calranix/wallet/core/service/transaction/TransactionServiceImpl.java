/*
 * Routes payments and transfers to the chain service that matches the coin's chain. Password
 * variants first pass the password to PasswordGuard, then turn it into the stored secret via
 * PasswordManager. Fingerprint variants check the fingerprint and pass the user id on as the
 * credential. Both then reach doPay or doTransfer, which look up the coin by id in the coin DAO
 * and delegate to the service from MBRChainTxServiceFactory.
 */
package com.calranix.wallet.core.service.transaction;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.MBRWalletFactory;
import com.calranix.wallet.core.service.PasswordGuard;
import com.calranix.wallet.core.service.security.PasswordManager;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.math.BigDecimal;

/**
 * TransactionServiceImpl
 */
public class TransactionServiceImpl implements TransactionService {

    @Override
    public MBRPayResponse payWithPwd(MBRPayParam payParam, String password) throws MBRWalletException {
        // updatePassword runs before decryption, and the decrypted value, not the typed password,
        // becomes the credential handed to the chain service.
        PasswordGuard.updatePassword(password);
        String secret = PasswordManager.getInstance().decryptStoredPassword(password);
        return doPay(payParam, secret);
    }

    @Override
    public MBRPayResponse payWithFinger(MBRPayParam payParam, String userId) throws MBRWalletException {
        PasswordGuard.checkFingerprint(userId);
        // After checkFingerprint, the user id itself serves as the credential for signing.
        return doPay(payParam, userId);
    }

    @Override
    public MBRTxResponse transferWithPwd(MBRTransferParam transferParam, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        String secret = PasswordManager.getInstance().decryptStoredPassword(password);

        return doTransfer(transferParam, secret);
    }

    @Override
    public MBRTxResponse transferWithFinger(MBRTransferParam transferParam, String userId) throws MBRWalletException {
        PasswordGuard.checkFingerprint(userId);
        return doTransfer(transferParam, userId);
    }

    private MBRPayResponse doPay(MBRPayParam payParam, String credentials) throws MBRWalletException {
        if (payParam == null) {
            throw MBRWalletExceptionFactory.paramError("MBRPayParam empty");
        }

        // The order is parsed only to learn its coin id and hence its chain. The chain service
        // parses it again itself.
        MBRPayOrder order = MBRPayOrder.toOrder(payParam.getOrder());
        if (order == null) {
            throw MBRWalletExceptionFactory.paramError("MBRPayParam empty");
        }
        MBRBgCoin fromCoin = MBRWalletFactory.INSTANCE.getCoinDao().getCoinById(order.getCoinId());

        // The service is chosen by the coin record's chain field. For any chain other than ETH,
        // BTC or LTC the factory returns null.
        return MBRChainTxServiceFactory.INSTANCE.getChainTxService(fromCoin.getChain()).pay(payParam, credentials);
    }

    private MBRTxResponse doTransfer(MBRTransferParam transferParam, String credentials) throws MBRWalletException {
        if (transferParam == null) {
            throw MBRWalletExceptionFactory.paramError("MBRPayParam empty");
        }

        // Only the coin id is read here. The remaining fields are checked by the chain service's
        // checkTransferParam.
        MBRBgCoin fromCoin = MBRWalletFactory.INSTANCE.getCoinDao().getCoinById(transferParam.getCoinId());

        return MBRChainTxServiceFactory.INSTANCE.getChainTxService(fromCoin.getChain()).transfer(transferParam, credentials);
    }

    @Override
    public void checkInsufficientFund(String sender, String coinId, BigDecimal amount, BigDecimal fee)
            throws MBRWalletException {
        // Same dispatch as for payments: the coin's chain picks the service that performs the
        // actual balance check.
        MBRBgCoin fromCoin = MBRWalletFactory.INSTANCE.getCoinDao().getCoinById(coinId);
        MBRChainTxServiceFactory.INSTANCE.getChainTxService(fromCoin.getChain()).checkInsufficientFund(sender, coinId, amount, fee);
    }

}
