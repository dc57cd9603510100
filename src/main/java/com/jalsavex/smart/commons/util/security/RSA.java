/*
 * Wraps JCE RSA with PKCS#1 v1.5 padding in ECB mode: encryption takes a public key, decryption
 * takes a private key, and each call handles one block. It can also generate 2048-bit key pairs.
 * Every overload loads or converts its input and then calls one of two core methods, which take an
 * RSAPublicKey or an RSAPrivateKey. The core methods do the null checks, log each JCE checked
 * exception and rethrow it as this package's own checked SecurityException. Keys read from a path
 * or a stream come from SecurityUtil's Java deserialization, so they must have been written with
 * ObjectOutputStream.
 */
package com.jalsavex.smart.commons.util.security;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 非对称加密（RSA）
 */
public class RSA {
    /**
     * 加密算法
     */
    private static String ALGORITHM = "RSA";
    /**
     * 密钥的大小
     */
    private static int KEY_SIZE = 2048;

    /**
     * RSA算法使用RSAPublicKey对字符串加密
     *
     * @param publicKey 公钥
     * @param content   要加密的字符串
     * @return 返回byte[]的加密数据，要加密的字符串为空时返回null
     */
    public static byte[] encrypt(RSAPublicKey publicKey, String content) throws SecurityException {
        // A null key throws an unchecked exception, not SecurityException. An unreadable key file
        // or stream also ends here, because the SecurityUtil loaders return null when they fail.
        if (publicKey == null) {
            throw new IllegalArgumentException("the key is empty");
        }

        // Null or empty text returns null rather than an empty ciphertext, so callers must check
        // the result for null.
        if(content==null||content.equals("")){
            return null;
        }

        try {
            // A new Cipher is created on every call, so concurrent callers share no cipher state.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes uses the platform default charset, and the bytes must fit in one block.
            // With a 2048-bit key the modulus is 256 bytes and PKCS#1 padding takes 11, so at most
            // 245 bytes fit. Anything longer makes doFinal throw IllegalBlockSizeException.
            return cipher.doFinal(content.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // Each handler keeps only the exception's class name in the new message, so the cause
            // and its stack trace are lost after logging.
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("BadPaddingException");
        }
    }

    /**
     * RSA算法使用RSAPublicKey对字节数组加密
     *
     * @param publicKey 公钥
     * @param content   字节数组
     * @throws SecurityException
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] content) throws SecurityException {
        /**
         * 将byte[]转化成16进制字符串
         */
        return encrypt(publicKey, SecurityUtil.toHexString(content));
    }

    /**
     * RSA算法使用文件存储的RSAPublicKey对字节数组加密
     *
     * @throws SecurityException
     */
    public static byte[] encrypt(String pubKeyFilePath, byte[] content) throws SecurityException {
        // If reading fails, getObjFromFile returns null and the core method throws
        // IllegalArgumentException. A file that holds a different object type throws
        // ClassCastException at this cast.
        RSAPublicKey publicKey = (RSAPublicKey) SecurityUtil.getObjFromFile((pubKeyFilePath));
        return encrypt(publicKey, content);
    }

    /**
     * RSA算法使用文件存储的RSAPublicKey对字符串加密
     *
     * @throws SecurityException
     */
    public static byte[] encrypt(String pubKeyFilePath, String content) throws SecurityException {
        RSAPublicKey publicKey = (RSAPublicKey) SecurityUtil.getObjFromFile((pubKeyFilePath));
        return encrypt(publicKey, content);
    }

    /**
     * RSA算法使用输入流存储的RSAPublicKey对字节数组加密
     *
     * @param pubKeyIn 公钥输入流
     * @param content  要加密的字节数组
     * @throws SecurityException
     */
    public static byte[] encrypt(InputStream pubKeyIn, byte[] content) throws SecurityException {
        // Byte-array content is hex-encoded before encryption, so each input byte costs two
        // plaintext bytes. For example, 122 bytes become 244 characters and fit a 2048-bit block,
        // but 123 bytes become 246 and do not.
        return encrypt((RSAPublicKey) SecurityUtil.getObjFromStream(pubKeyIn), content);
    }

    /**
     * RSA算法使用输入流存储的RSAPublicKey对字符串加密
     *
     * @param pubKeyIn 公钥输入流
     * @param content  要加密的字符串
     * @throws SecurityException
     */
    public static byte[] encrypt(InputStream pubKeyIn, String content) throws SecurityException {
        return encrypt((RSAPublicKey) SecurityUtil.getObjFromStream(pubKeyIn), content);
    }

    /**
     * RSA算法使用RSAPrivateKey对字节数组解密
     *
     * @param privateKey 密钥
     * @param content    要解密的字节数组
     * @return 返回byte[]类型的解密数据，要解密的数据为空时返回null
     */
    public static byte[] decrypt(RSAPrivateKey privateKey, byte[] content)
            throws SecurityException {
        // The same input rules apply as for encryption: a null key throws, and null ciphertext
        // returns null.
        if (privateKey == null) {
            throw new IllegalArgumentException("the key is empty");
        }
        if(content==null||content.equals("")){
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The input must be exactly one block made with the matching public key, which is 256
            // bytes for a 2048-bit key. A wrong key or altered bytes make doFinal throw
            // BadPaddingException.
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.w("RSA", e.getMessage() + "");
            throw new SecurityException("BadPaddingException");
        }
    }

    /**
     * RSA算法使用RSAPrivateKey对16进制字符串解密
     *
     * @param privateKey 密钥
     * @param content    要解密的16进制字符串
     * @throws SecurityException
     */
    public static byte[] decrypt(RSAPrivateKey privateKey, String content) throws SecurityException {
        // The hex text is decoded two characters per byte, so "0a1f" becomes {0x0A, 0x1F}. A null
        // or empty string decodes to null, and the core method then returns null.
        return decrypt(privateKey, SecurityUtil.convertHexString(content));
    }

    /**
     * 使用文件存储的RSAPrivateKey对16进制字符串解密
     *
     * @param privateKeyFilePath RSAPrivateKey文件路径
     * @param content            要解密的16进制字符串
     * @throws SecurityException
     */
    public static byte[] decrypt(String privateKeyFilePath, String content) throws SecurityException {
        // This path overload decodes the hex text itself before calling the byte-array core
        // method.
        RSAPrivateKey privateKey = (RSAPrivateKey) SecurityUtil
                .getObjFromFile(privateKeyFilePath);
        return decrypt(privateKey, SecurityUtil.convertHexString(content));
    }

    /**
     * RSA算法使用文件存储的RSAPrivateKey对字节数组解密
     *
     * @throws SecurityException
     */
    public static byte[] decrypt(String privateKeyFilePath, byte[] content) throws SecurityException {
        RSAPrivateKey privateKey = (RSAPrivateKey) SecurityUtil.getObjFromFile(privateKeyFilePath);
        return decrypt(privateKey, content);
    }

    /**
     * RSA算法使用输入流存储的RSAPrivateKey对16进制字符串解密
     *
     * @param priKeyIn 私钥输入流
     * @param content  要解密的字符串
     * @throws SecurityException
     */
    public static byte[] decrypt(InputStream priKeyIn, String content) throws SecurityException {
        // The key is read first, then the hex content is decoded. A stream that fails to
        // deserialize gives a null key, and that null key throws.
        return decrypt((RSAPrivateKey) SecurityUtil.getObjFromStream(priKeyIn), SecurityUtil.convertHexString(content));
    }

    /**
     * RSA算法使用输入流存储的RSAPrivateKey对字节数组解密
     *
     * @param priKeyIn 私钥输入流
     * @param content  要解密的字节数据
     * @throws SecurityException
     */
    public static byte[] decrypt(InputStream priKeyIn, byte[] content) throws SecurityException {
        return decrypt((RSAPrivateKey) SecurityUtil.getObjFromStream(priKeyIn), content);
    }

    /**
     * 生成一对RSA密钥（keypair），包含Public Key(公钥)和Private Key(私钥)。
     */
    public static KeyPair createKeyPair() throws NoSuchAlgorithmException {
        /**
         * 创建一个强随机数生成器(RNG)，种子由系统提供
         */
        SecureRandom sr = new SecureRandom();

        /**
         * 获得一个KeyPairGenerator实例。在这里我们选用RSA算法。该KeyPairGenerator将可以生成RSA密钥对
         */
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(ALGORITHM);

        /**
         * 用密钥大小和随机数生成器初始化这个KeyPairGenerator。
         */
        kpg.initialize(KEY_SIZE, sr);

        // 通过KeyPairGenerator生成密钥对KeyPair
        return kpg.generateKeyPair();
    }

}
