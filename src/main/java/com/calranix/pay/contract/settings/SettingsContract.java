/*
 * Declares the view and presenter pair for a settings screen. Presenter actions such as navUpdate,
 * navLanguages, navAbout and navPolicy have view callbacks that show a version, open pages, set
 * the push switch or exit.
 */
package com.calranix.pay.contract.settings;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface SettingsContract {

    interface View extends IView {
        void showVersion(String version);

        void showLanguages();

        void showAboutPage();

        void showPolicyPage(String url);

        void showPushSwitch(boolean state);

        void exitApp();

        /**
         * showNewVersion, onNoUpdate and onNetworkError give the view three separate outcomes to
         * render for an update check.
         */
        void showNewVersion(String version);

        void onNoUpdate();

        void onNetworkError();

    }

    interface Presenter<V extends View> extends IPresenter<V> {
        void init();

        void navUpdate();

        void navLanguages();

        void navAbout();

        void navPolicy();

        void setPushSwitch(boolean state);
    }
}
