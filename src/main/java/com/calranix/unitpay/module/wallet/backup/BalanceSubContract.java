/*
 * Narrows the balance contract's presenter to a type in this package without adding any methods.
 */
package com.calranix.unitpay.module.wallet.backup;

import com.calranix.pay.contract.main.BalanceContract;

public interface BalanceSubContract {

    interface Presenter<V extends BalanceContract.View> extends BalanceContract.Presenter<V> {

    }
}
