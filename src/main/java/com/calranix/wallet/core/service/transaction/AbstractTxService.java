/*
 * Shared validation and bookkeeping for the chain-specific transaction services. Subclasses supply
 * validateAddress. Their pay and transfer flows call checkPayParam or checkTransferParam first,
 * then checkBalance and calcFeeLimit while building a request, and finally syncBalanceAsync after
 * the network call. checkInsufficientFund is the public entry point: it resolves the sender's
 * account and coins from the account DAO and converts amount and fee to smallest units before
 * reaching the same checkBalance. No instance state is kept, so account, coin and gas data are
 * fetched from the MBRWalletFactory singleton on every call.
 */
package com.calranix.wallet.core.service.transaction;

import android.text.TextUtils;

import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.MBRWalletFactory;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.account.AccountManager;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

import zenratro.debug.log.LogUtils;
import zenratro.task.SimpleTask;

/**
 * AbstractTxService
 */
public abstract class AbstractTxService implements ChainTxService {

    /**
     * Wraps validateAddress so the caller learns which side failed: intType 1 maps any failure to
     * the from-address error, and every other value maps to the to-address error. The original
     * exception is dropped. On success the normalized address from validateAddress is returned,
     * not the input.
     */
    protected String checkAddress(String address, int intType) throws MBRWalletException {
        String newAddress;
        try {
            newAddress = validateAddress(address);
        } catch (MBRWalletException err) {
            if (intType == 1) {
                throw new MBRWalletException(MBRWalletError.WALLET_ADDRESS_FROM_INVALID_ERROR);
            } else {
                throw new MBRWalletException(MBRWalletError.WALLET_ADDRESS_TO_INVALID_ERROR);
            }
        }
        return newAddress;
    }

    /**
     * Must throw MBRWalletException for an invalid address and return the form used for comparison
     * and sending, because checkAddress relies on both.
     */
    protected abstract String validateAddress(String address) throws MBRWalletException;

    @Override
    public void checkInsufficientFund(String sender, String coinId, BigDecimal amount, BigDecimal fee)
            throws MBRWalletException {
        final MBRAccount account = MBRWalletFactory.INSTANCE.getAccountDao().findAccount(sender);
        final MBRBgCoin coin = account.getCoinById(coinId);
        final MBRBgCoin feeCoin = account.getFeeCoinOfCoin(coin);

        // The fee may be charged in a different coin from the one being sent, so each value is
        // scaled by its own coin's decimals: the fee by the fee coin's and the amount by the sent
        // coin's.
        BigInteger coinDecimals = new BigInteger("" + coin.getDecimals());
        BigInteger feeCoinDecimals = new BigInteger("" + feeCoin.getDecimals());
        BigDecimal feeSmallest = MBRAccountant.toSmallest(fee, feeCoinDecimals);
        BigDecimal amountSmallest = MBRAccountant.toSmallest(amount, coinDecimals);

        checkBalance(feeCoin, coin, amountSmallest, feeSmallest);
    }

    /**
     * When the fee coin has the same abbreviation as the sent coin, the fee comes out of the same
     * balance, so the sum must fit. For example, amount 100, fee 5 and balance 104 give a total of
     * 105, which throws balanceNotEnoughError. Otherwise the amount and the fee are each checked
     * against their own balance, amount first, so a shortage in both reports the amount error.
     * Equal values pass, because only compareTo > 0 fails.
     */
    protected void checkBalance(MBRBgCoin feeCoin, MBRBgCoin coin,
                                BigDecimal amount, BigDecimal fee) throws MBRWalletException {
        BigDecimal coinBalance = coin.getAmount();

        if (feeCoin.getAbbr().equals(coin.getAbbr())) {
            // 总额 = amount + fee
            BigDecimal total = amount.add(fee);
            if (total.compareTo(coinBalance) > 0) {
                throw MBRWalletExceptionFactory.balanceNotEnoughError();
            }
        } else {
            if (amount.compareTo(coinBalance) > 0) {
                throw MBRWalletExceptionFactory.balanceNotEnoughError();
            }

            BigDecimal feeCoinBalance = feeCoin.getAmount();
            if (fee.compareTo(feeCoinBalance) > 0) {
                throw MBRWalletExceptionFactory.feeNotEnoughError();
            }
        }
    }

    /**
     * Converts gasPrice to smallest units using scale as the decimal count, then divides by
     * gasLimit, keeping scale fraction digits and truncating. A zero gasPrice returns zero before
     * the division. A zero gasLimit with a nonzero gasPrice makes divide throw
     * ArithmeticException. Example: if toSmallest yields 1000, with gasLimit 3 and scale 8 the
     * result is 333.33333333.
     */
    protected BigDecimal calcFeeLimit(BigDecimal gasPrice, BigDecimal gasLimit, int scale) {
        if (gasPrice.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal smallestUnit = MBRAccountant.toSmallest(gasPrice, new BigInteger("" + scale));
        return smallestUnit.divide(gasLimit, scale, RoundingMode.DOWN);
    }

    /**
     * Checks the raw pay fields first, then parses the order string and checks its required
     * fields, throwing a paramError at the first missing value. Addresses are only checked for
     * presence here, not validated. The parsed order is not returned, so callers must parse it
     * again.
     */
    protected void checkPayParam(MBRPayParam payParam) throws MBRWalletException {
        if (payParam == null) {
            throw MBRWalletExceptionFactory.paramError("MBRPayParam empty");
        }
        if (TextUtils.isEmpty(payParam.getOrder())) {
            throw MBRWalletExceptionFactory.paramError("orderInfo empty");
        }
        if (TextUtils.isEmpty(payParam.getAddressFrom())) {
            throw MBRWalletExceptionFactory.paramError("addressFrom empty");
        }
        if (TextUtils.isEmpty(payParam.getGasPrice())) {
            throw MBRWalletExceptionFactory.paramError("fee empty");
        }
        MBRPayOrder order = MBRPayOrder.toOrder(payParam.getOrder());
        if (order == null) {
            throw MBRWalletExceptionFactory.paramError("order parse fail");
        }
        if (TextUtils.isEmpty(order.getMerchantId())) {
            throw MBRWalletExceptionFactory.paramError("merchantId is empty");
        }
        if (TextUtils.isEmpty(order.getRefBizNo())) {
            throw MBRWalletExceptionFactory.paramError("refBizNo is empty");
        }
        if (TextUtils.isEmpty(order.getCoinId())) {
            throw MBRWalletExceptionFactory.paramError("coinId is empty");
        }
        if (TextUtils.isEmpty(order.getToAddr())) {
            throw MBRWalletExceptionFactory.paramError("toAddress is empty");
        }
        if (TextUtils.isEmpty(order.getAmount())) {
            throw MBRWalletExceptionFactory.paramError("amount is empty");
        }
        if (TextUtils.isEmpty(order.getSign())) {
            throw MBRWalletExceptionFactory.paramError("sign is empty");
        }
    }

    /**
     * Presence checks run before address validation, so an empty address yields a paramError
     * rather than an invalid-address error.
     */
    protected void checkTransferParam(MBRTransferParam payParam) throws MBRWalletException {
        if (payParam == null) {
            throw MBRWalletExceptionFactory.paramError("param is null");
        }

        if (TextUtils.isEmpty(payParam.getCoinId())) {
            throw MBRWalletExceptionFactory.paramError("coinId empty");
        }
        if (TextUtils.isEmpty(payParam.getAddressFrom())) {
            throw MBRWalletExceptionFactory.paramError("addressFrom empty");
        }
        if (TextUtils.isEmpty(payParam.getAddressTo())) {
            throw MBRWalletExceptionFactory.paramError("addressTo empty");
        }
        if (TextUtils.isEmpty(payParam.getAmount())) {
            throw MBRWalletExceptionFactory.paramError("amount empty");
        }
        if (TextUtils.isEmpty(payParam.getGasPrice())) {
            throw MBRWalletExceptionFactory.paramError("fee empty");
        }

        //-- check if self-transfer case --//
        String from = checkAddress(payParam.getAddressFrom(), 1);
        String to = checkAddress(payParam.getAddressTo(), 2);
        // Both addresses have gone through validateAddress, so this compares normalized forms and
        // catches inputs that differ only in what normalization changes.
        if (from.equals(to)) {
            throw MBRWalletExceptionFactory.transferErrorByToEqualFrom();
        }

        checkGasPrice(payParam.getCoinId(), payParam.getGasPrice());
    }


    /**
     * Only verifies that the coin service has gas info for the coin. The gasPrice string itself is
     * not parsed or range-checked here.
     */
    protected void checkGasPrice(String coinId, String gasPrice)
            throws MBRWalletException {
        if (MBRWalletFactory.INSTANCE.getCoinService().getCoinGasInfo(coinId) == null) {
            throw MBRWalletExceptionFactory.error(
                    "checkGasPriceInput:get gasInfo fail");
        }
    }

    /**
     * Errors from this background refresh never reach pay or transfer. syncBalance returns its
     * exception instead of throwing it, and logResult receives that value, logging null on
     * success.
     */
    protected void syncBalanceAsync(final String chain, final String address) {
        SimpleTask.run("SYNC BALANCE", () -> AbstractTxService.syncBalance(chain, address), e -> logResult(e));
    }

    /**
     * Syncs the balance of the account for the given chain and address.
     *
     * @return the error that occurred, or null on success
     */
    private static Exception syncBalance(final String chain, final String address) {
        Exception result = null;

        // Any exception from the account lookup or the balance sync is captured and returned
        // rather than thrown.
        try {
            AccountManager accountManager = MBRWalletFactory.INSTANCE.getAccountService();
            MBRAccount account = accountManager.getAccountWith(chain,
                    address);
            accountManager.syncAccountBalance(account.getAccountId());
        } catch (Exception err) {
            result = err;
        }
        return result;
    }

    private static void logResult(Exception result) {
        LogUtils.log("MBRWallet", "tx syncBalance()", "Result: " + result);
    }

}
