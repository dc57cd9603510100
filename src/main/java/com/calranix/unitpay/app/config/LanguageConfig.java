/*
 * Defines the selectable languages as shared constants, each with a display name, a Locale and the
 * code sent to the server.
 */
package com.calranix.unitpay.app.config;

import java.util.Locale;

import zenratro.language.Language;

/**
 * Languages the app offers. name4Server is the language code the server expects (see
 * MBRWalletNetConfig). noLanguage is used while the user has not chosen one.
 */
public class LanguageConfig {

    /**
     * The first constructor argument runs from 0 to 4 in the same order as the languages array.
     */
    public static final Language ZH_CN = new Language(0, "简体中文", Locale.SIMPLIFIED_CHINESE, "zh_CN");
    public static final Language ZH_TW = new Language(1, "繁體中文", Locale.TRADITIONAL_CHINESE, "zh_TW");
    public static final Language EN_US = new Language(2, "English", Locale.US, "en_US");
    public static final Language KO_KR = new Language(3, "한국어", Locale.KOREA, "ko_KR");
    public static final Language JA_JP = new Language(4, "日本語", Locale.JAPAN, "ja_JP");

    public static final Language[] languages = new Language[]{ZH_CN, ZH_TW, EN_US, KO_KR, JA_JP};

    /**
     * This is the same object as EN_US, not a copy, so a reference comparison against either name
     * matches.
     */
    public static final Language noLanguage = EN_US;
}
