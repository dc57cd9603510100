/*
 * Provides the shared checks for transfer screens. checkInputs rejects an empty address, amount or
 * fee, then tests the fee against the wallet's minimum gas price and against three times the
 * coin's maximum gas. Only when all checks pass does it start payment verification. Verification
 * uses the fingerprint when PayCore supports it for payment and records the chosen route in
 * mPayWithPassword, which subclasses read through isPayWithPassword. Subclasses handle exceptions
 * raised during the checks in checkInputError.
 */
package com.calranix.pay.presenter.transaction;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.contract.transaction.BaseTransferContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;

import java.math.BigDecimal;

public abstract class BaseTransferPresenter<V extends BaseTransferContract.View> extends BasePresenter<V> implements BaseTransferContract.Presenter<V> {

    /**
     * Multiplier on the coin's gasMax that gives the highest accepted fee; for example, a gasMax
     * of 20 allows fees up to 60.
     */
    protected static final int MAX_GAS_PRICE_RATE = 3;
    /**
     * Rewritten by each verifyPayment call: false after fingerprint verification is requested,
     * true after password verification.
     */
    protected boolean mPayWithPassword = true;


    @Override
    public void confirmFeeLessThanMinPrice() {
        verifyPayment();
    }

    protected boolean isPayWithPassword() {
        return mPayWithPassword;
    }

    protected void checkInputs(String coin, String address, String amount, String fee, String memo) {
        try {
            if (TextUtils.isEmpty(address)) {
                mView.onAddressInvalid();
                return;
            }
            if (TextUtils.isEmpty(amount)) {
                mView.onAmountInvalid();
                return;
            }
            if (TextUtils.isEmpty(fee)) {
                mView.onFeeInvalid();
                return;
            }

            boolean pass = checkPrice(coin, fee);
            if (!pass) return;
        } catch (Exception e) {
            Logger.log(e);
            // Any exception, such as a fee string that BigDecimal cannot parse, goes to the
            // subclass with an empty verify type, and no verification starts.
            checkInputError("");
            return;
        }
        verifyPayment();
    }

    protected boolean checkPrice(String coin, String fee) throws
            Exception {
        // The minimum check runs first, so a fee that is below the minimum reports only that
        // problem.
        if (MBRWallet.instance().checkLessThanMinGasPrice(coin, fee)) {
            mView.onFeeLessThanMinGasPrice();
            return false;
        } else if (checkGreaterThanMaxGasPrice(coin, fee)) {
            return false;
        }
        return true;
    }

    protected boolean checkGreaterThanMaxGasPrice(String coin, String fee) throws MBRWalletException {
        MBRCoinGasInfo coinGasInfo = MBRWallet.instance().getCoinGasInfo(coin);
        // With no gas info the limit stays at zero, so any positive fee is reported as too high.
        BigDecimal maxGasPrice = BigDecimal.ZERO;
        if (coinGasInfo != null) {
            maxGasPrice = coinGasInfo.getGasMax().multiply(new BigDecimal(MAX_GAS_PRICE_RATE));
        }
        BigDecimal feeDecimal = new BigDecimal(fee);
        if (feeDecimal.compareTo(maxGasPrice) > 0) {
            mView.onFeeGraterThanMaxGasPrice(maxGasPrice);
            return true;
        }
        return false;
    }

    private void verifyPayment() {
        if (PayCore.instance().isTouchIdSupportForPay()) {
            mView.onFingerprintVerify();
            mPayWithPassword = false;
        } else {
            mView.onPasswordVerify();
            mPayWithPassword = true;
        }
    }

    /**
     * Called when checking the inputs fails with an exception.
     */
    protected abstract void checkInputError(String verifyType);


    @Override
    protected boolean isSubscriber() {
        return true;
    }
}
