/*
 * Symmetric encryption helpers built on javax.crypto with the "AES" transformation. The byte-key
 * methods do the work. The string-password overloads first turn the password bytes into a 128-bit
 * key through deriveKey, and the stream overloads first read the whole stream into memory through
 * SecurityUtil. Checked crypto and IO exceptions are logged and rethrown as SecurityException
 * whose message is only the exception's class name, with no cause attached.
 */
package com.jalsavex.smart.commons.util.security;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * The key bytes go straight into a SecretKeySpec. Their length must be one that Cipher.init
     * accepts for AES; otherwise the call fails with SecurityException("InvalidKeyException").
     */
    public static byte[] encrypt(byte[] secKey, byte[] input) throws SecurityException {
        if (secKey == null || secKey.equals("")) {
            throw new IllegalArgumentException("the key is empty");
        }
        // Null and zero-length input both return null rather than an empty array, so callers must
        // test the result before using it.
        if (input == null || input.length == 0) {
            return null;
        }

        SecretKeySpec contentKey = new SecretKeySpec(secKey, "AES");

        Cipher cipher;
        try {
            // Cipher.getInstance("AES") uses the provider's default mode and padding. decrypt
            // requests the same transformation string, so both sides use the same default.
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, contentKey);
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("BadPaddingException");
        }
    }

    public static byte[] encrypt(String password, String input) throws SecurityException {
        byte[] key = null;
        try {
            // getBytes uses the platform default charset. A null password throws
            // NullPointerException here rather than IllegalArgumentException.
            key = deriveKey(password.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchProviderException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchProviderException");
        }
        return encrypt(key, input.getBytes());
    }

    public static byte[] encrypt(String secKey, byte[] input) throws SecurityException {

        byte[] key = null;
        try {
            key = deriveKey(secKey.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchProviderException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchProviderException");
        }
        return encrypt(key, input);
    }

    public static byte[] encrypt(byte[] secKey, String input) throws SecurityException {
        // The string is encoded with the platform default charset before encryption, and a null
        // input throws NullPointerException.
        return encrypt(secKey, input.getBytes());
    }

    public static byte[] decrypt(byte[] secKey, byte[] input) throws SecurityException {
        // Apart from DECRYPT_MODE, this mirrors the byte-key encrypt: the same key handling and
        // the same null result for empty input.
        if (secKey == null || secKey.equals("")) {
            throw new IllegalArgumentException("the key is empty");
        }

        if (input == null || input.length == 0) {
            return null;
        }

        SecretKeySpec contentKey;
        Cipher cipher;
        try {
            contentKey = new SecretKeySpec(secKey, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, contentKey);
            // Failures raised by doFinal, such as padding that does not check out, come back as
            // SecurityException with the matching class name.
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("BadPaddingException");
        }
    }

    public static byte[] decrypt(String password, InputStream input) throws SecurityException {

        byte[] data = null;
        try {
            // The stream is read in full before the key is derived, so an IO failure is reported
            // before any key problem.
            data = SecurityUtil.getByteFromInputStream(input);
        } catch (IOException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("IOException");
        }

        byte[] key = null;
        try {
            key = deriveKey(password.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchProviderException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchProviderException");
        }
        return decrypt(key, data);
    }

    public static byte[] decrypt(String password, byte[] data) throws SecurityException {
        byte[] key = null;
        try {
            key = deriveKey(password.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (NoSuchProviderException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("NoSuchProviderException");
        }
        return decrypt(key, data);
    }

    public static byte[] decrypt(byte[] key, InputStream input) throws SecurityException {
        byte[] data = null;
        try {
            data = SecurityUtil.getByteFromInputStream(input);
        } catch (IOException e) {
            Logger.w("AES", "" + e.getMessage());
            throw new SecurityException("IOException");
        }
        return decrypt(key, data);
    }

    /**
     * Builds a 128-bit AES key by seeding a SHA1PRNG SecureRandom from the "Crypto" provider with
     * the secret bytes and letting KeyGenerator draw from it. Encryption and decryption with a
     * password both pass through here, so they agree on a key only if this yields the same bytes
     * for the same seed. If that provider is absent, NoSuchProviderException is raised.
     */
    private static byte[] deriveKey(byte[] secKey)
            throws NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(secKey);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] key = skey.getEncoded();
        return key;
    }
}
