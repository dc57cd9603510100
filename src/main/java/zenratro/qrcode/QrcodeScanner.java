/*
 * Reads QR codes from a live camera preview one frame at a time, and also decodes an image picked
 * from the gallery. createScanView builds the view and registers a surface callback;
 * surfaceChanged or resume then opens and configures the camera, starts the preview and starts
 * autofocus. Each autofocus result schedules the next focus through a main-looper Handler, and the
 * first result after a preview start asks for a single preview frame. That frame is decoded on a
 * shared single-thread executor and posted back to the Handler, which passes the text to the
 * listener or asks for another frame. The camera, the Handler and the oneShotPending flag are
 * shared by these callbacks, and releaseCamera resets them all.
 */
package zenratro.qrcode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.StringUtils;
import zenratro.utils.VersionUtils;

/**
 * Receives the torch, camera-switch and album clicks from QrCodeScanView; the host forwards
 * resume, pause and onActivityResult so the camera follows the lifecycle and album picks get
 * decoded.
 */
public class QrcodeScanner implements QrCodeScanView.OnPanelListener {

    // -1 means: use the current or the default camera
    private int preferredFacing = -1;
    /**
     * Compared with preferredFacing in getCamera to decide whether the open camera can be kept
     * when a specific facing is preferred.
     */
    private int currentFacing;

    private Context context;
    private QrCodeScanView scanView;
    private SurfaceHolder surfaceHolder;
    private OnScanListener scanListener;

    private Camera camera;
    /**
     * Built lazily by getCameraController from the camera open at first use, then reused for
     * configuring, torch control and the preview resolution used for cropping.
     */
    private CameraConfigurator cameraController;
    /**
     * Set by surfaceCreated and cleared on surface destruction or camera release; isCameraAlive
     * needs it together with a non-null camera.
     */
    private boolean surfaceReady;

    /**
     * True from the moment a one-shot frame is requested until release or the next preview start;
     * autofocus callbacks only start the frame loop while it is false.
     */
    private boolean oneShotPending; // 如果识别二维码失败，继续下一帧识别

    /**
     * Created and used inside decodeFrame, which runs on the decode executor thread.
     */
    private MultiFormatReader reader;
    /**
     * One worker thread and an unbounded queue, so frame decodes and album decodes run one at a
     * time in submission order; the field is static, so every QrcodeScanner instance shares this
     * queue.
     */
    private static final Executor decodeExecutor = new ThreadPoolExecutor(1, 1,
            15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private boolean useCropRect = true; // 是否对图片裁剪。
    /**
     * Main-looper handler made on demand by getHandler and set to null by releaseHandler;
     * handleMessage drops messages while this field is null.
     */
    private Handler handler;

    private int autoFocusDelay = 1000;
    /**
     * Computed once at construction: 1000 / 2 = 500 ms after a failed focus, and it does not
     * follow later changes to autoFocusDelay.
     */
    private int retryFocusDelay = autoFocusDelay / 2;
    /**
     * Receives exactly one preview frame per requestOneShotFrame call and hands the bytes to the
     * decode executor, so decoding never blocks the thread that delivers camera callbacks.
     */
    private class OneShotPreviewCallback implements Camera.PreviewCallback {
        public void onPreviewFrame(final byte[] data, Camera camera) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "onPreviewFrame()", "one shot");
            try {
                // The size is read here, before the hand-off, so the decode task gets plain width
                // and height values along with the frame bytes.
                final Camera.Size size = camera.getParameters().getPreviewSize();
                final int width = size.width;
                final int height = size.height;
                // Captured now; a result posted to a handler that has since been released is
                // dropped in handleMessage while the field is null.
                final Handler target = getHandler();
                decodeExecutor.execute(new Runnable() {
                    public void run() {
                        final String result = decodeFrame(data, width , height);
                        Handler handler = target;
                        if (handler == null) return;
                        // The result may be null when no code was found; handleDecodeResult then
                        // requests the next frame.
                        handler.obtainMessage(Message_SCAN, result).sendToTarget();
                    }
                });
            } catch (Exception e) {
                // No decode is posted when this fails, and oneShotPending stays true, so the frame
                // loop stays stopped until reconnectCamera clears the flag.
                if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "onPreviewFrame()", "Exception: " + e);
            }
        }        
    }
     
    /**
     * Only stores the context; the camera is not touched until createScanView and a surface exist.
     */
    public QrcodeScanner(Context context) {
        this.context = context;        
    }
    
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                // Every message is handled on the main thread, so listener callbacks, autofocus
                // restarts and frame requests all run there.
                @Override
                public void handleMessage(Message message) {
                    if (message == null) return;
                    if (handler == null) return; // 已被释放
                    
                    switch (message.what) {
                    // Posted by autoFocusCallback after a delay, which makes focusing a loop:
                    // focus, wait 1000 or 500 ms, focus again.
                    case Message_FOCUS: {
                        if (camera != null) camera.autoFocus(autoFocusCallback);
                        break;
                    }
                    case Message_NOTIFY: {
                        requestOneShotFrame();
                        break;
                    }
                    // A frame decode result, which may be null; statistics are logged after each
                    // frame when logging is on.
                    case Message_SCAN: {
                        String result = (String) message.obj;
                        handleDecodeResult(result);
                        if (LibDebug.isLogOn) logStatistics();
                        break;
                    }
                    // The album result is passed on as it is, including null when the image held
                    // no readable code.
                    case Message_SCAN_PICK: {
                        if (scanListener != null)  {
                            String result = (String) message.obj;
                            scanListener.onPickResult(result);
                        }
                        break;
                    }
                    }// End switch
                }
            };
        }
        return handler;
    }

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = getHandler();
            if (handler == null) return;
            
            if (success) {
                handler.sendEmptyMessageDelayed(Message_FOCUS, autoFocusDelay);
            } else {
                handler.sendEmptyMessageDelayed(Message_FOCUS, retryFocusDelay);
            }
            
            // oneShotPending is cleared only on release or when the preview restarts, so only the
            // first autofocus result after (re)starting the preview starts decoding. After that,
            // handleDecodeResult requests each following frame.
            if (!oneShotPending) {
                requestOneShotFrame();
            }
        }
    };
    
    /** 识别结果监听器 */
    public void setOnScanListener(OnScanListener listener) {
        // The listener is read on the main thread when results arrive; it may be null, in which
        // case frame scanning stops after the first success.
        this.scanListener = listener;
    }
    
    /**
     * Returns the view already made on later calls, and null if building the view throws. Album
     * support is offered only when the context is an Activity, because onExploreClick needs
     * startActivityForResult.
     */
    public QrCodeScanView createScanView() {
        if (scanView != null) return scanView;
        
        try {
            scanView = new QrCodeScanView(context);
            scanView.setAlbumSupported(context instanceof Activity);
            scanView.setOnPanelListener(this);        
            
            surfaceHolder = scanView.getCameraPreview().getHolder();
            // Needed for camera preview surfaces before Android 3.0; later versions set this type
            // automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Registering here lets surfaceChanged open the camera once the surface has a size.
            addSurfaceCallback();
            return scanView;
        } catch (Exception e) {
            return null;
        }
    }

    public void onTorchToggleClick(boolean on) {
        // Clicks are ignored unless the camera is open, the surface is ready and the device
        // reports a flash.
        if (!isFlashAvailable()) return;
        if (on) {
            getCameraController().openTorch(camera);
        } else {
            getCameraController().closeTorch(camera);
        }
    }

    public void onCameraSwitchClick(boolean on) {
    }
    
    private boolean isFlashAvailable() {
        return isCameraAlive() &&
        context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void onExploreClick() {
        // The picker result returns through onActivityResult under request code 65535, which the
        // host must forward.
        if (!(context instanceof Activity)) return;
        
        Intent intent_picker = new Intent(Intent.ACTION_PICK);
        intent_picker.setType("image/*");
        ((Activity)context).startActivityForResult(intent_picker, 65535);
    }
    
    /**
     * Returns true whenever the request code is 65535, even when the user cancelled or no image
     * came back, so the caller can treat the result as consumed; onPickResult is only called once
     * a path was found.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 65535) {
            if (Activity.RESULT_OK != resultCode) return true;
            if (intent == null) return true;

            Uri uri = intent.getData();
            if (uri == null) return true;

            final String path = getImagePath(uri);
            if (path == null) return true;

            // Runs on the same executor as frame decodes, so it waits behind any frame decode
            // already queued.
            decodeExecutor.execute(new Runnable() {
                public void run() {
                    long t = System.currentTimeMillis();
                    String result = QRCodeDecoder.syncDecodeQRCode(path);
                    if (LibDebug.isLogOn) {
                        long d = System.currentTimeMillis() - t;
                        if (result == null) {
                            pickFailCount++;
                            pickFailTimeTotal += d;
                        } else {
                            pickSuccessCount++;
                            pickSuccessTimeTotal += d;
                        }
                        logStatistics();
                    }
                    
                    // The handler is made on demand, as for camera frames: the pick comes back
                    // while the camera reopens, before its first autofocus has made one (or with
                    // no camera at all).
                    Handler handler = getHandler();
                    if (handler == null) return;
                    handler.obtainMessage(Message_SCAN_PICK, result).sendToTarget();
                }
            });
            return true;
        }
        return false;
    }

    private String getImagePath(Uri uri) {
        // Non-content URIs, such as file URIs, give the path directly; content URIs are resolved
        // through the MediaStore DATA column. The result is null when the query fails or returns
        // no row, and the cursor is closed in every case.
        if (!"content".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "getImagePath()", "Exception: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Reports a camera failure as a null scan result; the listener's return value is ignored here.
     */
    public void onCameraError() {
        if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "onCameraError()", "");
        if (scanListener != null) {
            scanListener.onScanResult(null);
        }
    }

    /**
     * surfaceChanged does the actual connect because it arrives after surfaceCreated and again on
     * each size change; surfaceDestroyed releases the camera and unregisters this callback.
     */
    private class SurfaceHolderCallback implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder holder) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "surfaceCreated()", "holder = " + holder);
            surfaceReady = true;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "surfaceDestroyed()", "holder = " + holder);
            releaseCamera();
            surfaceReady = false;
            removeSurfaceCallback();
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "surfaceChanged()", "holder = " + holder + ", format = " + format + ", " + width + "x" + height);
            reconnectCamera(holder);
        }
    }

    private SurfaceHolderCallback surfaceCallback;

    private void addSurfaceCallback() {
        // The null check keeps at most one callback registered, so reconnectCamera can call this
        // every time.
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceHolderCallback();
            surfaceHolder.addCallback(surfaceCallback);
        }
    }

    private void removeSurfaceCallback() {
        if (surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceCallback = null;
        }
    }

    public void resume() {
        if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "resume()", "");
        // Returns early when the camera and surface are already live; otherwise it registers the
        // callback again and reopens the camera on the existing holder.
        if (isCameraAlive()) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "resume()", "isCameraAlive");
            return;
        }
        reconnectCamera(surfaceHolder);
    }
    
    public void pause() {
        if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "pause()", "");
        // Release is complete, so the next resume or surfaceChanged opens and configures the
        // camera again.
        releaseCamera();
    }

    private void releaseCamera() {
        try {
            // The handler goes first, so queued focus messages are removed and late decode results
            // are dropped before the camera disappears.
            releaseHandler();
            if (camera != null) {
                if (LibDebug.isLogOn) LogUtils.logi("QrcodeScanner", "releaseCamera()", "");
                // Autofocus and the one-shot callback are cleared before stopping, so no callback
                // reaches a camera that has been released.
                camera.cancelAutoFocus();
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                camera.setPreviewDisplay(null);
                camera.release();
                camera = null;
                // Cleared so the first autofocus after the next reconnect restarts the frame loop.
                oneShotPending = false;
                surfaceReady = false;
            }
            // Removed so the next reconnectCamera registers a fresh callback.
            removeSurfaceCallback();
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "releaseCamera()", "Exception: " + e);
        }
    }

    /**
     * Gets or opens a configured camera, reports failure to the listener through onCameraError,
     * then restarts preview and autofocus. Any exception during the restart releases everything.
     */
    private void reconnectCamera(SurfaceHolder holder) {
        if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "reconnect2Camera()", "");
        addSurfaceCallback(); // can be allowed to repeat add

        // 获取Camera
        long t = System.currentTimeMillis();
        camera = getCamera();
        if (LibDebug.isLogOn) {
            long d = System.currentTimeMillis() - t;
            LogUtils.log("QrcodeScanner", "reconnect2Camera()", "getCamera: " + StringUtils.formatDuration(d));
        }
        if (camera == null) {
            onCameraError();
            return;
        }

        try {
            camera.stopPreview(); // may be no need
            // Reset before the preview starts, so the first autofocus result requests a frame.
            oneShotPending = false;
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "reconnect2Camera()", "Exception2: " + e);
            releaseCamera();
        }
    }
    
    /**
     * Only focus and notify messages are removed; scan and pick messages stay queued and are
     * dropped by the null check in handleMessage.
     */
    private void releaseHandler() {
        if (handler != null) {
            if (LibDebug.isLogOn) LogUtils.logi("QrcodeScanner", "releaseLooper()", "");
            handler.removeMessages(Message_FOCUS);
            handler.removeMessages(Message_NOTIFY);
            handler = null; 
        }   
    } 

    private boolean isCameraAlive() {
        return (camera != null && surfaceReady);
    }

    /* If set preferred, switch camera */
    private Camera getCamera() {
        // With preferredFacing -1, the open camera is kept or the default one is opened, and it is
        // configured on every call. Otherwise a camera with the matching facing is kept, and a
        // different one is released before the preferred facing is opened. On any exception
        // everything is released and null is returned.
        try {
            if (preferredFacing == -1) { // current camera or default camera
                if (camera == null) {
                    camera = openDefaultCamera();
                }
                configureCamera(camera);
                return camera;
            }

            if (camera != null && currentFacing == preferredFacing) {
                return camera;// old
            }

            if (camera != null) {
                // Releasing also drops the handler and the surface callback, which reconnectCamera
                // registers again.
                releaseCamera();// release old immediately
            }
            camera = openCamera(preferredFacing);
            configureCamera(camera);
            return camera;
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "getCamera()", "Exception: " + e);
            releaseCamera();
            return null;
        }
    }

    private void configureCamera(Camera camera) {
        // Only the argument's null check uses the parameter; the field is configured, and
        // getCamera has already assigned the same camera to it.
        if (camera == null) return;
        getCameraController().configure(this.camera);
    }

    private CameraConfigurator getCameraController() {
        // Initialised from whichever camera is open at first use and not rebuilt when the camera
        // changes.
        if (cameraController == null) {
            cameraController = new CameraConfigurator(context);
            cameraController.initFromCamera(camera);
        }
        return cameraController;
    }

    /** Only support Android2.3 or upper */
    @TargetApi(9)
    private boolean hasCamera(int cameraFacing) {
        // Scans every camera's info for the given facing; returns false when none matches or the
        // query throws.
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) return true;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "hasCamera(cameraFacing)", "Exception: " + e);
        }
        return false;
    }

    /** Note: Camera.open() will fail if the camera is already open or
     * no camera do exist */
    private Camera openDefaultCamera() {
        // Prefers the back camera, then the front camera, and returns null when neither exists or
        // opening throws, for example while another client holds the camera. Before Gingerbread,
        // Camera.open() takes the first back-facing camera.
        try {
            if (VersionUtils.hasGingerbread()) {
                if (hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    return Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else if (hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    return Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    return null;
                }
            } else {
                return Camera.open();
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "openCamera()", "Exception:" + e);
            return null;
        }
    }

    /**
     * On versions before Gingerbread, the facing is ignored and the default camera is opened.
     */
    private Camera openCamera(int cameraFacing) {
        try {
            if (VersionUtils.hasGingerbread()) {
                if (hasCamera(cameraFacing)) {
                    return Camera.open(cameraFacing);
                } else {
                    return null;
                }
            } else {
                return Camera.open();
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "openCamera(facing)", "Exception: " + e);
            return null;
        }
    }

    private void requestOneShotFrame() {
        // Does nothing without a camera; otherwise the camera delivers its next preview frame once
        // to a new callback and then drops it.
        if (camera == null) return;
        oneShotPending = true;
        camera.setOneShotPreviewCallback(new OneShotPreviewCallback());
    }

    private void handleDecodeResult(String result) {
        // A null result asks for another frame at once, so the loop keeps running frame by frame
        // until a code is read.
        if (result == null) {
            if (LibDebug.isLogOn) failCount++;
            requestOneShotFrame();
            return;
        }

        if (LibDebug.isLogOn) successCount++;
        
        if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "oneShotCallback()", "result = " + result);
        // When the listener returns false, or there is no listener, no frame is requested and
        // oneShotPending stays true, so scanning stops until the preview restarts.
        if (scanListener != null && scanListener.onScanResult(result)) {
            requestOneShotFrame();
        }
    }

    /**
     * Runs on the decode executor thread. It crops the frame to the rectangle the scan view
     * reports for the preview resolution, binarizes the luminance bytes, and returns the decoded
     * text or null. ZXing reports "no code found" by throwing, which the catch turns into null.
     */
    private String decodeFrame(byte[] data, int width, int height) {
        // 将二维码图片跟背景(四周)分开。
        long t = System.currentTimeMillis();
        
        String result = null;
        try {
            Rect rect = null;
            if (useCropRect) {
                rect = scanView.getCropRect(getCameraController().getPreviewResolution(), width, height);
                if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "decodeQrCode()", "rect = " + rect + " @" + width + "x" + height + "@" + (width * height) + "@" + data.length);                
            }
            
            PlanarYUVLuminanceSource s = null;
            // A null rectangle, from getCropRect or with cropping off, falls back to the whole
            // width by height frame.
            if (rect != null) {
                s = new PlanarYUVLuminanceSource(data, width, height, 
                        rect.left, rect.top, rect.width(), rect.height(),
                        false);
            } else {
                // 不裁剪：使用整帧
                s = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);                
            }
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(s));
            // decodeWithState keeps the hints set in getReader, where decode(image) would clear
            // them on every call.
            Result r = getReader().decodeWithState(binaryBitmap);
            if (r != null) {
               result = r.getText(); 
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("QrcodeScanner", "decodeQrCode()", "Exception: " + e);
            result = null;
        } finally {
            // Clears reader state so one frame's data does not affect the next decode.
            getReader().reset();
        }

        if (LibDebug.isLogOn) {
            long d = System.currentTimeMillis() - t;
            LogUtils.log("QrcodeScanner", "decodeQrCode()", "spent = " + StringUtils.formatDuration(d));
            if (result == null) {
                // These totals pair with the counters in handleDecodeResult to give average times
                // per frame.
                failTimeTotal += d;
            } else {
                successTimeTotal += d;
            }
        }
        return result;
    }

    private MultiFormatReader getReader() {
        if (reader == null) {
            // Hints come from QRCodeDecoder, so camera frames and album images use the same
            // decoding settings.
            reader = new MultiFormatReader();
            reader.setHints(QRCodeDecoder.HINTS);
        }
        return reader;
    }

    /**
     * Frame statistics, updated only while logging is on; counts change on the main thread and
     * times on the decode thread.
     */
    private int successCount;
    private int failCount;
    private long successTimeTotal;
    private long failTimeTotal;

    /**
     * Album statistics, all updated on the decode executor thread.
     */
    private int pickSuccessCount;
    private int pickFailCount;
    private long pickSuccessTimeTotal;
    private long pickFailTimeTotal;

    /**
     * Each average is logged only when its count is non-zero, which avoids division by zero. For
     * example, 4 successes totalling 200 ms log avg_s = 50 ms.
     */
    private void logStatistics() {
        if (LibDebug.isLogOn) {
            LogUtils.log("QrcodeScanner", "logAvg()", "count_s = " + successCount);
            LogUtils.log("QrcodeScanner", "logAvg()", "count_f = " + failCount);
            if (successCount > 0) LogUtils.log("QrcodeScanner", "logAvg()", "avg_s = " + StringUtils.formatDuration(successTimeTotal / successCount));
            if (failCount > 0) LogUtils.log("QrcodeScanner", "logAvg()", "avg_f = " + StringUtils.formatDuration(failTimeTotal / failCount));
            if (successCount + failCount > 0) {
                LogUtils.log("QrcodeScanner", "logAvg()", "avg = " + StringUtils.formatDuration((successTimeTotal + failTimeTotal) / (successCount + failCount)));
            }
            
            LogUtils.log("QrcodeScanner", "logAvg()", "countf_s = " + pickSuccessCount);
            LogUtils.log("QrcodeScanner", "logAvg()", "countf_f = " + pickFailCount);
            if (pickSuccessCount > 0) LogUtils.log("QrcodeScanner", "logAvg()", "avgf_s = " + StringUtils.formatDuration(pickSuccessTimeTotal / pickSuccessCount));
            if (pickFailCount > 0) LogUtils.log("QrcodeScanner", "logAvg()", "avgf_f = " + StringUtils.formatDuration(pickFailTimeTotal / pickFailCount));
            if (pickSuccessCount + pickFailCount > 0) {
                LogUtils.log("QrcodeScanner", "logAvg()", "avgf = " + StringUtils.formatDuration((pickSuccessTimeTotal + pickFailTimeTotal) / (pickSuccessCount + pickFailCount)));
            }
        }
    }

    public interface OnScanListener {
        /** @return true to keep scanning */
        public boolean onScanResult(String result);
        
        /**
         * Called on the main thread with the decoded text, or with null when the picked image held
         * no readable code.
         */
        public void onPickResult(String result);
    }

    /**
     * Message codes for the main-thread handler; FOCUS and NOTIFY are removed on release, while
     * SCAN and SCAN_PICK are dropped by the null check in handleMessage.
     */
    private static final int Message_FOCUS = 1;
    private static final int Message_NOTIFY = 2;
    private static final int Message_SCAN = 3;
    private static final int Message_SCAN_PICK = 4;
    
}
