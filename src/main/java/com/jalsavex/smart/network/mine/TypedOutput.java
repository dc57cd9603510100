package com.jalsavex.smart.network.mine;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 请求体：MIME类型、长度和写出方式
 */
public interface TypedOutput {

    /**
     * @return Content-Type 的值
     */
    String mimeType();

    /**
     * @return 字节长度，0表示没有请求体
     */
    long length();

    /**
     * 将请求体写入输出流
     */
    void writeTo(OutputStream out) throws IOException;
}
