/*
 * Declares the full transfer screen contract on top of BaseTransferContract. The presenter starts
 * from a TransferParams and lets the user pick the source account, the coin and the recipient,
 * either by scan or from a picker page. Each pick is a request method followed by a matching
 * Result method that carries the choice. confirm takes the entered fields and transfer takes the
 * password. The view reports success with a TransferResult or one of several failure cases, and it
 * can enable or disable each picker on its own.
 */
package com.calranix.pay.contract.transaction;

import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

public interface TransferContract {

    interface View extends BaseTransferContract.View {

        /**
         * Hands the view the candidate accounts together with the current one.
         */
        void toChoiceTxFromAccounts(List<MBRAccount> accounts, MBRAccount selected);

        void toChoiceTxCoins(List<MBRBgCoin> coins, MBRBgCoin selected);

        void navScanPage();

        void navChoseRecipientPage();

        void onTransferSuccess(TransferResult result);

        void onTransferFailedByToEqualFrom();

        void onTransferFailed(String error);

        void onTransferParamsError();

        void disableToChoice();

        void disableFromChoice();

        void disableCoinChoice();

        void enableToChoice();

        void enableFromChoice();

        void enableCoinChoice();

        void onNoAccount();

        void onNoAccountSupportFeeCoin();

        void onNoAccountSupportTransferCoin();
    }

    interface Presenter<V extends View> extends BaseTransferContract.Presenter<V> {

        void init(TransferParams transactionParams);

        void choiceTxFromAccount();

        void choiceTxFromAccountResult(MBRAccount account);

        void choiceTxCoins();

        void choiceTxCoinsResult(MBRBgCoin coin);

        void scan();

        void scanResult(String address);

        void choseRecipient();

        void choseRecipientResult(String address);

        /**
         * All four inputs arrive as raw strings rather than parsed numbers or addresses.
         */
        void confirm(String toAddress, String amount, String gasPrice, String memo);

        void transfer(String password);

    }
}
