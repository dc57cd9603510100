/*
 * Static checks of the device environment: one delegates the SD card check to SDCardUtils, the
 * other asks the system ConnectivityManager whether any network is connected.
 */
package com.jalsavex.smart.datatransfer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.commons.util.system.SDCardUtils;

public class EvnUtils {

	public static boolean isSdCanWrite() {

		return SDCardUtils.isSDCardExist();
	}

	/**
	 * 检查网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A missing context or application context counts as no network, so callers get false
		// instead of an exception.
		if (null == context || null == context.getApplicationContext()) {
			Logger.w("EvnUtils","null == context || null == context.getApplicationContext()");
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// Returns true on the first network in CONNECTED state; a null or empty array, or no
			// connected entry, falls through to false.
			NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
			if (net_info != null && net_info.length > 0) {
				for (int i = 0; i < net_info.length; i++) {
					if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
