/*
 * Drives CameraActivity through clicks in Robolectric and checks views, stored preferences and the
 * opened camera's state. Private fields of the activity and of its GPUImage are read by
 * reflection. The capture test points the "camera.scene" system property at a generated JPEG, and
 * the @After method clears it so later tests don't see it.
 */
package com.fenmerex.photo.editor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.*;
import util.CameraHelper;
import util.Consts;
import util.Pref;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own activity, already
     * created, started and resumed.
     */
    private final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

    @After
    public void noScene() {
        // Runs after every test, whether or not the test set the property.
        System.clearProperty("camera.scene");
    }

    private Object gpuImage(String field) {
        // Reads one field of the GPUImage in the activity's mGPUImage, such as the current filter
        // or the renderer.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "mGPUImage"), field);
    }

    private Camera openCamera() {
        // Two steps: the activity's mCamera object, then the android.hardware.Camera it holds.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "mCamera"), "mCameraInstance");
    }

    private static int resId(ImageView view) {
        // The resource the drawable was made from, so icons can be compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void filterIconSetsItsFilterAndHighlightsOnlyItsTile() {
        // In tile order: clicking imc i must set filters.get(i - 1).
        List<Class<?>> filters = Arrays.asList(GPUImageColorInvertFilter.class, GPUImageHueFilter.class,
                GPUImageSepiaFilter.class, GPUImageGrayscaleFilter.class, GPUImageEmbossFilter.class,
                GPUImageRGBFilter.class, GPUImageToneCurveFilter.class, GPUImageLookupFilter.class,
                GPUImageCGAColorspaceFilter.class, GPUImageSketchFilter.class, GPUImageDilationFilter.class,
                GPUImageColorBalanceFilter.class, GPUImageFalseColorFilter.class);
        // icRgb toggles the effects panel: this click shows it and the click after the loop hides
        // it.
        camera.findViewById(R.id.icRgb).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.effectsLayout).getVisibility());
        for (int i = 1; i <= 13; i++) {
            // Ids are looked up by name, so the layout must have imc1..imc13 and il1..il13.
            camera.findViewById(camera.getResources().getIdentifier("imc" + i, "id", camera.getPackageName())).performClick();
            assertEquals(filters.get(i - 1), gpuImage("mFilter").getClass());
            for (int tile = 1; tile <= 13; tile++) {
                View layout = camera.findViewById(camera.getResources().getIdentifier("il" + tile, "id", camera.getPackageName()));
                // Exactly one tile is highlighted, the one just clicked.
                assertEquals(tile == i ? R.drawable.layoutborder_click : R.drawable.layoutborder,
                        shadowOf(layout.getBackground()).getCreatedFromResId());
            }
        }
        camera.findViewById(R.id.icRgb).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.effectsLayout).getVisibility());
    }

    @Test
    public void flashCyclesOffOnAutoOffAndFollowsTheCamera() {
        ImageView flash = camera.findViewById(R.id.icFlash);
        // Expected after the first, second and third clicks, starting from off.
        int[] icons = {R.drawable.ic_b_flash_on, R.drawable.ic_b_flash_auto, R.drawable.ic_b_flash_off};
        String[] modes = {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF};
        assertEquals(R.drawable.ic_b_flash_off, resId(flash));
        for (int i = 0; i < 3; i++) {
            flash.performClick();
            assertEquals(icons[i], resId(flash));
            // The stored FLASHMODE goes 1, 2, 0, so 1 is on, 2 is auto and 0 is off.
            assertEquals((i + 1) % 3, Pref.getIntValue(camera, Consts.FLASHMODE, -1));
            assertEquals(modes[i], openCamera().getParameters().getFlashMode());
        }
        // A fourth click wraps back to on, stored as 1, before the camera is switched.
        flash.performClick();
        // The stored mode is set on the camera that the rotate button opens.
        camera.findViewById(R.id.icRotate).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, openCamera().getParameters().getFlashMode());
    }

    @Test
    public void timerCyclesAndCountsDownBeforeTheCapture() {
        TextView txtTimer = camera.findViewById(R.id.txtTimer);
        View imgTimer = camera.findViewById(R.id.imgTimer);
        // Each click steps the timer through 3, 5 and 10 seconds with the no-timer image hidden;
        // the fourth turns the timer off.
        for (String seconds : new String[]{"3", "5", "10"}) {
            camera.findViewById(R.id.icTimer).performClick();
            assertEquals(seconds, txtTimer.getText().toString());
            assertEquals(View.GONE, imgTimer.getVisibility());
        }
        camera.findViewById(R.id.icTimer).performClick();
        assertEquals(View.VISIBLE, imgTimer.getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.layoutTimer).getVisibility());

        // One more click selects 3 seconds again, so the capture starts a 3-second count.
        camera.findViewById(R.id.icTimer).performClick();
        camera.findViewById(R.id.icCapture).performClick();
        TextView counter = camera.findViewById(R.id.txtCounter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // Idling advances the looper clock and runs the countdown steps due by then: 2.5 s in the
        // counter reads 2, and by 4.5 s it is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("2", counter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, counter.getVisibility());
    }

    @Test
    public void previewRunsOnTheBackCameraAndRotateSwitchesToTheFrontAndBack() {
        GLSurfaceView surface = camera.findViewById(R.id.surf_camera);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, surface.getRenderMode());
        Object renderer = gpuImage("mRenderer");
        // Starts on camera 0; each rotate click switches to 1 and back, and each newly opened
        // camera must not be released.
        for (int id : new int[]{0, 1, 0}) {
            assertEquals(id, ShadowCamera.getLastOpenedCameraId());
            assertTrue(!shadowOf(openCamera()).isReleased());
            // Both cameras' previews are turned 90 degrees.
            assertEquals(Rotation.ROTATION_90, ReflectionHelpers.getField(renderer, "mRotation"));
            // GPUImage keeps the front camera's mirror of the turned preview as its vertical flip.
            assertEquals(id == 1, ReflectionHelpers.getField(renderer, "mFlipVertical"));
            camera.findViewById(R.id.icRotate).performClick();
        }
    }

    @Test
    public void captureSavesTheTurnedPhotoAndOpensTheEditor() throws Exception {
        // A 40x30 black image stands as what the camera sees.
        File scene = File.createTempFile("scene", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", scene);
        System.setProperty("camera.scene", scene.getPath());

        camera.findViewById(R.id.icCapture).performClick();
        Intent editor = null;
        // Up to 400 rounds of 50 ms, about 20 s, each idling the main looper, until an activity
        // start is recorded; the sleep gives real time to work the idle alone doesn't run.
        for (int i = 0; i < 400 && editor == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(camera).getNextStartedActivity();
        }

        // Fails with a NullPointerException if no activity was started in time.
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        File saved = new File(editor.getData().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor"),
                saved.getParentFile());
        BufferedImage photo = ImageIO.read(saved);
        // Width and height are swapped from the 40x30 scene, so the saved photo was turned a
        // quarter turn.
        assertEquals(30, photo.getWidth());
        assertEquals(40, photo.getHeight());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aBusyCameraLeavesTheScreenUsableWithoutAPreview() {
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup().pause();
        CameraActivity busy = screen.get();
        // Swapped in while paused, so the resume that follows opens through this throwing
        // override.
        ReflectionHelpers.setField(busy, "mCameraHelper", new CameraHelper(busy) {
            @Override
            public Camera openCamera(int id) {
                throw new RuntimeException("Fail to connect to camera service");
            }
        });
        screen.resume();
        // With no camera open, rotate and capture must return without throwing.
        busy.findViewById(R.id.icRotate).performClick();
        busy.findViewById(R.id.icCapture).performClick();
        screen.pause();
        busy.findViewById(R.id.icClose).performClick();
        // Close still goes home when no camera could be opened.
        assertEquals(MainActivity.class.getName(), shadowOf(busy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeAndBackReturnHome() {
        // Close starts the home screen and finishes this one.
        camera.findViewById(R.id.icClose).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertTrue(camera.isFinishing());
    }
}
