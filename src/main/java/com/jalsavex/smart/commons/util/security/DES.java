/*
 * DES helpers on javax.crypto that use the raw bytes of a string key as the key material. The
 * plain methods work on text and bytes directly. The hex overloads encode bytes to a hex string
 * before encrypting and decode a hex string before decrypting, both through SecurityUtil. Checked
 * exceptions are logged and rethrown as SecurityException carrying only the exception's class
 * name.
 */
package com.jalsavex.smart.commons.util.security;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    /**
     * 功能：使用DES方式加密 参数：secKey:密钥 tobeEncry:待加密字符串 返回：加密后的字节数组
     *
     * @throws SecurityException
     */
    public static byte[] encrypt(String secKey, String tobeEncry) throws SecurityException {
        // An empty key is an error, but an empty plaintext is not: it returns null without
        // touching the cipher.
        if (TextUtils.isEmpty(secKey)) {
            throw new IllegalArgumentException("the key is empty");
        }
        if (TextUtils.isEmpty(tobeEncry)) {
            return null;
        }

        // buildKey cannot return null here, because the key was already checked to be non-empty.
        SecretKey key = buildKey(secKey);

        Cipher cipher;
        byte[] cipherResult = null;
        try {
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The string is encoded with the platform default charset. decrypt returns raw bytes
            // and leaves decoding them to the caller.
            cipherResult = cipher.doFinal(tobeEncry.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("BadPaddingException");
        }
        return cipherResult;
    }


    /**
     * 功能：将字节数组转换为十六进制字符串后使用DES方式加密 参数：secKey:密钥 bytes:待加密的字节数组
     * 返回：加密后的字节数组
     *
     * @throws SecurityException
     */
    public static byte[] encrypt(String secKey, byte[] bytes) throws SecurityException {
        // 原始字节数组转换为十六进制字符串
        String tobeEncry = SecurityUtil.toHexString(bytes);
        // The hex text is what gets encrypted. decrypt(String, byte[]) on the result therefore
        // gives the bytes of that hex text, not the original array.
        return encrypt(secKey, tobeEncry);
    }


    /**
     * 功能：使用DES方式解密 参数：secKey:密钥 bytes:待解密字节数组 返回：解密后的字节数组
     *
     * @throws SecurityException
     */
    public static byte[] decrypt(String secKey, byte[] bytes) throws SecurityException {
        if (TextUtils.isEmpty(secKey)) {
            throw new IllegalArgumentException("Parameters cannot be empty");
        }
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        // The key bytes come from secKey unchanged. If the provider rejects their length for DES,
        // Cipher.init fails and the caller sees SecurityException("InvalidKeyException").
        SecretKey key = buildKey(secKey);

        Cipher cipher;
        byte[] clearByte = null;
        try {
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            clearByte = cipher.doFinal(bytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.w("DES", "" + e.getMessage());
            throw new SecurityException("BadPaddingException");
        }
        return clearByte;
    }

    /**
     * 功能：使用DES方式解密 参数：secKey:密钥 hex:待解密的十六进制字符串 返回：解密后的字节数组
     *
     * @throws SecurityException
     */
    public static byte[] decrypt(String secKey, String hex) throws SecurityException {
        // 待解密字符串转换为原始字节数组
        byte[] tobeDecry = SecurityUtil.convertHexString(hex);
        // The decoded bytes go through the byte overload, which returns null when decoding yields
        // a null or empty array.
        return decrypt(secKey, tobeDecry);
    }


    /**
     * Wraps the key string's default-charset bytes in a SecretKeySpec, with no hashing or padding
     * applied.
     */
    private static SecretKey buildKey(String secKey) {
        if (secKey == null || secKey.equals("")) {
            return null;
        }

        SecretKey key = new SecretKeySpec(secKey.getBytes(), "DES");
        return key;
    }
}
