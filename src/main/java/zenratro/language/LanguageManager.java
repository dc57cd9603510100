/*
 * A process-wide singleton that must be set up through init() before the other calls are used.
 * init() builds a LanguageHelper, which answers lookups over the product's language list, and a
 * MultiLangUtils, which stores the chosen locale and applies it. Application and activity
 * lifecycle hooks pass straight through to MultiLangUtils. changeAppLanguage stores and applies
 * the new locale, then notifies each registered ILanguageObserver. onConfigurationChangedActivity,
 * changeAppLanguage, getLanguageList and getCurrentLanguage have no guard against a missing init,
 * unlike the other hooks.
 */
package zenratro.language;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 多语言支持管理
 */
public class LanguageManager {

    private static LanguageManager instance;

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static LanguageManager getInstance() {
        if (instance == null) instance = new LanguageManager();
        return instance;
    }

    private LanguageManager() {
    }

    // 所有基于产品语言的功能都用这个.
    private LanguageHelper languageHelper;

    private MultiLangUtils multiLangUtils;

    /**
     * Every read and write of this list happens inside a synchronized block on the list itself.
     */
    private List<ILanguageObserver> observers = new ArrayList<ILanguageObserver>();

    /**
     * 注册变化观察者
     * @param observer 观察对象
     */
    public void register(ILanguageObserver observer) {
        if (observer == null) return;

        synchronized (observers) {
            // Duplicates are skipped, so an observer registered twice is still notified only once
            // per change.
            if (observers.contains(observer)) return;
            observers.add(observer);
        }
    }

    /**
     * 反注册变化观察者
     * @param observer 观察对象
     */
    public void unRegister(ILanguageObserver observer) {
        if (observer == null) return;

        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private boolean isNotInitialized() {
        return languageHelper == null || multiLangUtils == null;
    }

    /**
     * Each call replaces both helpers. It returns this so that init(...).onCreateApplication(...)
     * can be chained.
     */
    public LanguageManager init(Context context, Language[] languages, Language defLang) {
        this.languageHelper = new LanguageHelper(languages, defLang);
        multiLangUtils = new MultiLangUtils(context);
        return this;
    }

    public void onCreateApplication(Context appContext) {
        if (isNotInitialized()) return;

        // API 23 及以上先创建并销毁一个 WebView, 再应用语言设置
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new WebView(appContext).destroy();
        }
        // MultiLangUtils reads the stored language, or falls back to a default worked out from
        // these values, then saves and applies it.
        multiLangUtils.onCreateApplication(appContext, languageHelper.getSupportedLocales(),
                languageHelper.getDefaultLocale());
    }

    public void onConfigurationChangedApplication(Configuration newConfig) {
        if (multiLangUtils == null) return;

        multiLangUtils.onConfigurationChangedApplication(newConfig);
    }

    public Context attachBaseContextActivity(Context context) {
        if (multiLangUtils == null) return context;

        return multiLangUtils.attachBaseContextActivity(context);
    }

    public void onConfigurationChangedActivity(Context context, Configuration newConfig) {
        multiLangUtils.onConfigurationChangedActivity(context, newConfig);
    }

    /**
     * Both a missing current language and a missing server name collapse to "", so callers never
     * receive null.
     */
    public String getCurrentLanguageNameForServer() {
        Language currentLanguage = getCurrentLanguage();
        if (currentLanguage == null) return "";
        if (currentLanguage.name4Server == null) return "";
        return currentLanguage.name4Server;
    }

    public boolean changeAppLanguage(Language language) {
        if (language == null) return false;

        // Returns false without notifying anyone when the locale is null or already equals the
        // resources' current locale, so picking the language already shown is a no-op.
        if (!multiLangUtils.needUpdateLocale(language.locale)) {
            return false;
        }
        boolean result = multiLangUtils.changeAppLanguage(language.locale);
        // Observers run on the calling thread while the list lock is held, and only after the
        // locale was accepted as supported and applied.
        if (result) {
            synchronized (observers) {
                for (ILanguageObserver Observer : observers) {
                    Observer.onLanguageChanged(language.locale);
                }
            }
        }
        return result;
    }

    public List<Language> getLanguageList() {
        Language[] languages = languageHelper.getSupportedLanguages();
        if (languages == null) return new ArrayList<Language>();
        // The copy means callers can add to or remove from the list without touching the helper's
        // array, though the Language objects themselves are shared.
        return new ArrayList<Language>(Arrays.asList(languages));
    }

    /**
     * 获取当前语言
     */
    public Language getCurrentLanguage() {
        // Resolved from the resources' active locale, not from the stored choice; when that locale
        // is unsupported, the first supported locale is used instead.
        Locale currLangCode = multiLangUtils.getActiveLocale();
        return languageHelper.getLanguageByLocale(currLangCode);
    }
}
