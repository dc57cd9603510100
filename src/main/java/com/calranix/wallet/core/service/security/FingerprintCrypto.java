/*
 * Static helpers that turn fingerprint and password input into Base64 strings. A cipher unlocked
 * by fingerprint authentication encrypts a fixed byte string, so its output depends on the key
 * that the fingerprint released. Password-based AES from EncryptorAesWithPass produces digests and
 * encrypts or decrypts text. Every Base64 call uses NO_PADDING | NO_WRAP, so the encoded and
 * decoded forms agree.
 */
package com.calranix.wallet.core.service.security;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Base64;

import com.calranix.wallet.core.config.MBRWalletConfig;

import javax.crypto.Cipher;

import zenratro.app.App;
import zenratro.codec.crypt.safe.EncryptorAesWithPass;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.security.fingerprint.Fingerprint;

public class FingerprintCrypto {

    /**
     * This is the key prefix that MBRFingerCycleWork passes to FingerprintRequest.
     */
    public static String getPeanutPrefix() {
        return MBRWalletConfig.INSTANCE.getPrefix("peanut");
    }

    // fixed plaintext that the fingerprint-unlocked cipher encrypts
    private static byte[] getSecretKey() throws Exception {
        String secret = "p$&%g]sd;l[%$m24bsa4$3fdse1@$@!6*]";
        byte[] bytes = secret.getBytes("UTF-8");
        return bytes;
    }

    public static boolean isFingerprintAvailable() {
        return new Fingerprint(App.getAppContext()).isAvailable();
    }

    /**
     * Below API M it returns null without touching the result. Otherwise it throws if the result
     * has no crypto object or if doFinal fails, and callers catch Exception.
     */
    public static String encryptCryptoObject(FingerprintManager.AuthenticationResult result) throws Exception {
        String encrypted = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            encrypted = finalizeCipher(result.getCryptoObject().getCipher());
        }
        return encrypted;
    }

    private static String finalizeCipher(Cipher cipher) throws Exception {
        // Completes the cipher that the fingerprint prompt unlocked, so the same fixed input
        // yields output tied to that key.
        byte[] encrypted = cipher.doFinal(getSecretKey());
        return Base64.encodeToString(encrypted, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String digest(String password) {
        return digestPassword(password);
    }

    /**
     * Encrypts the password using the password itself as the pass. A null input or any failure
     * returns an empty string instead of throwing.
     */
    private static String digestPassword(String password) {
        try {
            if (password == null) {
                return "";
            }
            EncryptorAesWithPass encryptor = new EncryptorAesWithPass(App.getAppContext());
            String digest = Base64.encodeToString(encryptor.encrypt(password.getBytes("UTF-8"), password),
                    Base64.NO_PADDING | Base64.NO_WRAP);
            return digest;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("MBRFingerAsst", "digPass()", "Exception: " + e);
            return "";
        }
    }

    /**
     * Encrypts the text as UTF-8 under secretKey. decryptText reverses it, and both propagate
     * failures to the caller.
     */
    public static String encryptText(String text, String secretKey) throws Exception {
        return encryptWithPass(text, secretKey);
    }

    private static String encryptWithPass(String text, String pass) throws Exception {
        String digest = Base64.encodeToString(new EncryptorAesWithPass(App.getAppContext())
                .encrypt(text.getBytes("UTF-8"), pass), Base64.NO_PADDING | Base64.NO_WRAP);
        return digest;
    }

    public static String decryptText(String encrypted, String secretKey) throws Exception {
        return decryptWithPass(encrypted, secretKey);
    }

    private static String decryptWithPass(String encrypted, String pass) throws Exception {
        // The decode flags must match those used in encryptWithPass, or the ciphertext bytes will
        // differ.
        byte[] encryptedData = Base64.decode(encrypted, Base64.NO_PADDING | Base64.NO_WRAP);
        byte[] decrypted = new EncryptorAesWithPass(App.getAppContext())
                .decrypt(encryptedData, pass);
        return new String(decrypted, "UTF-8");
    }
}
