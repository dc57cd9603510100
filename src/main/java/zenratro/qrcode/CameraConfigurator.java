/*
 * Sets up the camera in two steps. initFromCamera reads the display rotation, the screen size and
 * the supported preview sizes, and stores the chosen preview size and orientation in fields.
 * configure later writes them, with a focus mode, to the camera. init and applyParams are aliases
 * of these two steps, and every camera call is wrapped so a failure is only logged and earlier
 * values stay in place.
 */
package zenratro.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * Works out once, from the screen and the camera, the preview size closest to the screen's shape
 * and the rotation that shows the preview upright, then applies them (with continuous or auto
 * focus) to the camera. Also switches the torch.
 */
public class CameraConfigurator {

    private final Context context;
    /**
     * Null until initFromCamera finds a size; while it is null, configure leaves the camera's own
     * preview size.
     */
    private Camera.Size previewSize;
    /**
     * Used as is when initFromCamera was never called or failed before computing the orientation.
     */
    private int displayOrientation = 90;

    public CameraConfigurator(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen and the camera's preview sizes. A null camera leaves the defaults.
     */
    public void initFromCamera(Camera camera) {
        if (camera == null) return;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point screen = new Point();
            display.getSize(screen);
            // Computed before the preview size, so it is kept even when the size lookup throws.
            displayOrientation = computeDisplayOrientation(display.getRotation());
            // Preview sizes are given in the sensor's landscape terms.
            int longSide = Math.max(screen.x, screen.y);
            int shortSide = Math.min(screen.x, screen.y);
            previewSize = findBestPreviewSize(camera.getParameters().getSupportedPreviewSizes(), longSide, shortSide);
            if (LibDebug.isLogOn) LogUtils.log("CameraConfigurator", "initFromCamera()",
                    "screen = " + screen.x + "x" + screen.y + ", orientation = " + displayOrientation
                            + (previewSize == null ? "" : ", preview = " + previewSize.width + "x" + previewSize.height));
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("CameraConfigurator", "initFromCamera()", "Exception: " + e);
        }
    }

    public void init(Camera camera) {
        initFromCamera(camera);
    }

    /**
     * Sets the preview size, focus mode and display orientation found by initFromCamera.
     */
    public void configure(Camera camera) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Calling configure without initFromCamera still sets the focus mode and an
            // orientation of 90.
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // Auto focus wins when both modes exist, continuous picture is the fallback, and
                // with neither the mode is left alone.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation);
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("CameraConfigurator", "configure()", "Exception: " + e);
        }
    }

    public void applyParams(Camera camera) {
        configure(camera);
    }

    /**
     * The rotation, in degrees, that turns the preview frames upright on the screen (0, 90, 180
     * or 270): with 90, a frame's width runs along the view's height, which is how
     * QrCodeScanView.getCropRect maps its scan box into the frame.
     */
    public int getPreviewResolution() {
        // Returns the stored orientation, which is 90 until initFromCamera computes another.
        return displayOrientation;
    }

    public void openTorch(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeTorch(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(Camera camera, String mode) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A flash mode that is unsupported or missing is skipped silently, so the torch calls
            // do nothing on a camera without flash.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("CameraConfigurator", "setFlashMode(" + mode + ")", "Exception: " + e);
        }
    }

    /**
     * The back camera's (else the first camera's) mounting angle against the screen rotation.
     */
    private static int computeDisplayOrientation(int rotation) {
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        // With no camera info, a sensor mounted at 90 is assumed: screen rotation 0 gives 90, and
        // rotation 90 gives 0.
        if (count == 0) {
            return (90 - degrees + 360) % 360;
        }
        boolean found = false;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                found = true;
                break;
            }
        }
        if (!found) {
            // After a loop that finds no back camera, info holds the last camera, so camera 0 is
            // read again.
            Camera.getCameraInfo(0, info);
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the angle is negated: mount 270 with rotation 0 gives
            // (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera, mount 90 with rotation 90 gives 0, and with rotation 270 gives 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The size whose shape is closest to the screen's, the larger one on a tie.
     */
    private static Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int longSide, int shortSide) {
        if (sizes == null || sizes.isEmpty() || shortSide <= 0) return null;
        float screenRatio = (float) longSide / shortSide;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int w = Math.max(size.width, size.height);
            int h = Math.min(size.width, size.height);
            // A size with a zero side is skipped, which avoids dividing by zero.
            if (h == 0) continue;
            float diff = Math.abs((float) w / h - screenRatio);
            // To win on shape, a size must beat the current best ratio by more than 0.01; within
            // 0.01, the larger area wins. On a 1920x1080 screen, 1280x720 and 1920x1080 both match
            // exactly and 1920x1080 is kept, while 640x480, about 0.44 off, loses.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
