/*
 * Static facade that the auto-on worker and other callers use to switch and query Wi-Fi and mobile
 * data. Each method forwards to WifiNetwork or MobileNetwork and logs the outcome when
 * LibDebug.isLogOn is set. Wi-Fi calls pass on the boolean from WifiNetwork, while the mobile
 * setters return nothing because MobileNetwork reports no result. getActiveNetworkName separately
 * reduces the active connection to one of the NAME_ constants: wifi, a mobile generation, or
 * unknown.
 */
package zenratro.network.guard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class NetworkManager
{
	
	private static final String TAG = "NetworkManager";
	
	public static boolean toggleWifi(Context context)
	{
		boolean b = WifiNetwork.stateToggle(context);
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "toggleWifi(context)", "result = " + b);
		
		return b;
	}
	
	public static boolean enableWifi(Context context)
	{
		boolean b = WifiNetwork.enable(context);
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "enableWifi(context)", "result = " + b);
		
		return b;
	}
	
	public static boolean disableWifi(Context context)
	{
		boolean b = WifiNetwork.disable(context);
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "disableWifi(context)", "result = " + b);
		
		return b;
	}
	
	public static boolean isWifiEnabled(Context context)
	{
		boolean b = WifiNetwork.isEnabled(context);
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "isWifiEnabled(context)", "result = " + b);
		
		return b;
	}
	
	public static boolean connectWifi(Context context)
	{
		boolean b = WifiNetwork.connect(context);
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "connectWifi(context)", "result = " + b);
		
		return b;
	}
	
	public static boolean disconnectWifi(Context context)
	{
		boolean b = WifiNetwork.disconnect(context);
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "disconnectWifi(context)", "result = " + b);
		
		return b;
	}
	
	public static boolean toggleWifiConnection(Context context)
	{
		boolean b = WifiNetwork.connectionToggle(context);
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "toggleWifiConnection(context)", "result = " + b);
		
		return b;
	}
	
	/**
	 * The mobile setters log before the call, because there is no result to log afterwards.
	 */
	public static void toggleMobile(Context context)
	{
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "toggleMobile(context)", "");
		MobileNetwork.stateToggle(context);
	}
	
	public static void enableMobile(Context context)
	{
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "enableMobile(context)", "");
		MobileNetwork.enable(context);
	}
	
	public static void disableMobile(Context context)
	{
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "disableMobile(context)", "");
		MobileNetwork.disable(context);
	}
	
	public static boolean isMobileDataEnabled(Context context)
	{
		// The Boolean from MobileNetwork.isEnabled is unboxed here, and a reflection failure there
		// already reads as false.
		boolean b = MobileNetwork.isEnabled(context);
		
		if(LibDebug.isLogOn)
			LogUtils.log(TAG, "isMobileDataEnabled(context)", "result = " + b);
		
		return b;
	}
	
	/**
	 * These are the only values getActiveNetworkName returns, never the detailed subtype labels it
	 * builds internally.
	 */
	public static final String NAME_UNKNOWN = "unknown";
	public static final String NAME_WIFI = "wifi"; 
	public static final String NAME_2G = "2G";
	public static final String NAME_3G = "3G";
	public static final String NAME_4G = "4G";
	
	public static String getActiveNetworkName(Context context)
	{
		try
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo info = manager.getActiveNetworkInfo();
	
			// A missing or unavailable active network yields NAME_UNKNOWN, and so does any
			// connection type other than Wi-Fi and mobile.
			if (info != null && info.isAvailable())
			{
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
					return NAME_WIFI;
				else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					String name = "";
					// Each subtype maps to a label with a generation prefix. Only the prefix is
					// used below, so the suffix and the trailing semicolon serve the log line
					// alone. Unlisted subtypes and NETWORK_TYPE_UNKNOWN leave name empty.
					switch (info.getSubtype())
					{
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							name = "2G_1xRTT;";
							break;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							name = "2G_CDMA;";
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							name = "2G_EDGE;";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							name = "3G_EVDO_0;";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							name = "3G_EVDO_A;";
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS:
							name = "2G_GPRS;";
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							name = "3G_HSDPA;";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							name = "3G_HSPA;";
							break;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							name = "3G_HSUPA;";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							name = "3G_UMTS;";
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							name = "3G_EHRPD;";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							name = "3G_EVDO_B;";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							name = "3G_HSPAP;";
							break;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							name = "2G_IDEN;";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							name = "4G_LTE;";
							break;
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						default:
							break;
					}
					
					if(LibDebug.isLogOn)
						LogUtils.log(TAG, "getActiveNetworkName(context)", "name = " + name);
					
					// The prefix match picks the generation. NETWORK_TYPE_HSPAP gives "3G_HSPAP;"
					// and so NAME_3G, and NETWORK_TYPE_LTE gives NAME_4G. An empty name matches
					// none of the prefixes and falls through to NAME_UNKNOWN.
					if(name.startsWith("2G"))
						return NAME_2G;
					else if(name.startsWith("3G"))
						return NAME_3G;
					else if(name.startsWith("4G"))
						return NAME_4G;
					// else unknown
				}
			}
		}
		catch(Exception ex)
		{
			// Any exception, for example from the service lookup, is logged and reported as
			// NAME_UNKNOWN.
			if(LibDebug.isLogOn)
				LogUtils.log(TAG, "getActiveNetworkName(context)", "Exception: " + ex);
		}
		
		return NAME_UNKNOWN;
	}
	
}
