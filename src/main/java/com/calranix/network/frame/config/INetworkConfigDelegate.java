/*
 * Supplies the request language and the NetworkConfigDelegate that NetworkConfig reads its
 * settings from.
 */
package com.calranix.network.frame.config;

public interface INetworkConfigDelegate {

    String getLanguage();

    NetworkConfigDelegate getNetworkConfig();
}
