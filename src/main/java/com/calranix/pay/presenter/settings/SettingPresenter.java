/*
 * Drives the settings screen. init fills the view with the push flag, the app version and, when
 * UpdateManager reports one, the new version name. Most navigation calls hand straight back to the
 * view, while navUpdate starts the UpdateManager flow against the current activity. Toggling push
 * runs PayCore.setPush inside a RequestCommand and reports through a CommandCallback that either
 * confirms or reverts the switch. Each callback checks mView for null before touching the view.
 */
package com.calranix.pay.presenter.settings;

import android.app.Activity;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.app.SmartApp;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.lib.update.UpdateManager;
import com.calranix.lib.update.bean.Update;
import com.calranix.pay.contract.settings.SettingsContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.BasePresenter;

public class SettingPresenter<V extends SettingsContract.View> extends BasePresenter<V> implements SettingsContract.Presenter<V> {
    @Override
    public void init() {
        mView.showPushSwitch(PayCore.instance().isPushEnable());
        mView.showVersion(PayCore.instance().getVersion());
        if (UpdateManager.getInstace().hasUpdate()) {
            mView.showNewVersion(UpdateManager.getInstace().getNewVersionName());
        }
    }

    @Override
    public void navLanguages() {
        mView.showLanguages();
    }

    @Override
    public void navPolicy() {
        mView.showPolicyPage(PayCore.instance().getPrivatePolicyUrl());
    }

    @Override
    public void navAbout() {
        mView.showAboutPage();
    }

    @Override
    public void navUpdate() {
        if (UpdateManager.getInstace().hasUpdate()) {
            Update upate = UpdateManager.getInstace().getUpate();
            startUpdate(SmartApp.instance().getCurrentActivity(), upate);
        } else {
            mView.onNoUpdate();
        }
    }

    @Override
    public void setPushSwitch(final boolean enabled) {
        // A request that matches the stored setting does nothing, so no progress is shown and no
        // command is posted.
        if (enabled == PayCore.instance().isPushEnable()) {
            return;
        }

        mView.showProgress();
        new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                return applyPushSwitch();
            }

            // The result is always true; a failure can only show up as an exception thrown from
            // setPush.
            public Boolean applyPushSwitch() throws Exception {
                PayCore.instance().setPush(enabled);
                return true;
            }
        }.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                onPushSwitchResult((Boolean) result);
            }

            public void onPushSwitchResult(Boolean result) {
                if (
                        mView == null
                ) {
                    return;
                }
                mView.hideProgress();
                // The result value is not read; success means the requested state took effect, so
                // the switch shows the value that was asked for.
                mView.showPushSwitch(enabled);
            }

            @Override
            public void onFail(Exception e) {
                Logger.log(e);
                if (
                        mView == null
                ) {
                    return;
                }
                mView.hideProgress();
                // On failure the switch goes back to its previous state; for example, a failed
                // attempt to enable shows the switch off again.
                mView.showPushSwitch(!enabled);
            }
        });
    }

    /**
     * Hands the update to UpdateManager and maps its outcomes to the view. A cancelled forced
     * update exits the app, while a cancelled optional update leaves the screen as it is, and so
     * does a confirmed install.
     */
    private void startUpdate(Activity activity, Update update) {
        UpdateManager.getInstace().update(activity, update, new UpdateManager.OnUpdateListener() {
            @Override
            public void onNetworkError() {
                if (mView != null) {
                    mView.onNetworkError();
                }
            }

            @Override
            public void onNoUpdate() {
                if (mView != null) {
                    mView.onNoUpdate();
                }
            }

            @Override
            public void onUpdateCancel(Update update) {
                if (update.isForceUpdate()) {
                    if (mView != null) {
                        mView.exitApp();
                    }
                }
            }

            @Override
            public void onInstallCancel(Update update) {
                if (update.isForceUpdate()) {
                    if (mView != null) {
                        mView.exitApp();
                    }
                }
            }

            @Override
            public void onInstallConfirm(Update update) {
            }
        });
    }
}
