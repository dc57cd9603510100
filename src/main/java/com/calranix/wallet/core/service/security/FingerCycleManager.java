/*
 * Coordinates fingerprint enable and unlock flows for wallet screens. Each owner registers an
 * MBRFingerCycleWork and gets back an IMBRFingerCycle handle whose lifecycle, password and
 * fingerprint callbacks are routed into the private methods here. The work's mode splits every
 * step. In enable mode, resume asks the listener for a password, a correct password is kept in
 * passwordByWork and a fingerprint request starts, and the fingerprint result is then bound to
 * that password through PasswordManager. In unlock mode, resume starts the fingerprint request at
 * once, and the fingerprint result is checked against the stored finger digest, falling back to a
 * password prompt if it does not match.
 */
package com.calranix.wallet.core.service.security;

import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.PasswordGuard;

import java.util.concurrent.ConcurrentHashMap;

public final class FingerCycleManager {

    /**
     * Lazily created once by getInstance.
     */
    private static FingerCycleManager instance;

    /**
     * Holds one work per owner; register keeps the first work for an owner until unregister
     * removes it.
     */
    private ConcurrentHashMap<Object, MBRFingerCycleWork> workByOwner = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Object, IMBRFingerCycle> listenerByOwner = new ConcurrentHashMap<>();

    /**
     * Keyed by the work object itself, so each value belongs to one registration. It holds the
     * verified password in enable mode, or the fingerprint-derived string after a fingerprint
     * unlock.
     */
    private ConcurrentHashMap<Object, String> passwordByWork = new ConcurrentHashMap<>();

    public static FingerCycleManager getInstance() {
        if (instance == null) {
            synchronized (FingerCycleManager.class) {
                if (instance == null)
                    instance = new FingerCycleManager();
            }
        }
        return instance;
    }

    private FingerCycleManager() {

    }

    /**
     * Returns null when the owner, the work or its listener is null. Otherwise it returns a new
     * handle bound to the passed work. If the owner already had a work, the map keeps the earlier
     * one while the handle drives the new one.
     */
    public IMBRFingerCycle register(Object owner, final MBRFingerCycleWork work) {
        if (owner == null) {
            return null;
        }

        if (work == null) {
            return null;
        }

        if (work.getListener() == null) {
            return null;
        }

        synchronized (workByOwner) {
            if (!workByOwner.containsKey(owner)) {
                workByOwner.put(owner, work);
            }
        }

        synchronized (listenerByOwner) {
            if (listenerByOwner.containsKey(owner)) {
                return listenerByOwner.get(owner);
            }
        }

        // Each call creates a fresh handle that closes over this work, so the caller should keep
        // it for as long as the owner is registered.
        return new IMBRFingerCycle() {

            @Override
            public void onResume() {
                resumeWork(work);
            }

            @Override
            public void onPause() {
                pauseWork(work);
            }

            @Override
            public void verify(String password) {
                verifyPassword(work, password);
            }

            @Override
            public void onSuccess(FingerprintManager.AuthenticationResult result) {
                onFingerprintSucceeded(work, result);
            }
        };
    }

    /**
     * Stops fingerprint listening and forgets the kept password before it removes the owner. A
     * null or unknown owner is ignored.
     */
    public void unregister(Object owner) {
        if (owner == null) {
            return;
        }

        synchronized (workByOwner) {
            if (!workByOwner.containsKey(owner)) {
                return;
            }

            MBRFingerCycleWork work = workByOwner.get(owner);

            if (work != null) {
                // Stops this work's request before its password entry is dropped, so the
                // fingerprint prompt is ended as the work is forgotten.
                work.stopFingerprintRequest();
                synchronized (passwordByWork) {
                    if (passwordByWork.containsKey(work)) {
                        passwordByWork.remove(work);
                    }
                }
            }

            workByOwner.remove(owner);
        }

        synchronized (listenerByOwner) {
            if (listenerByOwner.containsKey(owner)) {
                listenerByOwner.remove(owner);
            }
        }
    }

    /**
     * Requires PasswordGuard to pass first. It throws the unavailable error when the sensor is
     * unavailable or the digest is empty, and the fingerprint error on a mismatch.
     * checkFingerDigest digests the given string again before it compares it with the stored
     * finger digest.
     */
    public void checkFingerprintEnabled(String digest) throws MBRWalletException {
        PasswordGuard.requirePassword();
        if (!FingerprintCrypto.isFingerprintAvailable() || TextUtils.isEmpty(digest)) {
            throw MBRWalletExceptionFactory.fingerUnavailableError();
        }

        if (!PasswordManager.getInstance().checkFingerDigest(digest)) {
            throw MBRWalletExceptionFactory.fingerprintError();
        }
    }

    /**
     * PasswordGuard.updatePassword runs first. clearFingerprint then rewrites the record as
     * password type with its finger fields emptied, and moves the safe box to this password.
     */
    public void disableFingerprint(String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        PasswordManager.getInstance().clearFingerprint(password);
    }

    /**
     * In enable mode only the password prompt is raised, and the sensor starts later in
     * storePassword. Unlock mode starts listening right away.
     */
    private void resumeWork(MBRFingerCycleWork work) {
        MBRFingerCycleWork.IFingerListener listener = work.getListener();

        if (listener == null) {
            return;
        }

        if (work.isVerifyForEnable()) {
            listener.onVerifyPassword();
        } else {
            work.startFingerprintRequest();
        }
    }

    private void pauseWork(MBRFingerCycleWork work) {
        work.stopFingerprintRequest();
    }

    /**
     * The listener is not null-checked here because register already refused works without one. A
     * wrong password reports PASSWORD_ERROR and changes nothing.
     */
    private void verifyPassword(MBRFingerCycleWork work, String password) {
        MBRFingerCycleWork.IFingerListener listener = work.getListener();

        if (!PasswordManager.getInstance().checkPassword(password)) {
            listener.onAuthenticationFailed(MBRWalletError.PASSWORD_ERROR);
            return;
        }

        if (work.isVerifyForEnable()) {
            storePassword(work, password);
        } else {
            unlockWithPassword(work, password);
        }
    }

    /**
     * The password is stored before the request starts so that setupWithFingerprint can find it
     * when the fingerprint result arrives.
     */
    private void storePassword(MBRFingerCycleWork work, String password) {
        synchronized (passwordByWork) {
            passwordByWork.put(work, password);
        }
        work.startFingerprintRequest();
    }

    /**
     * Reads the string kept by unlockWithFingerprint and passes it as the first argument, with the
     * typed password as the second. If nothing was kept, updateFingerprintPassword treats the
     * empty first argument as a request to clear the fingerprint data. onExecute receives the kept
     * value, which may be null.
     */
    private void unlockWithPassword(MBRFingerCycleWork work, String newPassword) {
        MBRFingerCycleWork.IFingerListener listener = work.getListener();

        String oldPassword;

        synchronized (passwordByWork) {
            oldPassword = passwordByWork.get(work);
        }

        try {
            PasswordManager.getInstance().updateFingerprintPassword(oldPassword, newPassword);
        } catch (MBRWalletException e) {
            listener.onAuthenticationFailed(MBRWalletError.UNKNOWN_ERROR);
            return;
        }
        listener.onExecute(oldPassword);
    }

    /**
     * Turns the authenticated cipher into a Base64 string. Any exception is reported as
     * UNKNOWN_ERROR. Below API M the string is null.
     */
    private void onFingerprintSucceeded(MBRFingerCycleWork work, FingerprintManager.AuthenticationResult result) {
        if (work == null) {
            return;
        }

        if (work.getListener() == null) {
            return;
        }

        MBRFingerCycleWork.IFingerListener listener = work.getListener();

        String encryptedPassword = null;

        try {
            encryptedPassword = FingerprintCrypto.encryptCryptoObject(result);
        } catch (Exception e) {
            listener.onAuthenticationFailed(MBRWalletError.UNKNOWN_ERROR);
            return;
        }

        if (work.isVerifyForEnable()) {
            setupWithFingerprint(work, encryptedPassword);
        } else {
            unlockWithFingerprint(work, encryptedPassword);
        }
    }

    /**
     * The fingerprint string goes first and the password verified earlier goes second.
     * updateFingerprintPassword then stores the digest of the fingerprint string and that string
     * encrypted under the password, and re-keys the safe box to the fingerprint string.
     */
    private void setupWithFingerprint(MBRFingerCycleWork work, String encryptedPassword) {
        MBRFingerCycleWork.IFingerListener listener = work.getListener();

        String oldPassword;

        synchronized (passwordByWork) {
            oldPassword = passwordByWork.get(work);
        }

        try {
            PasswordManager.getInstance().updateFingerprintPassword(encryptedPassword, oldPassword);
        } catch (MBRWalletException e) {
            listener.onAuthenticationFailed(MBRWalletError.UNKNOWN_ERROR);
            return;
        }

        listener.onExecute(encryptedPassword);
    }

    /**
     * The fingerprint string is kept first, so that a later password fallback can bind it. With no
     * finger digest stored, or with a matching one, the unlock goes ahead. On a mismatch the
     * listener is asked for a password, and a correct one reaches unlockWithPassword, which
     * rebinds the stored finger data to this new string.
     */
    private void unlockWithFingerprint(MBRFingerCycleWork work, String encryptedPassword) {
        MBRFingerCycleWork.IFingerListener listener = work.getListener();

        synchronized (passwordByWork) {
            passwordByWork.put(work, encryptedPassword);
        }

        try {
            if (!PasswordManager.getInstance().hasFingerDigest()) {
                listener.onExecute(encryptedPassword);
                return;
            }
        } catch (MBRWalletException e) {
            Logger.log(e);
            listener.onAuthenticationFailed(MBRWalletError.UNKNOWN_ERROR);
            return;
        }

        if (PasswordManager.getInstance().checkFingerDigest(encryptedPassword)) {
            listener.onExecute(encryptedPassword);
            return;
        }

        listener.onVerifyPassword();
    }
}
