/*
 * Binds BalancePresenter, typed to BalanceContract.View, to BalanceSubContract.Presenter, adding
 * no members of its own.
 */
package com.calranix.unitpay.module.wallet.balance;

import com.calranix.pay.contract.main.BalanceContract;
import com.calranix.pay.presenter.main.BalancePresenter;
import com.calranix.unitpay.module.wallet.backup.BalanceSubContract;

public class BalanceDetailPresenter2 extends BalancePresenter<BalanceContract.View> implements BalanceSubContract.Presenter<BalanceContract.View> {
}
