/*
 * Wraps the scanner with lifecycle calls: startCamera and stopCamera map to resume and pause, and
 * onDestroy also stops the scan line and drops both listener references.
 */
package zenratro.qrcode;

import android.content.Context;

/**
 * QrcodeScanner with the calls an activity makes through its life: the camera runs between
 * startCamera and stopCamera, startSpot restarts the scan line, and a camera that cannot be
 * opened is reported through onScanQRCodeOpenCameraError.
 */
public class QrcodeScannerX extends QrcodeScanner {

    public interface OnScanListener extends QrcodeScanner.OnScanListener {
        void onScanQRCodeOpenCameraError();
    }

    /**
     * Set only when the base class calls createScanView, so before then startSpot and onDestroy
     * leave the scan line alone.
     */
    private QrCodeScanView view;
    /**
     * Kept apart from the base listener because only this type has the open-camera error callback.
     */
    private OnScanListener listener;

    public QrcodeScannerX(Context context) {
        super(context);
    }

    @Override
    public QrCodeScanView createScanView() {
        view = super.createScanView();
        return view;
    }

    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
        // The base class still gets the same object for its own callbacks.
        super.setOnScanListener(listener);
    }

    public void startCamera() {
        resume();
    }

    public void stopCamera() {
        pause();
    }

    /**
     * Restarts the scan line from the top.
     */
    public void startSpot() {
        if (view != null) {
            view.stopAnimation();
            view.startAnimation();
        }
    }

    public void onDestroy() {
        pause();
        if (view != null) {
            view.stopAnimation();
        }
        listener = null;
        super.setOnScanListener(null);
    }

    @Override
    public void onCameraError() {
        if (listener != null) {
            listener.onScanQRCodeOpenCameraError();
        } else {
            // Without a listener of this type the base class's own handling runs.
            super.onCameraError();
        }
    }
}
