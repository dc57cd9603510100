package com.jalsavex.smart.network;

import com.jalsavex.smart.network.exception.PerformException;

import org.apache.http.HttpResponse;

/**
 * 网络请求客户端接口
 *
 */
public interface NetworkClient {

    /**
     * 执行请求的方法
     *
     * @param request 请求参数
     * @return 请求响应
     * @throws PerformException 请求过程中发生的异常
     */
    HttpResponse performRequest(NetworkRequest request)
            throws PerformException;
}
