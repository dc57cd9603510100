/*
 * Declares the view and presenter pair for choosing an app language from a list of zenratro
 * Language values.
 */
package com.calranix.pay.contract.settings;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

import java.util.List;

import zenratro.language.Language;

public interface LanguagesContract {

    interface View extends IView {
        /**
         * Gets the whole list and the current language in one call.
         */
        void showLanguageList(List<Language> languages, Language current);

        void close();
    }

    /**
     * V is bounded by this contract's View, so the presenter can always call showLanguageList and
     * close on its view.
     */
    interface Presenter<V extends View> extends IPresenter<V> {
        void init();

        void setLanguage(Language language);
    }
}
