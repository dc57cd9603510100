/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding, using a key derived from the
 * caller's password by Safe.deriveKeyBytesFromPassword. Both directions derive the key the same
 * way and take their salt and IV from getSalt and getIv, so a ciphertext only decrypts with the
 * same password, salt and IV. Unless useStoredSalt or useStoredIv is set, those values are
 * zero-filled arrays of the needed length. When a flag is set, the value is read from ShareCache
 * under "s" or "i", and if it is missing it is generated randomly and stored.
 */
package zenratro.codec.crypt.safe;

import android.content.Context;

import zenratro.cache.sharepreference.ShareCache;
import zenratro.codec.binary.Base64;
import zenratro.codec.crypt.Crypt;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 使用PBKDF2（基于salt）由密码派生AES密钥进行加解密，salt和iv可选择保存在shared preference中，
 * 每当有派生密钥的需求时，即可从shared preference中读取salt值，再使用自定义的密码，来获取对应的密钥
 */
public class EncryptorAesWithPass {
    /**
     * Captured once when the class is initialised from the mutable LibDebug.isOn, so changing isOn
     * later has no effect here.
     */
    private static final boolean logEnabled = LibDebug.isOn;
    private ShareCache cache;
    /**
     * In bits; it also sizes the salt, so 256 gives a 32-byte salt.
     */
    private int keyLength = 256;

    public EncryptorAesWithPass(Context context) {
        cache = new ShareCache(context.getApplicationContext(), "CDEVRFV");
    }

    public byte[] encrypt(byte[] plain, String password) throws Exception {
        if (logEnabled)
            LogUtils.log("EncryptorAesWithPass", "encrypt()", "deriving key from password");
        byte[] dervived = Safe.deriveKeyBytesFromPassword(password, keyLength, getSalt());
        if (logEnabled) LogUtils.log("EncryptorAesWithPass", "encrypt()", "key bytes derived");
        Crypt crypt = Crypt.getSymmetricIns("AES/CBC/PKCS5Padding", dervived);

        // The IV length follows the cipher's block size, so a stored IV must match that length to
        // be accepted by the cipher.
        crypt.setIv(getIv(crypt.getBlockSize()));

        if (logEnabled) LogUtils.log("EncryptorAesWithPass", "encrypt()", "encrypting plain data");
        byte[] encrypted = crypt.encrypt(plain);

        if (logEnabled) LogUtils.log("EncryptorAesWithPass", "encrypt()", "encrypted = " + Base64.encodeToString(encrypted));
        return encrypted;
    }

    public byte[] decrypt(byte[] encrypted, String password) throws Exception {
        // Must mirror encrypt exactly, with the same transformation, keyLength, salt and IV, or
        // decryption fails on padding or yields different bytes.
        Crypt crypt = Crypt.getSymmetricIns("AES/CBC/PKCS5Padding", Safe.deriveKeyBytesFromPassword(password, keyLength, getSalt()));

        crypt.setIv(getIv(crypt.getBlockSize()));

        return crypt.decrypt(encrypted);
    }

    private boolean useStoredSalt = false;
    private byte[] getSalt() {
        if (!useStoredSalt) return new byte[keyLength / Byte.SIZE];
        try {
            byte[] ret = (byte[]) cache.get("s", byte[].class);
            // A missing or empty value is thrown into the catch below, which generates and stores
            // a fresh salt; data encrypted under an earlier salt then derives a different key.
            if (ret == null || ret.length == 0) throw new IllegalArgumentException("");
            return ret;
        } catch (Exception ex) {
            try {
                byte[] ret = Safe.generateSalt(keyLength / Byte.SIZE);
                cache.put("s", ret);
                return ret;
            } catch (Exception ex2) {
                // If generating or storing fails, this falls back to the same zero-filled array
                // used when useStoredSalt is off.
                return new byte[keyLength / Byte.SIZE];
            }
        }
    }

    private boolean useStoredIv = false;
    private byte[] getIv(int len) {
        if (LibDebug.isLogOn) LogUtils.log("EncryptorAesWithPass", "iv()", "len = " + len);
        if (!useStoredIv) return new byte[len];
        try {
            // Same read, generate-and-store and fallback chain as getSalt, keyed "i" and sized by
            // len instead of keyLength.
            byte[] ret = (byte[]) cache.get("i", byte[].class);
            if (ret == null || ret.length == 0) throw new IllegalArgumentException("");
            return ret;
        } catch (Exception ex) {
            try {
                byte[] ret = Safe.generateSalt(len);
                cache.put("i", ret);
                return ret;
            } catch (Exception ex2) {
                return new byte[len];
            }
        }
    }
}
