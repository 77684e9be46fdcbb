package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the phone's camera device: Robolectric's camera with two cameras, id 0 facing back
 * and id 1 facing front, mounted at 90 and 270 degrees. takePicture hands the JPEG callback the
 * bytes of the image file that the "camera.scene" system property names, the scene in front of
 * the lens; with none named it hands no bytes.
 */
@Implements(Camera.class)
public class ShadowSceneCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = cameraId == 0 ? 90 : 270;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        String scene = System.getProperty("camera.scene");
        byte[] picture;
        try {
            picture = scene == null ? new byte[0] : Files.readAllBytes(Paths.get(scene));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
