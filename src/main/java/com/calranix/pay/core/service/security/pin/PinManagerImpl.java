/*
 * Keeps a PIN as a hash and checks entries against it, leaving storage of the hash, the enabled
 * flag and a retry counter to PinCache. setPin and verifyPin both go through hashPin, so a PIN
 * matches only when hashed the same way both times. A failed hash leaves the stored hash unchanged
 * on set and counts as a mismatch on verify.
 */
package com.calranix.pay.core.service.security.pin;

import android.util.Base64;

import com.jalsavex.smart.commons.util.logger.Logger;

import zenratro.codec.digest.Digest;

public class PinManagerImpl implements PinManager {

    @Override
    public boolean isPinEnabled() {
        return PinCache.loadPinEnabled();
    }

    @Override
    public void setPinEnabled(boolean enable) {
        PinCache.savePinEnabled(enable);
    }

    @Override
    public void setPin(String pin) {
        String pinHash = hashPin(pin);
        if (pinHash == null) {
            return;
        }
        PinCache.savePinHash(pinHash);
    }

    public void setRetryCount(int count) {
        PinCache.saveRetryCount(count);
    }

    @Override
    public int getRetryCount() {
        return PinCache.loadRetryCount();
    }

    @Override
    public void incrementRetryCount() {
        // An unsaved count reads as Integer.MAX_VALUE; it stays there rather than wrap negative.
        int count = getRetryCount();
        setRetryCount(count < Integer.MAX_VALUE ? count + 1 : count);
    }

    @Override
    public void resetRetryCount() {
        setRetryCount(0);
    }

    @Override
    public boolean verifyPin(String pin) {
        String pinHash = hashPin(pin);

        // 未求出hash，返回不相等
        if (pinHash == null) {
            return false;
        }

        String pinRef = PinCache.loadPinHash();
        // A missing stored hash (null) compares unequal, so verification fails.
        return pinHash.equals(pinRef);
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256, then Base64-encodes them without padding or line
     * breaks. Any exception, including one from a null pin, is logged and yields null.
     */
    private static String hashPin(String pin) {
        try {
            byte[] hash = Digest.sha256(pin.getBytes("UTF-8"));
            return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}
