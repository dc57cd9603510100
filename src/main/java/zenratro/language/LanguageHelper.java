/*
 * Answers lookup questions over a fixed array of supported languages and an optional default
 * language. Locale matching uses exact Locale.equals, and every lookup that misses returns null,
 * or an empty string for the server name.
 */
package zenratro.language;

import java.util.Locale;

public class LanguageHelper {
    private Language[] languages;
    private Language defaultLanguage;

    LanguageHelper(Language[] produceLangList, Language defaultLanguage){
        this.languages = produceLangList;
        this.defaultLanguage = defaultLanguage;
    }

    public Language[] getSupportedLanguages(){
        return this.languages;
    }

    /**
     * The result has the same length and order as the language array, so index i matches
     * languages[i]; a null entry leaves a null slot rather than shortening the array.
     */
    public Locale[] getSupportedLocales(){
        Locale[] locales = new Locale[languages.length];
        for(int i = 0; i < languages.length; i ++){
            Language lang = languages[i];
            if(lang == null) continue;
            locales[i] = lang.locale;
        }
        return locales;
    }

    public Locale getDefaultLocale(){
        return defaultLanguage == null ? null : defaultLanguage.locale;
    }

    private boolean isLanguageListEmpty(){
        return languages == null ? true : languages.length <= 0;
    }

    /**
     * Returns the first entry whose locale is equal, so "zh_CN" does not match a language stored
     * as plain "zh"; a null locale or an empty list gives null.
     */
    public Language getLanguageByLocale(Locale locale){
        if(locale == null) return null;

        // 语言列表为空时视为不支持.
        if(isLanguageListEmpty()) return null;

        for(int i = 0; i < languages.length; i++){
            Language language = languages[i];
            if(language == null) continue;
            if(locale.equals(language.locale)) return language;
        }
        return null;
    }

    /**
     * An unsupported locale gives "", while a supported one returns its name4Server, which may
     * itself be null.
     */
    public String getLanguageNameForServer(Locale locale){
        Language curLanguage = getLanguageByLocale(locale);
        return curLanguage == null ? "" : curLanguage.name4Server;
    }
}
