/*
 * Relays each main-screen action to the attached view with one call; only search branches,
 * choosing between the empty state and the result display.
 */
package com.calranix.unitpay.module.main;

import android.text.TextUtils;

import com.calranix.pay.presenter.BasePresenter;

public class MainPresenter extends BasePresenter<MainContract2.View2> implements MainContract2.Presenter<MainContract2.View2> {
    @Override
    public void search(String keyword) {
        // TextUtils.isEmpty is true for both null and "", so either one shows the empty state; a
        // blank "  " counts as non-empty and goes to showResult.
        if (TextUtils.isEmpty(keyword)) {
            showEmptyState();
        } else {
            mView.showResult(keyword);
        }
    }

    @Override
    public void showEmptyState() {
        mView.showEmpty();
    }

    @Override
    public void openSettings() {
        mView.showSettings();
    }

    @Override
    public void openNotifications() {
        mView.showNotifications();
    }

    @Override
    public void openTransfers() {
        mView.showTransfers();
    }
}
