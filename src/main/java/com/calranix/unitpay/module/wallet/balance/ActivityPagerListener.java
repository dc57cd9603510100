/*
 * Holds the balance detail activity as a PagerListener for the pager adapter, adding no methods.
 */
package com.calranix.unitpay.module.wallet.balance;

final class ActivityPagerListener implements BalanceDetailPagerAdapter.PagerListener {
    private final BalanceDetailActivity activity;

    ActivityPagerListener(BalanceDetailActivity activity) {
        this.activity = activity;
    }
}
