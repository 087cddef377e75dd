/*
 * Drives the camera flash as a torch through the android.hardware.Camera API, sharing one static
 * Camera and a public flashOn flag. getInstance tries to open the camera once, and setTorch opens
 * it again if that failed. setTorch then switches the flash mode and starts or stops a preview on
 * a throwaway SurfaceTexture, telling an optional TorchListener the outcome.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

public class FlashlightController {
    private static Camera camera;
    public static boolean flashOn;
    private static FlashlightController instance;

    public static FlashlightController getInstance() {
        if (instance == null) {
            instance = new FlashlightController();
            openCamera();
        }
        return instance;
    }

    public static Boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private static void openCamera() {
        if (camera == null) {
            try {
                flashOn = false;
                camera = Camera.open();
            } catch (RuntimeException e) {
                // An open failure is only printed; camera stays null until setTorch retries, where
                // a failure is not caught.
                e.printStackTrace();
            }
        }
    }

    public void setTorch(boolean newState, TorchListener listener) {
        if(camera == null){
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        if (newState) {
            // turn the light on

            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);

            try {
                // A preview surface is attached before startPreview; if that fails the listener
                // hears onTorchOff and flashOn keeps its old value.
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                if (listener != null) {
                    listener.onTorchOff();
                }
                return;
            }
            if (listener != null) {
                listener.onTorchOn();
            }
            camera.startPreview();
            flashOn = true;
        } else {
            // The off callback runs before the hardware is switched off.
            if (listener != null) {
                listener.onTorchOff();
            }
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            flashOn = false;
        }
    }


    public interface TorchListener {
        void onTorchOff();

        void onTorchOn();
    }
}
