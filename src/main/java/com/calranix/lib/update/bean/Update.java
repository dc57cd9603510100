/*
 * Holds one update-check answer: whether an update exists and whether it is forced, plus download
 * URL, release notes, network kind, size, retry count and install mode. parse fills it from a
 * JSONObject and stops after the update flag when that flag says no update. toString writes the
 * same subset back as JSON. The test factories build fixed instances that differ only in the flag.
 */
package com.calranix.lib.update.bean;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calranix.lib.update.IdProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zenratro.utils.Object2Json;

@JsonIgnoreProperties
public class Update implements Serializable {

	public String version = "";
	public String update;
	public String releaseNote;
	public String url;
	/**
	 * These defaults match the fallbacks in parse, so a directly built object and one parsed from
	 * JSON that lacks these keys hold the same values.
	 */
	public String network = MOBILE;
	/**
	 * Same value as 20 * 1024 * 1024 in testUpdate.
	 */
	public long size = 20971520;
	public int retry = 3;
	public int id = IdProvider.RESERVE_FOR_UPDATE;

	public String install = IST_POPWINDOW;
	
	/**
	 * 有更新
	 * 
	 * @return
	 */
	public boolean hasUpdate() {
		// Any flag other than "0" counts as an update, including null or an unknown value such as
		// "7".
		return !UPDATE_NO.equals(update);
	}
	
	/**
	 * 强制更新
	 * 
	 * @return
	 */
	public boolean isForceUpdate() {
		// Only "2" is forced; "1", null and unknown values are not.
		return UPDATE_FORCE.equals(update);
	}
	
	/**
	 * 获取key
	 * 
	 * @return
	 */
	public String getKey() {
		// Puts "update_" in front of whatever IdProvider.parseFileName returns for the URL.
		return "update_" + IdProvider.parseFileName(url, ".apk");
	}
	
	@Override
	public String toString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("update", update);
		// With no update only the "update" key is written, matching what parse reads in that case.
		if (!UPDATE_NO.equals(update)) {
			map.put("releaseNote", releaseNote);
			map.put("url", url);
			map.put("version", version);
			map.put("network", network);
			map.put("size", Long.toString(size));
			map.put("retry", Integer.toString(retry));
			map.put("id", Integer.toString(id));
			map.put("install", install);
		}
		
		return Object2Json.toJson(map);
	}

	public static Update parse(Context context, JSONObject data) throws Exception {
		Update update = new Update();
		// org.json getString throws when "update" is missing, so parse fails instead of returning
		// an object with a null flag.
		update.update = data.getString("update");
		if (UPDATE_NO.equals(update.update)) {
			return update;
		}
		
		// releaseNote and url are required once an update is present; the remaining fields fall
		// back to defaults.
		update.releaseNote = data.getString("releaseNote");
		update.url = data.getString("url");
		update.version = data.optString("version", "");
		update.network = data.optString("network", MOBILE);
		// size is read as a string and then parsed, so a non-numeric value throws
		// NumberFormatException out of parse.
		update.size = Long.parseLong(data.optString("size", Long.toString(20971520)));
		update.retry = Integer.parseInt(data.optString("retry", Integer.toString(3)));
		// id is always reset to the reserved value, whatever the JSON holds.
		update.id = IdProvider.RESERVE_FOR_UPDATE;
		update.install = data.optString("install", IST_POPWINDOW);
		return update;
	}

	public static Update testNoUpdate() {
		return testUpdate(Update.UPDATE_NO);
	}

	public static Update testOptionalUpdate() {
		return testUpdate(Update.UPDATE_OPTION);
	}

	public static Update testForceUpdate() {
		return testUpdate(Update.UPDATE_FORCE);
	}

	private static Update testUpdate(String update) {
		Update u = new Update();
		u.url = "http://wap.apk.anzhi.com/data1/apk/201712/27/2267224821e68928bb6e679d319c044b_62105000.apk";
		u.install = Update.IST_POPWINDOW;
		u.id = IdProvider.RESERVE_FOR_UPDATE;
		u.retry = 3;
		u.network = Update.MOBILE;
		u.releaseNote = "releaseNotereleaseNotereleaseNotereleaseNotereleaseNote";
		u.size = 20 *1024 * 1024;
		u.update = update;
		u.version = "2.0 mono";
		return u;
	}

	/**
	 * 升级方式：0-系统接口，1-应用内弹框，2-通知栏
	 */
	public static final String IST_SYSTEM_API = "0";
	public static final String IST_POPWINDOW = "1";
	public static final String IST_NOTIFY = "2";

	/**
	 * 有升级，0-无，1-可选，2-强制
	 */
	public static final String UPDATE_NO = "0";
	public static final String UPDATE_OPTION = "1";
	public static final String UPDATE_FORCE = "2";

	/**
	 * 下载类型，0-wifi，1-移动流量
	 */
	public static final String WIFI = "0";
	public static final String MOBILE = "1";
}
