/*
 * Immutable one-field answer; the language is fixed in the constructor and may be null.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * The app's current language, answered to getCurrentLanguage.
 */
public class OTCLanguageResult {

    private String language;

    public OTCLanguageResult(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
