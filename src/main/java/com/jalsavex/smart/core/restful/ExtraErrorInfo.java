/*
 * Holds a server's structured error reply. toObject parses a JSON string, maps code, message,
 * request_id, host_id and server_time onto fields, and keeps every other top-level key in exInfo.
 * The raw text is stored before parsing, so getJson still returns it when the text is not JSON and
 * the other fields keep their defaults.
 */
package com.jalsavex.smart.core.restful;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回结构化错误信息时，若需要对错误进行处理，可使用本类对扩展数据进行转换<br/>
 * <p>
 * 使用 ExtraErrorInfo.toObject(错误信息JSON串) 转换错误信息 <br/>
 * </p>
 */
public class ExtraErrorInfo {
    /**
     * 端能力，端特征校验不通过<br/>
     */
    public static final String ERROR_CLIENT_NOT_MATCH = "MAF/CLIENT_NOT_MATCH";
    /**
     * Default to empty strings, so objects built by toObject or the no-argument constructor return
     * "" rather than null for absent keys.
     */
    private String code = "", message = "", id = "", host = "", serverTime = "", json = "";

    /**
     * Stays null until toObject meets an unrecognised key.
     */
    private Map<String, Object> exInfo;

    public ExtraErrorInfo() {
    }

    public ExtraErrorInfo(String code, String message, String id, String host,
                          String serverTime, Map<String, Object> exInfo) {
        this.code = code;
        this.message = message;
        this.id = id;
        this.host = host;
        this.serverTime = serverTime;
        this.exInfo = exInfo;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * 从字符串转换为ExtraErrorInfo对象
     *
     * @param str JSON字符串
     * @return ExtraErrorInfo对象
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static ExtraErrorInfo toObject(String str) {
        ExtraErrorInfo extraObj = new ExtraErrorInfo();
        extraObj.setJson(str);
        try {
            // Invalid JSON is caught and only logged. Keys read before a failure keep their
            // values.
            JSONObject obj = new JSONObject(str);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("code")) {
                    extraObj.setCode(obj.getString(key));
                } else if (key.equals("message")) {
                    extraObj.setMessage(obj.getString(key));
                } else if (key.equals("request_id")) {
                    extraObj.setId(obj.getString(key));
                } else if (key.equals("host_id")) {
                    extraObj.setHost(obj.getString(key));
                } else if (key.equals("server_time")) {
                    extraObj.setServerTime(obj.getString(key));
                } else {
                    // Values are stored as org.json returns them, for example a nested JSONObject,
                    // a JSONArray or a number.
                    extraObj.putExInfo(key, obj.get(key));
                }
            }

        } catch (JSONException e) {
            LogHandler.w("ExtraErrorInfo", "服务端返回错误信息非JSON格式:" + str);
        }

        return extraObj;
    }

    private void setId(String id) {
        this.id = id;
    }

    public final String getID() {
        return id;
    }

    private void setCode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }

    private void setHost(String host) {
        this.host = host;
    }

    public final String getHost() {
        return host;
    }

    private void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public final String getServerTime() {
        return serverTime;
    }

    private void putExInfo(String key, Object value) {
        if (exInfo == null) {
            exInfo = new HashMap<String, Object>();
        }
        exInfo.put(key, value);
    }

    public final Object getExInfo(String key) {
        // Returns null both when no extra keys were parsed and when the key is absent.
        if (exInfo == null) {
            return null;
        }
        return exInfo.get(key);
    }
}
