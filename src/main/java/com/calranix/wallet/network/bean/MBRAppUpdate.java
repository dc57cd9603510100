/*
 * Plain string holder for an update offer, filled by setters or by a mapper using the matching
 * property names; no field is checked, so any may be null.
 */
package com.calranix.wallet.network.bean;

import java.io.Serializable;

/**
 * Update record of init data. update: "0" none, "1" optional, "2" forced; url is the APK.
 */
public class MBRAppUpdate implements Serializable {

    /**
     * Kept as a string, so a missing value is null rather than "0".
     */
    private String update;
    private String version;
    private String releaseNote;
    private String url;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
