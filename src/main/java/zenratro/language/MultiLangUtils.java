/*
 * Persists the chosen locale in a ShareCache under the key "currentLanguage" and pushes it into
 * the application context's resources and the JVM default locale. Activity contexts are wrapped so
 * they use the stored locale. The supported list and default come from onCreateApplication, which
 * must run before isSupported can return true or the default can be resolved. Two views of
 * "current" coexist here: getCurrLang reads the stored choice, while getActiveLocale and
 * needUpdateLocale read the locale the resources actually hold.
 */
package zenratro.language;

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

    private Context appContext;
    private ShareCache shareCache;
    private List<Locale> supportedLocales;
    /**
     * The ShareCache is built in the constructor from this value.
     */
    private String storageName = "sil_lang";
    private Locale defaultLocale;

    MultiLangUtils(Context appContext) {
        // Keeps the application context so that locale updates reach app-wide resources rather
        // than a single activity.
        this.appContext = appContext.getApplicationContext();
        this.shareCache = new ShareCache(appContext, storageName);
    }

    public void onCreateApplication(Context appContext, Locale[] supportedLocales,
                                    Locale defaultLocale) {
        setLocales(supportedLocales, defaultLocale);
        applyCurrentLanguage();
    }

    private void setLocales(Locale[] supportedLocales, Locale defaultLocale) {
        this.defaultLocale = defaultLocale;
        this.supportedLocales = Arrays.asList(supportedLocales);
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    private void saveLanguage(Locale lang) {
        shareCache.put("currentLanguage", lang);
    }

    public Locale getCurrLang() {
        // The cast assumes whatever is stored under this key is a Locale; when nothing has been
        // saved yet, the computed default is returned.
        return (Locale) shareCache.get("currentLanguage", getDefaultLocale());
    }

    /**
     * Precedence is the explicit default, then the system locale if supported, then the first
     * supported entry. Example: with no default, system fr_FR and supported [en, zh_CN], the
     * result is en.
     */
    public Locale getDefaultLocale() {
        if (defaultLocale != null) return defaultLocale;

        Locale systemLocale = getCurrentSystemLocale();
        if (isSupported(systemLocale)) return systemLocale;
        return supportedLocales.get(0);
    }

    public Locale getActiveLocale() {
        Locale systemLocale = getCurrentSystemLocale();
        if (isSupported(systemLocale)) return systemLocale;
        return supportedLocales.get(0);
    }

    public Locale getCurrentSystemLocale() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? this.appContext.getResources().getConfiguration().getLocales().get(0)
                : this.appContext.getResources().getConfiguration().locale;
    }

    private void applyCurrentLanguage() {
        Locale lang = getCurrLang();
        // Saving even a fallback value pins the first-run default, so later launches keep it even
        // after the system language changes.
        saveLanguage(lang);
        applyLocaleIfChanged(lang);
    }

    public boolean changeAppLanguage(Locale locale) {
        // Only locales in the supported list are accepted; the rejection is logged only when debug
        // logging is on.
        if (!isSupported(locale)) {
            if (LibDebug.isLogOn)
                LogUtils.log("MultiLangUtils",
                        "changeAppLanguage()", locale + "not supported");
            return false;
        }
        saveLanguage(locale);
        applyLocaleIfChanged(locale);
        return true;
    }

    protected boolean needUpdateLocale(Locale locale) {
        // Compares against the locale the resources hold now, not the stored one.
        return locale != null && !getCurrentSystemLocale().equals(locale);
    }

    private void applyLocaleIfChanged(Locale locale) {
        if (!needUpdateLocale(locale)) return;
        applyLocale(locale);
    }

    private void applyLocale(Locale locale) {
        // Mutates the resources' live configuration and pushes it back with updateConfiguration.
        // Setting the JVM default as well keeps Locale.getDefault() formatting in step with the
        // resources.
        final Configuration config = this.appContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        final DisplayMetrics metrics = this.appContext.getResources().getDisplayMetrics();
        this.appContext.getResources().updateConfiguration(config, metrics);

        Locale.setDefault(locale);
    }

    public void onConfigurationChangedApplication(Configuration newConfig) {
        // Reapplied on every configuration change so that a change coming from the system does not
        // leave resources in the system's locale instead of the stored one.
        final Locale currLang = getCurrLang();
        if (currLang != null) applyLocale(currLang);
    }

    public Context attachBaseContextActivity(Context base) {
        return wrapContext(base);
    }

    public void onConfigurationChangedActivity(Context activity, Configuration newConfig) {
        // The wrapped context is discarded here. On API 17 and later, the lasting effect is the
        // JVM default locale; on older APIs, the activity's resources are also updated in place.
        wrapContext(activity);
    }

    private Context wrapContext(Context context) {
        final Locale currentLang = getCurrLang();
        return createLocalizedContext(context, currentLang);
    }

    public boolean isSupported(Locale locale) {
        if (locale == null) return false;
        if (supportedLocales == null || supportedLocales.isEmpty()) return false;

        // Uses exact Locale.equals, so en_US is not treated as supported when only en is listed.
        for (int i = 0; i < supportedLocales.size(); i++) {
            if (locale.equals(supportedLocales.get(i))) {
                return true;
            }
        }
        return false;
    }

    private static Context createLocalizedContext(Context context, Locale locale) {
        Locale.setDefault(locale);
        final Resources res = context.getResources();
        final Configuration configuration = new Configuration(res.getConfiguration());
        // On API 17 and later, a new context is returned with its own configuration copy and the
        // original resources are left untouched; on older APIs, the given resources are updated in
        // place and the same context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return context;
    }
}
