/*
 * Activity that reads a QR code, by camera scan or by picking an image, through QrcodeScannerX. It
 * returns the text to its caller as a RESULT_OK Intent extra under KEY. parse() decides whether a
 * result is rejected: an empty one keeps the activity open, and any other finishes it once through
 * onSuccess. The camera runs between onStart and onStop. Destruction, activity results and
 * permission results are forwarded to the scanner and PermissonManager.
 */
package zenratro.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.permission.PermissonManager;
import zenratro.view.ToastPro;

public class QrCodeScanActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "QrCodeScanActivity";
    public static final String KEY = "qrcode";
    private QrcodeScannerX mScanner;
    /**
     * Guards onSuccess so the result is set and finish() is called only once, even if further
     * results arrive before the activity closes.
     */
    protected boolean isFinished;
    
    private ToastPro toastPro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before content is set, so setContentView comes last in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toastPro = new ToastPro(this);
        
        mScanner = new QrcodeScannerX(this);
        QrCodeScanView rootView = mScanner.createScanView();
        mScanner.setOnScanListener(new QrcodeScannerX.OnScanListener() {
            @Override
            public boolean onScanResult(String result) {
                if(LibDebug.isLogOn) {
                    LogUtils.log(TAG, "onScanResult()", "result = "+result);
                    // The toast of the raw result appears only when logging is on.
                    toastPro.toastFast(result+"", 0);
                }
                //点状动画还原
                if (parse(result)) {
                    mScanner.startSpot();
                    return true;
                }
                onSuccess(result);
                return false;
            }

            @Override
            public void onPickResult(String result) {
                if(LibDebug.isLogOn) {
                    LogUtils.log(TAG, "onPickResult()", "result = "+result);
                    toastPro.toastFast(result+"", 0);
                }
                // A rejected picked result is dropped without restarting the animation.
                if (parse(result)) {
                    return;
                }
                onSuccess(result);
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                if(LibDebug.isLogOn) {
                    LogUtils.log(TAG, "onScanQRCodeOpenCameraError()", "");
                }
            }
        });
        setContentView(rootView);
    }

    /**
     * Returns true to reject a result; here only null or empty strings are rejected. Subclasses
     * can override this to reject more.
     */
    protected boolean parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return true;
        }
        return false;
    }

    private void onSuccess(String result) {
        if(isFinished) {
            return;
        }
        isFinished = true;
        Intent data = new Intent();
        data.putExtra(KEY, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened here and released in onStop, so it is held only while the activity
        // is visible.
        mScanner.startCamera();
        mScanner.startSpot();
    }

    @Override
    protected void onStop() {
        mScanner.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mScanner.onDestroy();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner sees each activity result and reports whether it handled it.
        if(mScanner.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also passes permission results, together with this activity, to PermissonManager.
        PermissonManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
