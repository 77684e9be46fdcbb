/*
 * Checks the home screen's buttons, its gallery round trip and its screen-off handling under
 * Robolectric by clicking views, feeding activity results and sending broadcasts, then reading
 * which activity was started next. A fresh MainActivity is built for each test, since JUnit makes
 * a new instance for each test method. The chargingStatus preference decides whether screen-off
 * leads to the lock screen.
 */
package com.fenmerex.photo.editor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Pref;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Fails with a NullPointerException if the click starts nothing.
     */
    private String clicked(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cameraAndSettingsButtonsOpenTheirScreens() {
        assertEquals(CameraActivity.class.getName(), clicked(R.id.icCamera));
        assertEquals(SettingsLayout.class.getName(), clicked(R.id.icSettings));
    }

    @Test
    public void galleryPickOpensTheEditorOnThePickedImageAndACancelStaysHome() {
        home.findViewById(R.id.icGallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick with no data must start nothing and leave home open.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked Uri must reach EditorActivity unchanged as the intent data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image, editor.getData());
    }

    @Test
    public void screenOffWhileChargingOpensTheLockScreen() {
        // With chargingStatus never set, screen-off starts nothing; once it is 1, the same
        // broadcast starts LockScreenPage, read from the application's shadow.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Pref.setIntValue(home, "chargingStatus", 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenPage.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
