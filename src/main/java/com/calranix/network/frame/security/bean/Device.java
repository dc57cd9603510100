/*
 * Public-field bean that fills the device object of the token header; every field is text and
 * stays null unless set, and nothing here enforces which fields belong together.
 */
package com.calranix.network.frame.security.bean;

/**
 * Device part of the token header. The fields after packageName are filled only when a dao sends
 * the device extras (BaseRestDao.isPostDeviceExtra).
 */
public class Device {
    public String system;
    public String deviceId;
    public String packageName;
    public String appVersion;
    public String pushId;
    public String language;
    public String channel;

    public String systemLanguage;
    public String resolution;
    public String model;
    public String systemVersion;
    public String imsi;
    public String appSign;
    public String net;
    // zlib-compressed, Base64 JSON of DeviceExtra
    public String extra;
}
