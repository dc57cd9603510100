/*
 * Shows the languages known to the shared LanguageManager with the current one marked. When the
 * user picks one, it switches the app language through the same manager and closes the view.
 */
package com.calranix.pay.presenter.settings;

import com.calranix.pay.contract.settings.LanguagesContract;
import com.calranix.pay.presenter.BasePresenter;

import java.util.List;

import zenratro.language.Language;
import zenratro.language.LanguageManager;

public class LanguagesPresenter<V extends LanguagesContract.View> extends BasePresenter<V>
        implements LanguagesContract.Presenter<V> {
    @Override
    public void init() {
        List<Language> languageList = LanguageManager.getInstance().getLanguageList();
        Language currentLanguage = LanguageManager.getInstance().getCurrentLanguage();
        mView.showLanguageList(languageList, currentLanguage);
    }

    @Override
    public void setLanguage(Language language) {
        // A null choice is ignored, so the view stays open and the language is unchanged.
        if (language == null) {
            return;
        }
        LanguageManager.getInstance().changeAppLanguage(language);
        mView.close();
    }
}
