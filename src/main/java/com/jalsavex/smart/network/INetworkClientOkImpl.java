package com.jalsavex.smart.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 使用者快速将net_okimpl集成进项目
 *
 */
public interface INetworkClientOkImpl {

    /**
     * 打开一个新的链接
     */
    HttpURLConnection createConnection(URL url) throws IOException;
}
