/*
 * Setter-filled bean of the app and device facts getSystemConfig hands to the OTC page. It does no
 * checks, so any field left unset stays null.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * What getSystemConfig tells the OTC page about this app and device.
 */
public class OTCConfigResult {

    private String platform;
    private String deviceId;
    /**
     * Named pkgName here, unlike packageName in Device.
     */
    private String pkgName;
    private String pushId;
    private String channel;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
