/*
 * Wraps one FingerprintRequest together with a mode and the caller's IFingerListener. The library
 * callbacks are adapted in buildFingerListener and forwarded to the listener, while failures in
 * construction, start or stop all surface as onUnavailable. Instances are made through Builder and
 * driven by FingerCycleManager, which reads the mode to choose between enabling fingerprint and
 * unlocking with it.
 */
package com.calranix.wallet.core.service.security;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.calranix.network.frame.exception.IMBRError;

import zenratro.app.App;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.security.fingerprint.FingerprintRequest;
import zenratro.security.fingerprint.OnFingerprintListener;

@TargetApi(Build.VERSION_CODES.M)
public final class MBRFingerCycleWork {

    /**
     * FingerCycleManager treats MODE_VERIFY_FINGERPRINT as enable mode. Any other value, including
     * MODE_VERIFY_FINGERPRINT_USING, takes the unlock branch.
     */
    public static final int MODE_VERIFY_FINGERPRINT = 1;
    public static final int MODE_VERIFY_FINGERPRINT_USING = 2;

    private FingerprintRequest mFingerRequest;
    private IFingerListener mListener;
    private OnFingerprintListener mFingerListener;

    /**
     * This is only a default, because the constructor always overwrites it.
     */
    private int mMode = MODE_VERIFY_FINGERPRINT;

    /**
     * If creating the request throws, mFingerRequest and mFingerListener stay null, the listener
     * gets onUnavailable, and the object is still returned. Later start or stop calls then fail
     * inside their own try blocks and report onUnavailable again.
     */
    private MBRFingerCycleWork(IFingerListener listener, int mode) {
        try {
            mListener = listener;
            mMode = mode;
            mFingerRequest = new FingerprintRequest(App.getAppContext(), FingerprintCrypto.getPeanutPrefix(), new byte[0]);
            mFingerListener = buildFingerListener();
        } catch (Exception e) {
            if (mListener == null)
                return;
            mListener.onUnavailable();
        }
    }

    /**
     * Any exception is logged when LibDebug.isLogOn and then becomes onUnavailable.
     */
    protected void startFingerprintRequest() {
        try {
            mFingerRequest.startRequest(mFingerListener);
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("MBRFingerCycleWork", "startFingerprintRequest()", "Exception: " + e);
            if (mListener == null)
                return;
            mListener.onUnavailable();
        }
    }

    /**
     * Called on pause, on unregister and after a success. A failed stop is also reported as
     * onUnavailable.
     */
    protected void stopFingerprintRequest() {
        try {
            mFingerRequest.stopRequest();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("MBRFingerCycleWork", "stopFingerprintRequest()", "Exception: " + e);
            if (mListener == null)
                return;
            mListener.onUnavailable();
        }
    }

    protected IFingerListener getListener() {
        return mListener;
    }

    public boolean isVerifyForUsing() {
        return mMode == MODE_VERIFY_FINGERPRINT_USING;
    }

    public boolean isVerifyForEnable() {
        return mMode == MODE_VERIFY_FINGERPRINT;
    }

    private OnFingerprintListener buildFingerListener() {
        return new OnFingerprintListener() {

            @Override
            public void onNotAvailable() {
                if (mListener == null)
                    return;
                mListener.onUnavailable();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (mListener == null)
                    return;
                mListener.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (mListener == null)
                    return;
                mListener.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The request is stopped before the success is forwarded, so one success ends this
                // request.
                stopFingerprintRequest();
                if (mListener == null)
                    return;
                mListener.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                if (mListener == null)
                    return;
                // A null error marks an unrecognised finger, unlike the manager's failures, which
                // pass an MBRWalletError.
                mListener.onAuthenticationFailed(null);
            }
        };
    }

    /**
     * FingerCycleManager calls onVerifyPassword to ask for a password, and onExecute to hand back
     * the resulting secret string.
     */
    public interface IFingerListener {

        void onVerifyPassword();

        void onExecute(String password);

        void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);

        void onAuthenticationError(int errorCode, CharSequence errString);

        void onAuthenticationHelp(int helpCode, CharSequence helpString);

        void onAuthenticationFailed(IMBRError error);

        void onUnavailable();
    }

    /**
     * The only public way to create a work. It passes any mode through unchecked.
     */
    public static class Builder {

        public MBRFingerCycleWork build(MBRFingerCycleWork.IFingerListener listener, int mode) {
            return new MBRFingerCycleWork(listener, mode);
        }
    }
}
