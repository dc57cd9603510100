/*
 * Reads and rewrites the wallet password record kept by SafeBoxRepository. The record holds a
 * short digest of the password and a reminder, and for fingerprint use a finger digest and a
 * finger-encrypted string. checkPassword compares digestOf(input) with the stored digest, while
 * the fingerprint flows store FingerprintCrypto.digest of the fingerprint string and that string
 * encrypted under the password. While fingerprint is on, the safe box is keyed by the fingerprint
 * string rather than by the password, so decryptStoredPassword maps a typed password to the real
 * safe-box key before SafeBoxManager.updateSafeBox re-keys it.
 */
package com.calranix.wallet.core.service.security;

import android.text.TextUtils;
import android.util.Base64;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRError;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.MBRWalletValidator;
import com.calranix.wallet.core.service.account.safebox.SafeBoxManager;
import com.calranix.wallet.core.service.account.safebox.SafeBoxPwd;
import com.calranix.wallet.core.service.account.safebox.SafeBoxRepository;

import zenratro.app.App;
import zenratro.codec.crypt.safe.EncryptorAesWithPass;

public class PasswordManager {

    private static PasswordManager instance;

    public static PasswordManager getInstance() {
        if (instance == null) {
            synchronized (PasswordManager.class) {
                if (instance == null) {
                    instance = new PasswordManager();
                }
            }
        }
        return instance;
    }

    /**
     * With finger data present, it decrypts that data using the given password and returns the
     * secret. With no finger data, a failure or an empty result, it returns the input unchanged.
     * Given the typed password, it therefore yields the key the safe box currently uses.
     */
    public String decryptStoredPassword(String digest) {
        // for fingerprint
        try {
            String fingerenc = getFingerEnc();

            if (!TextUtils.isEmpty(fingerenc)) {
                String decrypted = FingerprintCrypto.decryptText(fingerenc, digest);

                if (!TextUtils.isEmpty(decrypted)) {
                    return decrypted;
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return digest;
    }

    /**
     * Returns true only when a non-empty digest is stored. Read failures are logged and count as
     * not set.
     */
    public boolean isPasswordSet() {
        try {
            if (!TextUtils.isEmpty(getDigest()))
                return true;
            return false;
        } catch (Exception e) {
            Logger.log(e);
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasReminder() {
        return !TextUtils.isEmpty(getReminder());
    }

    public String getReminder() {
        try {
            SafeBoxPwd pwd = SafeBoxRepository.getInstance().getPassword();
            if (pwd != null) {
                return pwd.getPwdReminder();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Returns null when no record exists, and wraps repository failures.
     */
    public String getDigest() throws MBRWalletException {
        try {
            SafeBoxPwd pwd = SafeBoxRepository.getInstance().getPassword();
            return (pwd != null) ? pwd.getPwdDigest() : null;
        } catch (Exception e) {
            throw new MBRWalletException(e);
        }
    }

    /**
     * Disabling writes an empty finger digest, so an empty value and null both mean fingerprint is
     * off.
     */
    public boolean hasFingerDigest() throws MBRWalletException {
        return !TextUtils.isEmpty(getFingerDigest());
    }

    private String getFingerDigest() throws MBRWalletException {
        try {
            SafeBoxPwd pwd = SafeBoxRepository.getInstance().getPassword();
            return (pwd != null) ? pwd.getFingerDigest() : null;
        } catch (Exception e) {
            throw new MBRWalletException(e);
        }
    }

    private String getFingerEnc() throws MBRWalletException {
        try {
            SafeBoxPwd pwd = SafeBoxRepository.getInstance().getPassword();
            return (pwd != null) ? pwd.getFingerEnc() : null;
        } catch (Exception e) {
            throw new MBRWalletException(e);
        }
    }

    /**
     * The password is validated before the already-set check, and the reminder is validated
     * against the password before a fresh record is saved.
     */
    public void setPassword(String input, String hint) throws MBRWalletException {
        MBRWalletValidator.checkPassword(input);

        if (isPasswordSet()) {
            throw MBRWalletExceptionFactory.passwordSetFailForAlreadySeted();
        }

        MBRWalletValidator.checkPasswordReminder(input, hint);

        String digest = digestOf(input);

        Logger.e("SET_DIGEST", "digest created");
        Logger.log(new MBRWalletException(new MBRError("SET_DIGEST", "NO EXCEPTION")));

        SafeBoxPwd pwd = SafeBoxPwd.buildPassword(digest);
        pwd.setPwdDigest(digest);
        pwd.setPwdReminder(hint);
        try {
            SafeBoxRepository.getInstance().savePassword(pwd);
        } catch (Exception e) {
            throw new MBRWalletException(e);
        }
    }

    /**
     * Checks run in this order: a record exists, the old password matches, the new one is valid
     * and differs, and the reminder is valid. Any failure while updating, including
     * MBRWalletException, is rethrown as PASSWORD_MODIFY_FAIL with its message.
     */
    public void modifyPassword(String oldPassword, String newPassword, String hint) throws MBRWalletException {

        if (!isPasswordSet()) {
            throw MBRWalletExceptionFactory.noPasswordError();
        }

        if (!checkPassword(oldPassword)) {
            throw MBRWalletExceptionFactory.passwordModifyOldPwdError();
        }

        MBRWalletValidator.checkPassword(newPassword);

        if (oldPassword.equals(newPassword)) {
            throw MBRWalletExceptionFactory.passwordModifyNewPwdSameToOldPwd();
        }

        MBRWalletValidator.checkPasswordReminder(newPassword, hint);

        try {
            updatePasswordRecord(oldPassword, newPassword, hint);
        } catch (Exception e) {
            Logger.log(e);
            throw MBRWalletExceptionFactory.error(MBRWalletError.PASSWORD_MODIFY_FAIL, e.getMessage());
        }
    }

    protected void updatePasswordRecord(String oldPassword, String newPassword, String hint) throws MBRWalletException {
        SafeBoxPwd pwd;
        try {
            pwd = SafeBoxRepository.getInstance().getPasswordCopy();
        } catch (Exception e) {
            throw new MBRWalletException(e);
        }

        // Resolved before the record changes, so it is the safe-box key reachable with the old
        // password.
        String oldSafeBoxPassword = decryptStoredPassword(oldPassword);
        String fingerprintPassword;
        String newSafeBoxPassword;
        if (hasFingerDigest()) {
            // the fingerprint secret is decrypted with the old password so it can be re-encrypted with the new one
            try {
                fingerprintPassword = FingerprintCrypto.decryptText(getFingerEnc(), oldPassword);
                // The safe-box key stays the fingerprint string, so updateSafeBox keeps the same
                // key and only its copy under the password changes.
                newSafeBoxPassword = fingerprintPassword;
            } catch (Exception e) {
                throw MBRWalletExceptionFactory.error(e);
            }
        } else {
            fingerprintPassword = null;
            newSafeBoxPassword = newPassword;
        }

        if (!TextUtils.isEmpty(fingerprintPassword)) {
            try {
                pwd.setFingerEnc(FingerprintCrypto.encryptText(fingerprintPassword, newPassword));
                pwd.setType(SafeBoxPwd.TYPE_FINGER);
            } catch (Exception e) {
                throw new MBRWalletException(e);
            }
        }

        String digest = digestOf(newPassword);
        Logger.e("MODIFY_DIGEST MODIFY", "new digest created");
        pwd.setPwdDigest(digest);
        pwd.setPwdReminder(hint);

        // Without fingerprint, the safe box moves from the old password to the new one. With it,
        // the old and new keys are the same fingerprint string.
        SafeBoxManager.getInstance().updateSafeBox(oldSafeBoxPassword, newSafeBoxPassword, pwd);
        Logger.e("MODIFY_DIGEST MODIFY SUCCESS", "new digest saved");

        Logger.log(new MBRWalletException(new MBRError("MODIFY_DIGEST", "NO EXCEPTION")));
    }

    /**
     * The first argument is the fingerprint string and the second is the typed password. Example:
     * with kept string F and password P, vaultKey is what P currently unlocks, and the record gets
     * digest(F) and F encrypted under P. The safe box then moves to key F. An empty first argument
     * clears the finger data and moves the safe box to P.
     */
    protected void updateFingerprintPassword(String oldPassword, String newPassword) throws MBRWalletException {
        SafeBoxPwd pwd;
        try {
            pwd = SafeBoxRepository.getInstance().getPasswordCopy();
        } catch (Exception e) {
            throw new MBRWalletException(e);
        }

        // Computed from the record before any field changes, so it is the current safe-box key.
        String vaultKey = decryptStoredPassword(newPassword);
        if (TextUtils.isEmpty(oldPassword)) {
            pwd.setFingerEnc(null);
            pwd.setFingerDigest("");
            pwd.setType(SafeBoxPwd.TYPE_PASSWORD);
        } else {
            try {
                String digest = FingerprintCrypto.digest(oldPassword);
                String enc = FingerprintCrypto.encryptText(oldPassword, newPassword);
                pwd.setFingerDigest(digest);
                pwd.setFingerEnc(enc);
                pwd.setType(SafeBoxPwd.TYPE_FINGER);
                // This throw, like any other here, is wrapped by the catch below and skips
                // updateSafeBox, so the modified copy is not saved.
                if (TextUtils.isEmpty(enc)) {
                    throw new MBRWalletException(MBRWalletError.UNKNOWN_ERROR);
                }
            } catch (Exception e) {
                throw new MBRWalletException(e);
            }
            newPassword = oldPassword;
        }
        SafeBoxManager.getInstance().updateSafeBox(vaultKey, newPassword, pwd);
    }

    /**
     * Drops the finger data and moves the safe box from its current key to the given password.
     */
    protected void clearFingerprint(String newPassword) throws MBRWalletException {
        SafeBoxPwd pwd;
        try {
            pwd = SafeBoxRepository.getInstance().getPasswordCopy();
        } catch (Exception e) {
            throw new MBRWalletException(e);
        }

        pwd.setType(SafeBoxPwd.TYPE_PASSWORD);
        pwd.setFingerDigest("");
        pwd.setFingerEnc(null);
        SafeBoxManager.getInstance().updateSafeBox(decryptStoredPassword(newPassword), newPassword, pwd);
    }

    public boolean checkFingerDigest(String digest) {
        // The argument is the raw fingerprint string and is digested here before the comparison. A
        // read failure returns false.
        digest = FingerprintCrypto.digest(digest);
        if (digest == null) {
            return false;
        }

        try {
            if (!digest.equals(getFingerDigest())) {
                return false;
            }
        } catch (MBRWalletException e) {
            return false;
        }
        return true;
    }

    /**
     * Null input, a read failure or a missing stored digest all return false. Those cases and a
     * mismatch are logged.
     */
    public boolean checkPassword(String input) {
        if (input == null) {
            return false;
        }

        String digest = null;
        try {
            digest = getDigest();
        } catch (MBRWalletException e) {
            Logger.log(e);
            return false;
        }

        if (digest == null) {
            Logger.e("CHECK_DIGEST", "getPwdDigest: sp digest is null");
            Logger.log(new MBRWalletException(new MBRError("CHECK_DIGEST", "getPwdDigestFailed")));
            return false;
        }

        String inputDigest = digestOf(input);

        if (digest.equals(inputDigest))
            return true;

        Logger.e("CHECK_DIGEST Failed", "digest mismatch");
        Logger.log(new MBRWalletException(new MBRError("CHECK_DIGEST", "CHECK FAILED")));
        return false;
    }

    public void validatePassword(String password) throws MBRWalletException {
        if (TextUtils.isEmpty(password)) {

            throw MBRWalletExceptionFactory.passwordEmptyError();
        }
        if (!checkPassword(password)) {
            throw MBRWalletExceptionFactory.passwordError();
        }
    }

    /**
     * Encrypts only the first character, using the whole input as the pass, and keeps the last 12
     * Base64 characters. Example: a 24-character encoding yields characters 12 to 23. An encoding
     * of 12 or fewer characters is returned whole. Empty input or any failure gives an empty
     * string.
     */
    private static String digestOf(String input) {
        try {
            if (input == null || input.length() < 1) {
                return "";
            }
            EncryptorAesWithPass encryptor = new EncryptorAesWithPass(App.getAppContext());

            String enc = Base64.encodeToString(encryptor.encrypt(input.substring(0, 1).getBytes("UTF-8"), input),
                    Base64.NO_PADDING | Base64.NO_WRAP);

            return enc.length() > 12 ? enc.substring(enc.length() - 12) : enc;
        } catch (Exception e) {
            Logger.e("inputDigest", "inputDigest is failed" + e.getMessage());
            Logger.log(e);
        }
        return "";
    }
}
