package util;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Opens the device's cameras and tells how each is mounted and how far to turn its preview.
 */
public class CameraHelper {

    public CameraHelper(Activity activity) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    /**
     * Fills cameraInfo with the facing and mounting orientation that the camera itself reports.
     */
    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Degrees to turn the preview so that it stands upright on the display. Surface.ROTATION_0..270
     * are 0..3, so the display's rotation is 90 times that. A front camera's preview is mirrored,
     * so its turn is taken the other way round.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
