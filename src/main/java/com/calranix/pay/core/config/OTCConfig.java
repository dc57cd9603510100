/*
 * Plain holder for an OTC URL and interface name; both start null, and PayCoreConfig returns the
 * instance as set, possibly null.
 */
package com.calranix.pay.core.config;

public class OTCConfig {

    private String url;

    private String interfaceName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }
}
