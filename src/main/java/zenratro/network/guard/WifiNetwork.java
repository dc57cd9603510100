/*
 * Switches Wi-Fi on and off, and connects or disconnects it, through the system WifiManager, which
 * every method looks up from the application context. The setters catch any exception, log it and
 * return false, so false means either refusal or failure. isEnabled and stateToggle catch nothing,
 * so their exceptions reach the caller. Both toggles read the current state and then delegate to
 * the matching setter.
 */
package zenratro.network.guard;

import android.content.Context;
import android.net.wifi.WifiManager;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class WifiNetwork
{
	public static boolean enable(Context context)
	{
		try
		{
			WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// The returned boolean reports whether the request was accepted, not whether Wi-Fi is
			// up; NetworkSwitcher polls for the connection separately.
			return m.setWifiEnabled(true);
		}
		catch(Exception ex)
		{
			if(LibDebug.isLogOn)
				LogUtils.log("WifiNetwork", "enable(context)", "Exception: " + ex);
			
			return false;
		}
	}
	
	public static boolean disable(Context context)
	{
		try
		{
			WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return m.setWifiEnabled(false);
		}
		catch(Exception ex)
		{
			if(LibDebug.isLogOn)
				LogUtils.log("WifiNetwork", "disable(context)", "Exception: " + ex);
			
			return false;
		}
	}
	
	public static boolean stateToggle(Context context)
	{
		WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Only WIFI_STATE_ENABLED leads to disable. Every other state, including enabling and
		// unknown, leads to enable.
		switch(m.getWifiState())
		{
		case WifiManager.WIFI_STATE_ENABLED:
			return disable(context);
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
		default:
			return enable(context);
		}
	}
	
	public static boolean isEnabled(Context context)
	{
		WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return m.isWifiEnabled();
	}
	
	public static boolean connect(Context context)
	{
		try
		{
			WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return m.reconnect();
		}
		catch(Exception ex)
		{
			if(LibDebug.isLogOn)
				LogUtils.log("WifiNetwork", "connect(context)", "Exception: " + ex);
			
			return false;
		}
	}
	
	public static boolean disconnect(Context context)
	{
		try
		{
			WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return m.disconnect();
		}
		catch(Exception ex)
		{
			if(LibDebug.isLogOn)
				LogUtils.log("WifiNetwork", "disconnect(context)", "Exception: " + ex);
			
			return false;
		}
	}
	
	/**
	 * A null connection info or no network id leads to reconnect. Otherwise leads to disconnect.
	 */
	public static boolean connectionToggle(Context context)
	{
		WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(m.getConnectionInfo() == null || m.getConnectionInfo().getNetworkId() == -1)
			return connect(context);
		else
			return disconnect(context);
	}
}
