/*
 * Answers whether the default, Wi-Fi or mobile network is connected or connecting by querying
 * ConnectivityManager on every call. Nothing is cached, and errors are logged and read as false.
 */
package zenratro.network.guard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * Reads the state of the networks from ConnectivityManager. "Connecting" includes connected.
 * Any failure (no service, no permission) reads as not connected.
 */
public class NetworkChecker {

	/**
	 * The default network is up and can carry data.
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = null;
		try {
			info = manager(context).getActiveNetworkInfo();
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logw("NetworkChecker", "isConnected Exception: " + e);
		}
		// A null active network, meaning none is up or the lookup threw, gives false.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = typeInfo(context, ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnecting(Context context) {
		NetworkInfo info = typeInfo(context, ConnectivityManager.TYPE_WIFI);
		// Also true while the network is still connecting, unlike isWifiConnected.
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = typeInfo(context, ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	public static boolean isMobileConnecting(Context context) {
		NetworkInfo info = typeInfo(context, ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnectedOrConnecting();
	}

	private static ConnectivityManager manager(Context context) {
		// The service is looked up from the application context, whatever Context is passed in.
		return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Returns null for a type the device lacks or when the lookup throws, and callers read that as
	 * not connected.
	 */
	private static NetworkInfo typeInfo(Context context, int type) {
		try {
			return manager(context).getNetworkInfo(type);
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logw("NetworkChecker", "getNetworkInfo(" + type + ") Exception: " + e);
			return null;
		}
	}
}
