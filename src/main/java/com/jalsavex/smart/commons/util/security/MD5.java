/*
 * Computes MD5 digests as lowercase hex strings for files, strings and byte arrays, and compares
 * two hex digests after padding both to 32 characters. Failures return null, or false for the
 * comparison, instead of throwing.
 */
package com.jalsavex.smart.commons.util.security;

import android.text.TextUtils;
import android.util.Log;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final String TAG = "MD5";

    /**
     * 功 能: 从文件得到MD5 示 例: String md5Str = MD5.getFileMD5( file ); 参 数: file-java.io.File
     * 返 回: 字符串MD5 注 意: 返回NULL,则失败
     */
    public static String getFileMD5(File file) {
        if (null == file || !file.isFile()) {
            return null;
        }
        // The file is read in 1024-byte chunks, so memory use does not grow with file size.
        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;
        BigInteger bi = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in;
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 makes the 16 digest bytes a non-negative number, but toString(16) then
            // drops any leading zeros.
            bi = new BigInteger(1, digest.digest());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        String md5 = bi.toString(16);
        // Left-pads the result to 32 digits. For example, a digest whose first byte is 0x0f prints
        // as 31 digits and gets one 0 in front.
        if (md5.length() < 32) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 32 - md5.length(); i++) {
                sb.append(0);
            }
            sb.append(md5);
            md5 = sb.toString();

        }
        return md5;
    }

    /**
     * 功 能: 从字符串得到MD5 示 例: String md5 = MD5.getMD5(“String”)
     * 参 数: str-String 返 回: 字符串MD5 注 意: 返回NULL,则失败
     */
    public static String getMD5(String str) {
        // Encodes with the platform default charset. A null string throws NullPointerException
        // rather than returning null.
        return getMD5(str.getBytes());
    }

    /**
     * 功 能: 从字节数组得到MD5 参 数: input-byte[] 返 回: 字符串MD5 注 意: 返回NULL,则失败
     */
    public static String getMD5(byte[] input) {
        if (input == null || input.equals("")) {
            return null;
        }

        StringBuffer md5Str = new StringBuffer("");
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            Logger.w("MD5", "" + e1.getMessage());
            return null;
        }
        messageDigest.update(input);
        byte[] temp = messageDigest.digest();
        for (int i = 0; i < temp.length; i++) {
            int b = temp[i];
            // Java bytes are signed, so adding 256 maps -1 to 255 before formatting.
            if (b < 0) {
                b += 256;
            }

            // Values below 16 need a leading 0 so that each byte gives exactly two digits: 10
            // becomes "0a" and 255 becomes "ff".
            if (b < 16) {
                md5Str.append("0");
            }

            md5Str.append(Integer.toHexString(b));
        }

        return md5Str.toString();
    }

    /**
     * 功 能: 比较文件的MD5和服务器返回的MD5，不足32位时在前面补0后再比较
     * 参 数: localMd5-String serverMd5-String 返 回: 返回true: 一致 false: 不一致
     */
    public static boolean isMd5Match(String localMd5, String serverMd5) {
        if (TextUtils.isEmpty(localMd5) || TextUtils.isEmpty(serverMd5)) {
            return false;
        }

        StringBuilder localMd5Convert = new StringBuilder();
        localMd5Convert.append(localMd5);

        StringBuilder serverMd5Convert = new StringBuilder();
        serverMd5Convert.append(serverMd5);

        // Padding lets a digest that lost its leading zeros match a full one. For example, "abc"
        // becomes 29 zeros followed by "abc". The final comparison ignores case.
        while (localMd5Convert.length() < 32) {
            localMd5Convert.insert(0, "0");
        }
        Logger.w(TAG, "本地MD5:" + localMd5Convert);

        while (serverMd5Convert.length() < 32) {
            serverMd5Convert.insert(0, "0");
        }
        Logger.w(TAG, "服务端MD5:" + serverMd5Convert);

        return (localMd5Convert.toString().equalsIgnoreCase(serverMd5Convert.toString()));

    }
}
