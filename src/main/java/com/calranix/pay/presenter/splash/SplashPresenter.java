/*
 * Starts the app from the splash screen. A RequestCommand initialises PayCore and fetches the app
 * update info. The success callback then runs checkAppUpdate, which reads the update again, copies
 * it into an Update bean and passes it to UpdateManager. Every path ends with the view entering
 * the app, exiting, or reporting an init failure. Forced updates cannot be skipped: cancelling one
 * exits, and a network error during one restarts the check.
 */
package com.calranix.pay.presenter.splash;

import android.app.Activity;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.app.SmartApp;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.lib.update.UpdateManager;
import com.calranix.lib.update.bean.Update;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.contract.splash.SplashContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.error.PayCoreError;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.network.bean.MBRAppUpdate;

public class SplashPresenter<V extends SplashContract.View> extends BasePresenter<V> implements SplashContract.Presenter<V> {

    @Override
    public void init() {
        new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                return initCoreAndFetchUpdate();
            }

            public MBRAppUpdate initCoreAndFetchUpdate() throws Exception {
                PayCore.instance().init();
                return PayCore.instance().getAppUpdate();
            }
        }.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                onUpdateFetched((MBRAppUpdate) result);
            }

            // The fetched result is not used; checkAppUpdate calls getAppUpdate a second time.
            public void onUpdateFetched(MBRAppUpdate result) {
                checkAppUpdate(SmartApp.instance().getCurrentActivity());
            }

            @Override
            public void onFail(Exception e) {
                Logger.log(e);
                if (
                        mView == null
                ) {
                    return;
                }
                // Only a PayCoreException that carries CONFIG_ERROR stops at the failure screen;
                // any other init error still lets the user into the app.
                if (e instanceof PayCoreException) {
                    IMBRError error = ((PayCoreException) e).getError();
                    if (PayCoreError.CONFIG_ERROR.equals(error)) {
                        mView.onInitFailed();
                        return;
                    }
                }

                mView.enterApp();
            }
        });
    }

    /**
     * If reading the update throws, the view reports an init failure. A null update means none is
     * offered, so the app is entered directly.
     */
    private void checkAppUpdate(Activity activity) {
        MBRAppUpdate appUpdate = null;
        try {
            appUpdate = PayCore.instance().getAppUpdate();
        } catch (Exception e) {
            Logger.log(e);
            if (
                    mView == null
            ) {
                return;
            }
            mView.onInitFailed();
            return;
        }
        Update update = new Update();
        if (appUpdate == null) {
            if (mView != null) {
                mView.enterApp();
            }
            return;
        }
        // Copies the four fields from the server response into the Update bean that UpdateManager
        // works with.
        update.update = appUpdate.getUpdate();
        update.releaseNote = appUpdate.getReleaseNote();
        update.url = appUpdate.getUrl();
        update.version = appUpdate.getVersion();

        UpdateManager.getInstace().update(activity, update, new UpdateManager.OnUpdateListener() {
            @Override
            public void onNetworkError() {
                if (
                        mView == null
                ) {
                    return;
                }
                // A forced update reruns the whole check with the same activity on every network
                // error, while an optional update is skipped and the app is entered.
                if (update.isForceUpdate()) {
                    checkAppUpdate(activity);
                } else {
                    mView.enterApp();
                }
            }

            @Override
            public void onNoUpdate() {
                if (mView != null) {
                    mView.enterApp();
                }
            }

            @Override
            public void onUpdateCancel(Update update) {
                if (mView != null) {
                    if (update.isForceUpdate()) {
                        mView.exitApp();
                    } else {
                        mView.enterApp();
                    }
                }
            }

            // Confirming the install exits the app, whether or not the update is forced.
            @Override
            public void onInstallConfirm(Update update) {
                if (mView != null) {
                    mView.exitApp();
                }
            }

            @Override
            public void onInstallCancel(Update update) {
                if (mView != null) {
                    if (update.isForceUpdate()) {
                        mView.exitApp();
                    } else {
                        mView.enterApp();
                    }
                }
            }
        });
    }
}
