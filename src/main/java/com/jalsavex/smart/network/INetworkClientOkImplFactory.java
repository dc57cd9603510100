/*
 * Supplies the connection-opening delegate that each NetworkClientOkImpl obtains when it is
 * constructed.
 */
package com.jalsavex.smart.network;

/**
 * 创建INetworkClientOkImpl的工厂接口
 * 使用者需自己实现并通过NetworkClientOkImpl.setNetworkClientOkImplFactory注入
 */
public interface INetworkClientOkImplFactory {

    INetworkClientOkImpl newINetworkClientOkImpl();
}
