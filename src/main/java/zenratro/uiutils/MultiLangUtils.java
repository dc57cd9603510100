/*
 * Keeps an app-wide chosen locale in a ShareCache named "sil_lang" and pushes it into the
 * application resources and into activity contexts. onCreateApplication must run first, from the
 * Application, because it creates the single instance and sets the supported and default locales;
 * until then getInstance returns null. The chosen locale is the cached value, or the default
 * locale when none is cached. Changing it saves the new locale and updates the application
 * configuration, and activities pick it up by wrapping their base context.
 */
package zenratro.uiutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import zenratro.cache.sharepreference.ShareCache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class MultiLangUtils {
    /**
     * Set once by initInstance; later calls with another context keep the first instance.
     */
    private static MultiLangUtils instance;
    private ShareCache shareCache;
    private Context appContext;
    private Locale defaultLocale;
    private List<Locale> supportedLocales;

    public static void onCreateApplication(Context context, Locale[] supportedLocales, Locale defaultLocale) {
        //it must in application, initInstance should call first
        initInstance(context);

        //init
        MultiLangUtils.getInstance().setLocales(supportedLocales, defaultLocale);
        // Writes the chosen locale back to the cache, so the first launch stores the default and
        // later launches keep it.
        MultiLangUtils.getInstance().applyCurrentLanguage();
    }

    private static MultiLangUtils initInstance(Context context) {
        if (instance == null) {
            instance = new MultiLangUtils(context);
        }
        return instance;
    }

    public static MultiLangUtils getInstance() {
        return instance;
    }

    private MultiLangUtils(Context context) {
        this.appContext = context.getApplicationContext();
        this.shareCache = new ShareCache(context, "sil_lang");
    }

    private void setLocales(Locale[] supportedLocales, Locale defaultLocale) {
        this.defaultLocale = defaultLocale;
        this.supportedLocales = Arrays.asList(supportedLocales);
    }

    private void saveLanguage(final Locale currentLocale) {
        shareCache.put("currentLanguage", currentLocale);
    }

    public Locale getCurrLang() {
        return (Locale) shareCache.get("currentLanguage", getDefaultLocale());
    }

    public Locale getDefaultLocale() {
        // Resolution order: the explicit default, then the system locale if it is in the supported
        // list, then the first supported locale. An empty list with neither of the first two
        // throws IndexOutOfBoundsException.
        if (defaultLocale != null) {
            return defaultLocale;
        }

        Locale curLocale = getCurrentSystemLocale();
        if (isSupported(curLocale)) {
            return curLocale;
        }

        return supportedLocales.get(0);
    }

    public Locale getCurrentSystemLocale() {
        // From API 24 the first entry of the locale list is used; before that, the single locale
        // field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? appContext.getResources().getConfiguration().getLocales().get(0)
                : appContext.getResources().getConfiguration().locale;
    }

    private void applyCurrentLanguage() {
        Locale currLocale = getCurrLang();

        saveLanguage(currLocale);

        applyLocaleIfChanged(currLocale);
    }

    public boolean changeAppLanguage(Locale locale) {
        if (!isSupported(locale)) {
            if (LibDebug.isLogOn) {
                LogUtils.log("MultiLangUtils", "changeAppLanguage()", locale + "not supported");
            }
            return false;
        }

        saveLanguage(locale);

        applyLocaleIfChanged(locale);
        return true;
    }

    public boolean isSupported(Locale locale) {
        if (locale == null) {
            return false;
        }

        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return false;
        }

        // Match is by Locale.equals, so language and country must both agree: en_US is not matched
        // by a supported en.
        for (int i = 0; i < supportedLocales.size(); i++) {
            Locale suportedLocal = supportedLocales.get(i);
            if (locale.equals(suportedLocal)) {
                return true;
            }
        }

        return false;
    }

    /**
     * applyLocale if changed
     */
    private void applyLocaleIfChanged(Locale desLocale) {
        if (!isLocaleChanged(desLocale)) {
            return;
        }

        applyLocale(desLocale);
    }

    private void applyLocale(Locale desLocale) {
        final Configuration config = appContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.setLocale(desLocale);
        } else {
            config.locale = desLocale;
        }
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        appContext.getResources().updateConfiguration(config, dm);
        Locale.setDefault(desLocale);
    }

    private boolean isLocaleChanged(Locale desLocale) {
        // getCurrentSystemLocale reads the application resources, which applyLocale updates. After
        // one apply, the same locale counts as unchanged and is not applied again. A null locale
        // is never applied.
        return desLocale != null && (!getCurrentSystemLocale().equals(desLocale));
    }

    public void onConfigurationChangedApplication(Configuration newConfig) {
        Locale currLocale = getCurrLang();
        if (currLocale == null) {
            return;
        }
        // Applies again without the changed check, so the chosen locale is restored on top of the
        // configuration the system just delivered.
        applyLocale(currLocale);
    }

    public Context attachBaseContextActivity(Context baseContext) {
        return wrapWithCurrentLanguage(baseContext);
    }

    public void onConfigurationChangedActivity(Context baseContext, Configuration newConfig) {
        // The returned context is dropped. Only the side effects remain: the JVM default locale
        // and, before API 17, the updated base resources.
        wrapWithCurrentLanguage(baseContext);
    }

    private Context wrapWithCurrentLanguage(Context baseContext) {
        return wrapContextWithLocale(baseContext, getCurrLang());
    }

    private static Context wrapContextWithLocale(Context context, Locale language) {
        Locale.setDefault(language);
        Resources resources = context.getResources();
        // Works on a copy, so on API 17 and later the base context keeps its own configuration and
        // a new context is built from the copy.
        Configuration configuration = new Configuration(resources.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(language);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = language;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }
}
