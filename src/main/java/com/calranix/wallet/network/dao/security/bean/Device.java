package com.calranix.wallet.network.dao.security.bean;

/**
 * 设备信息
 * 
 */
public class Device {
    // 操作系统
    public String system;
    // 设备ID
    public String deviceId;
    // 包名
    public String packageName;
    // 应用版本
    public String appVersion;
    // 推送ID
    public String pushId;
    // 语言
    public String language;
    // 渠道
    public String channel;
}
