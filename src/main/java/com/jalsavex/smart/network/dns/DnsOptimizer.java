/*
 * Rewrites URLs to target a resolved IP instead of a host name, and resolves host names through a
 * chain of fallbacks. convertUrl splits a URL into scheme, host, optional port and the rest. It
 * resolves the host through getBetterHostByName and rebuilds the URL around the first address.
 * Resolution checks DnsCacheManager first, then queries the two configured resolvers through
 * Lookup, which caches its own successes. Last it tries the platform resolver, whose results are
 * not cached here.
 */
package com.jalsavex.smart.network.dns;

import android.util.Log;

import com.jalsavex.smart.network.base.UrlConverter;
import com.jalsavex.smart.network.exception.WireParseException;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

public final class DnsOptimizer implements UrlConverter {
	
	private final static String LOG_TAG = DnsOptimizer.class.getName();

	private static volatile DnsOptimizer instance;

	private DnsOptimizer() {
	}

	/**
	 * 单例方法
	 * 
	 * @return 唯一实例
	 */
	public static DnsOptimizer getInstance() {
		if (null == instance) {
			synchronized (DnsOptimizer.class) {
				if (null == instance) {
					instance = new DnsOptimizer();
				}
			}
		}
		return instance;
	}

	/**
	 * 将url转换为直接访问ip的url
	 * 
	 * @param rawUrl
	 *            原始的带有域名的url
	 * @return 带ip的url
	 */
	@Override
	public String convertUrl(String rawUrl) {
		// Stays the raw URL when resolution fails, so callers still get a usable string.
		String result = rawUrl;
		String host = "";
		String hostIP = "";
		String postfix = "";
		String port = "";
		String scheadPath = "";

		// 增加https、http的分支，目的是将其处理成： 前缀 + 后缀 模式，然后直接加前缀+IP+后缀，组成新的IP地址的URL
		String bsLowerCase = rawUrl.toLowerCase();
		if (bsLowerCase.startsWith("http://")) {
			scheadPath = rawUrl.substring(0, 7); // http://
			int nextRoute = rawUrl.indexOf("/", 8);
			if (nextRoute > 7) {
				host = rawUrl.substring(7, nextRoute);
				postfix = rawUrl.substring(nextRoute, rawUrl.length());
			} else {
				// With no path, everything after the scheme is the host and postfix stays empty.
				host = rawUrl.substring(7);
			}
		} else if (bsLowerCase.startsWith("https://")) {
			scheadPath = rawUrl.substring(0, 8); // https://
			int nextRoute = rawUrl.indexOf("/", 9);
			if (nextRoute > 8) {
				host = rawUrl.substring(8, nextRoute);
				postfix = rawUrl.substring(nextRoute, rawUrl.length());
			} else {
				host = rawUrl.substring(8);
			}
		} else { // 没有协议前缀时，第一个"/"之前的部分作为host
			// Without a scheme, "a.com/x" splits into host "a.com" and postfix "/x", with an empty
			// prefix.
			int nextRoute = rawUrl.indexOf("/", 1);
			if (nextRoute > 1) {
				host = rawUrl.substring(0, rawUrl.indexOf("/", 1));
				postfix = rawUrl.substring(nextRoute, rawUrl.length());
			} else {
				scheadPath = "";
				host = rawUrl;
			}
		}

		// 如果host中带有端口号，需要把端口号提取出来
		if (host.contains(":")) {
			int nIndex = host.indexOf(":");
			// The port keeps its leading colon, e.g. ":8080", so it can follow the IP directly.
			port = host.substring(nIndex, host.length());
			host = host.substring(0, nIndex);
		}

		// 调用各种dns获取最优IP地址
		InetAddress[] hostArray = getBetterHostByName(host);

		// 拼装最优IP的url: 前缀 + IP +后缀
		if (hostArray != null) {
			hostIP = hostArray[0] instanceof Inet6Address ? "["
					+ ((Inet6Address) hostArray[0]).getHostAddress() + "]"
					: hostArray[0].getHostAddress();
			result = scheadPath + hostIP + port + postfix;

			Log.d(LOG_TAG, "convertUrl pre, " + scheadPath
					+ hostArray[0].getHostAddress());
		}
		return result;
	}


	/**
	 * 通过最优IP的方式获取Host
	 * 
	 * @param host
	 *            待查找的host
	 * @return 解析到的IP，失败时为null
	 */
	public static InetAddress[] getBetterHostByName(String host) {
		// Null or blank hosts return null without touching the cache or the network.
		if (host == null || host.trim().length() <= 0) {
			return null;
		}
		host = host.trim();

		// 优先查询本地缓存的IP
		InetAddress[] hostArray = DnsCacheManager.getInstance()
				.getCacheItemByHost(host);
		// A valid cached entry skips every network query.
		if (hostArray != null) {
			return hostArray;
		}

		Lookup resolver = null;

		// try dns 114
		try {
			resolver = new Lookup(DnsConstants.DNS_SERVER_ADDRESS_114);
			hostArray = resolver.run(host);

			// An empty answer falls through to the next resolver, just as a failure does.
			if (hostArray != null && hostArray.length > 0) {
				Log.d(LOG_TAG,
						"dns:" + host + "->" + Arrays.toString(hostArray));
				return hostArray;
			}
		} catch (UnknownHostException e) {
			// Each failure is only logged, so the next resolver is still tried.
			Log.e(LOG_TAG, "UnknownHostException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_114 + "]."
					+ e.getMessage());
		} catch (WireParseException e) {
			Log.e(LOG_TAG, "WireParseException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_114 + "]."
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			Log.e(LOG_TAG, "SocketTimeoutException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_114 + "]."
					+ e.getMessage());
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_114 + "]."
					+ e.getMessage());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_114 + "]."
					+ e.getMessage());
		}

		// try dns 8
		try {
			// resolver is null only if building it for the first server threw; otherwise the same
			// Lookup is pointed at the second server.
			if (resolver == null) {
				resolver = new Lookup(DnsConstants.DNS_SERVER_ADDRESS_8);
			} else {
				resolver.setDnsAddress(DnsConstants.DNS_SERVER_ADDRESS_8);
			}
			hostArray = resolver.run(host);

			if (hostArray != null && hostArray.length > 0) {
				return hostArray;
			}
		} catch (UnknownHostException e) {
			Log.e(LOG_TAG, "UnknownHostException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_8 + "]." + e.getMessage());
		} catch (WireParseException e) {
			Log.e(LOG_TAG, "WireParseException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_8 + "]." + e.getMessage());
		} catch (SocketTimeoutException e) {
			Log.e(LOG_TAG, "SocketTimeoutException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_8 + "]." + e.getMessage());
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_8 + "]." + e.getMessage());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception cause[" + host + "]["
					+ DnsConstants.DNS_SERVER_ADDRESS_8 + "]." + e.getMessage());
		}

		// try system net
		try {
			// The platform resolver is the last resort; this method returns its results without
			// storing them in DnsCacheManager.
			hostArray = InetAddress.getAllByName(host);
			if (hostArray != null && hostArray.length > 0) {
				Log.i(LOG_TAG, "getBetterHostByName: " + hostArray[0]);
				return hostArray;
			}
		} catch (UnknownHostException e) {
			Log.e(LOG_TAG, "UnknownHostException cause[" + host + "][LDNS]."
					+ e.getMessage());
		}
		// Reached only when all three sources failed or returned nothing.
		return null;
	}

}
