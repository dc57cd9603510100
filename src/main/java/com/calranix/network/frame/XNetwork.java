/*
 * Initializes networking in a fixed order: NetworkConfig stores the delegate first, and
 * XNetworkClientCore is initialized afterwards.
 */
package com.calranix.network.frame;

import com.calranix.network.frame.config.INetworkConfigDelegate;
import com.calranix.network.frame.config.NetworkConfig;
import com.calranix.network.frame.protocal.client.XNetworkClientCore;

public enum  XNetwork {

    INSTANCE;


    /**
     * 初始化网络模块
     */
    public void init(INetworkConfigDelegate networkConfigDelegate) {

        NetworkConfig.INSTANCE.init(networkConfigDelegate);

        XNetworkClientCore.instance().init();
    }
}
