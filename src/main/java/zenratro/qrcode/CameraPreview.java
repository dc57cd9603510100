/*
 * A SurfaceView subclass that adds no behaviour of its own and offers only the context
 * constructor.
 */
package zenratro.qrcode;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the camera draws its preview on; QrcodeScanner hands its holder to the camera.
 */
public class CameraPreview extends SurfaceView {

    public CameraPreview(Context context) {
        super(context);
    }
}
