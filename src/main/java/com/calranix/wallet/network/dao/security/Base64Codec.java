package com.calranix.wallet.network.dao.security;

import android.util.Base64;

/**
 * Base64编解码工具（不换行）
 * 
 */
public class Base64Codec {

    /**
     * 将数据编码为base64字符串
     * 
     * @param data 原始数据
     * @return base64字符串
     */
    public static String encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so long input still encodes to a single line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * base64编码后的字符串，获取对应byte[]
     * 
     * @param base64 base64字符串
     * @return 解码后的数据
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
