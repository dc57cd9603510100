/*
 * Switches the cellular data setting on and off and reads it, by calling the hidden
 * ConnectivityManager methods setMobileDataEnabled and getMobileDataEnabled through reflection.
 * enable, disable and stateToggle all end in setMobileDataEnabled, and stateToggle first reads the
 * setting through isEnabled. Reflection errors are caught and only logged, so callers of the
 * setters get no failure signal.
 */
package zenratro.network.guard;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class MobileNetwork
{
	private static final String TAG = "MobileNetwork";
	
	public static void enable(Context context)
	{
		setMobileDataEnabled(context, true);
	}
	
	public static void disable(Context context)
	{
		setMobileDataEnabled(context, false);
	}
	
	public static void stateToggle(Context context)
	{
		Boolean b = isEnabled(context);
		// A null read leaves the setting alone. isEnabled returns false on any exception, so a
		// failed read makes the toggle try to enable data.
		if(b == null)
			return;
		else if(b)
			disable(context);
		else
			enable(context);
	}
	
	public static void setMobileDataEnabled(Context context, boolean enabled)
	{
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{			
			Class<?> conManClass = Class.forName(ConnectivityManager.class.getName());
			Method method = conManClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			// setAccessible lets the invoke go ahead even when the member is not accessible to
			// this class.
			method.setAccessible(true);

			method.invoke(conMgr, enabled);
		}
		catch(Exception ex)
		{
			if(LibDebug.isLogOn)
				LogUtils.log(TAG, "setMobileDataEnabled(context, enabled)", "Exception: " + ex);
		}
	}
	
	public static Boolean isEnabled(Context context)
	{
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{			
			Class<?> conManClass = Class.forName(ConnectivityManager.class.getName());
			Method method = conManClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);

			return (Boolean) method.invoke(conMgr);
		}
		catch(Exception ex)
		{
			if(LibDebug.isLogOn)
				LogUtils.log(TAG, "isEnabled(context)", "Exception: " + ex);
			return false;
		}
	}
	
	public static int startUsingMobile(Context context)
	{
		return -1;
	}
}
