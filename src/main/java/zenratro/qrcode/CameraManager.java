/*
 * Applies camera parameters through a single CameraConfigurator. It is created and initialised
 * from the first camera passed in; later calls reuse it and only call applyParams on the new
 * camera.
 */
package zenratro.qrcode;

import android.content.Context;
import android.hardware.Camera;

/**
 * 管理相机
 */
public class CameraManager {

    private CameraConfigurator configurator;

    public void setCameraParams(Context context, Camera camera) {
        CameraConfigurator configurator = getConfigurator(context, camera);
        configurator.applyParams(camera);
    }

    private CameraConfigurator getConfigurator(Context context, Camera camera) {
        if(configurator == null) {
            configurator = new CameraConfigurator(context);
            configurator.init(camera);
        }
        return configurator;
    }
}
