/*
 * Declares the view and presenter members shared by transfer screens. The view shows coin, sender
 * and recipient details and takes an MBRCoinGasInfo for the mining fee. It asks for password or
 * fingerprint verification and has one callback for each validation failure. TransferContract
 * extends both interfaces.
 */
package com.calranix.pay.contract.transaction;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;

import java.math.BigDecimal;

public interface BaseTransferContract {

    interface View extends IView {
        void showCoinName(String coinName);

        void showCoinImg(String coinImg);

        void showFromAddress(String fromAddress);

        void showFromName(String fromName);

        void showToAddress(String toAddress);

        void onSetMiningFee(MBRCoinGasInfo gasInfo);

        void onPasswordVerify();

        void onFingerprintVerify();

        void onFeeInvalid();

        void onAddressInvalid();

        void onAmountInvalid();

        /**
         * Unlike the other validation callbacks, this one carries the fee value as a BigDecimal.
         */
        void onFeeGraterThanMaxGasPrice(BigDecimal fee);

        void onBalanceNotEnough();

        void onFeeNotEnough();

        void onFeeLessThanMinGasPrice();
    }

    interface Presenter<V extends View> extends IPresenter<V> {

        /**
         * The only presenter member at this level; TransferContract's presenter adds the rest.
         */
        void confirmFeeLessThanMinPrice();
    }

}
