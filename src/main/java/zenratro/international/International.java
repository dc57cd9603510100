/*
 * Switches the app's resource locale and can remember the chosen locale in a ShareCache store
 * named "__International__", so getUserLocale can return it later. Callers share one instance from
 * getInstace. Its cache is built on first use from whichever Context arrives first and is reused
 * after that.
 */
package zenratro.international;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import zenratro.cache.sharepreference.ShareCache;

public class International {
	private final static String KEY_USER_LOCALE = "user_locale";
	private static International instance = null;
	private ShareCache shareCache;
	
	public static International getInstace(){
		if(instance==null){
			instance = new International();
		}
		return instance;
	}
	
	private International(){
	}
	
	public Locale getSystemDefault(){
		return Locale.getDefault();
	}

	/**
	 * Rewrites the Resources configuration in place: API 17 and later use setLocale, while older
	 * levels assign the locale field. The locale is stored only when isSaveUserLocale is true.
	 */
	public void changeAppLanguage(Context context, Locale locale, boolean isSaveUserLocale) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLocale(locale);
		} else {
			config.locale = locale;
		}
		resources.updateConfiguration(config, dm);
		if(isSaveUserLocale){
			getShareCache(context).put(KEY_USER_LOCALE, locale);
		}
	}
	
	/**
	 * Stores the given locale unconditionally, replacing any locale that changeAppLanguage saved.
	 */
	public void onSystemLocaleChanged(Context context, Locale locale){
		getShareCache(context).put(KEY_USER_LOCALE, locale);
	}
	
	public Locale getUserLocale(Context context){
		// Falls back to the current JVM default when nothing was stored; the stored value is cast
		// to Locale.
		Locale userLocale = (Locale)getShareCache(context).get(KEY_USER_LOCALE, Locale.getDefault());
		return userLocale;
	}
	
	private ShareCache getShareCache(Context context){
		if(shareCache==null){
			shareCache = new ShareCache(context, "__International__");
		}
		return shareCache;
	}
}
