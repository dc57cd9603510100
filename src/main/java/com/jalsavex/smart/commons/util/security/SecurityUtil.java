/*
 * Converts between byte arrays and lowercase two-digit hex strings, and the two conversions
 * round-trip each other. It also deserializes objects, such as RSA keys, from a file path or a
 * stream, and reads a whole stream into a byte array. The loaders report failure only by logging
 * and returning null, so callers see a missing or corrupt key as null rather than as an exception.
 */
package com.jalsavex.smart.commons.util.security;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SecurityUtil {

    /**
     * 将16进制字符串转化成字节数组，字符串为空时返回null
     *
     * @param hex
     */
    public static byte[] convertHexString(String hex) {
        if(hex==null||hex.equals("")){
            return null;
        }
        // Integer division halves the length, so an odd trailing character is dropped; for
        // example, "abc" gives the single byte 0xAB. A non-hex pair makes parseInt throw
        // NumberFormatException.
        byte[] digest = new byte[hex.length() / 2];
        for (int i = 0; i < digest.length; i++) {
            String byteString = hex.substring(2 * i, 2 * i + 2);
            int byteValue = Integer.parseInt(byteString, 16);
            // The cast keeps the low 8 bits, so "ff" (255) is stored as byte -1.
            digest[i] = (byte) byteValue;
        }
        return digest;
    }

    /**
     * 将字节数组转化成16进制字符串
     *
     * @param b
     */
    public static String toHexString(byte[] b) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a signed byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff". Single-digit results get a leading zero, so 10 becomes "0a".
            String plainText = Integer.toHexString(0xFF & b[i]);
            if (plainText.length() < 2)
                plainText = "0" + plainText;
            hexString.append(plainText);
        }
        return hexString.toString();
    }

    /**
     * 从文件中获取相应的Object（RSAPublicKey、RSAPrivateKey）
     *
     * @param fileFullPath
     */
    public static Object getObjFromFile(String fileFullPath) {
        Object obj = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileFullPath);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // readObject returns an instance of whatever class the file holds, and the caller must
            // cast it.
            obj = objectInputStream.readObject();
            fileInputStream.close();
        } catch (Exception e) {
            Logger.w("SecurityUtil", e.getMessage() + "");
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps.
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                Logger.w("SecurityUtil", e.getMessage() + "");
            }
        }
        return obj;
    }

    /**
     * 从输入流中获取相应的Object（RSAPublicKey、RSAPrivateKey）
     *
     * @param inputStream
     */
    public static Object getObjFromStream(InputStream inputStream) {
        ObjectInputStream objectInputStream = null;
        try {
            // The constructor reads the serialization header right away, so an empty or
            // non-serialized stream fails here and null is returned.
            objectInputStream = new ObjectInputStream(inputStream);
            Object obj = objectInputStream.readObject();
            return obj;
        } catch (Exception e) {
            Logger.w("SecurityUtil", e.getMessage() + "");
            return null;
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                Logger.w("SecurityUtil", e.getMessage() + "");
            }
        }
    }

    /**
     * 从输入流中获取字节
     *
     * @param inputStream
     * @throws IOException
     */
    public static byte[] getByteFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        int data = -1;
        byte[] buf = new byte[100];
        // Reads in 100-byte chunks and stops when read returns -1 at end of stream. The caller
        // still owns the stream and must close it.
        while ((data = inputStream.read(buf, 0, 100)) > 0) {
            bops.write(buf, 0, data);
        }
        return bops.toByteArray();
    }

}
