/*
 * Drives the lock-screen activity under Robolectric with charger and battery broadcasts, touch
 * drags and clicks, then checks what it shows, which activities it starts, whether it finishes and
 * what it writes to Pref. Each test builds a fresh activity in open(), and broadcast() idles the
 * main looper after sending so the receivers have run before the asserts. Preferences and Consts
 * statics are the shared state: tests set them first to put the screen in a known case, and read
 * them afterwards to see what the screen recorded.
 */
package com.fenmerex.photo.editor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

import util.Consts;
import util.Pref;

@RunWith(RobolectricTestRunner.class)
public class LockScreenPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockScreenPage lock;

    @Before
    public void open() {
        // Zeroed before the activity is built so every test starts from the same stored battery
        // level.
        Consts.BATTERY = 0;
        lock = Robolectric.buildActivity(LockScreenPage.class).setup().get();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric queues broadcast delivery on the main looper; idling it runs the receivers
        // now, so the asserts that follow see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level) {
        // A scale of 100 makes the level a plain percent, and the status says charging.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    private String shown(int id) {
        return ((TextView) lock.wrapperView.findViewById(id)).getText().toString();
    }

    /**
     * Presses at x 10 and moves to toX, a horizontal drag of toX - 10 pixels (90 for 100, 190 for
     * 200); no ACTION_UP is sent, so the caller decides whether the finger lifts.
     */
    private void drag(float toX) {
        View panel = lock.wrapperView.findViewById(R.id.mainlayout);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 10, 0));
    }

    @Test
    public void powerConnectedOpensTheLockScreenOnlyWithSmartChargeOn() {
        // Clears any starts queued so far so getNextStartedActivity only sees what these
        // broadcasts start.
        shadowOf(app).clearNextStartedActivities();
        // Three passes: -1 leaves smartcharge unset, then 1 turns it on and 0 turns it off. The
        // unset and on passes must start LockScreenPage, and the off pass must start nothing.
        for (int smartCharge : new int[]{-1, 1, 0}) {
            if (smartCharge >= 0) {
                Pref.setIntValue(app, "smartcharge", smartCharge);
            }
            broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (smartCharge == 0) {
                assertNull(started);
            } else {
                assertEquals(LockScreenPage.class.getName(), started.getComponent().getClassName());
            }
            // chargingStatus must be 1 after every pass, whatever smartcharge says.
            assertEquals(1, Pref.getIntValue(app, "chargingStatus", 0));
        }
    }

    @Test
    public void powerDisconnectedClosesTheLockScreen() {
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        // The default of 1 here means the assert only passes if 0 was actually written.
        assertEquals(0, Pref.getIntValue(app, "chargingStatus", 1));
    }

    @Test
    public void batteryShowsTheDateLevelAndTimedEstimate() {
        Date now = new Date();
        assertEquals(DateFormat.format("EEEE", now) + ", " + DateFormat.format("MMM", now) + " "
                + DateFormat.format("dd", now), shown(R.id.txtDate));
        battery(60);
        // With no measured step yet, 60 percent gives 150 minutes for the remaining 40 percent.
        assertEquals("2h 30m", shown(R.id.txtbetryTime));
        assertEquals(1, Pref.getIntValue(app, "chargingStatus", 0));

        // The one-percent step started a minute ago.
        Consts.LASTPAGETIME = System.currentTimeMillis() - 60_000;
        battery(61);
        // chargetime holds the measured step in milliseconds as a string; the one-second window
        // allows for the time the test itself takes after LASTPAGETIME was set.
        long stepTime = Long.parseLong(Pref.getStrValue(app, "chargetime", ""));
        assertTrue(stepTime >= 60_000 && stepTime < 61_000);
        // 39 percent to go at a minute each.
        assertEquals("0h 39m", shown(R.id.txtbetryTime));
    }

    @Test
    public void aShortSwipeSpringsBackAndALongOneDismisses() {
        View panel = lock.wrapperView.findViewById(R.id.mainlayout);
        drag(100);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
        // A released 90-pixel drag: one second of looper time lets the spring-back run out,
        // leaving the panel at translation 0 and the activity open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, panel.getTranslationX(), 0f);
        assertFalse(lock.isFinishing());

        // A 190-pixel drag dismisses during the move itself, with no ACTION_UP, and leaves
        // wrapperView null.
        drag(200);
        assertTrue(lock.isFinishing());
        assertNull(lock.wrapperView);
    }

    @Test
    public void shortcutsOpenTheCameraAndHome() {
        lock.wrapperView.findViewById(R.id.ic_lockCam).performClick();
        // These starts go through the activity, so they are read from its shadow rather than the
        // application's.
        assertEquals(CameraActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        lock.wrapperView.findViewById(R.id.ic_lockEffect).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsPanelFlipsSmartChargeAndBackReturns() {
        View main = lock.wrapperView.findViewById(R.id.mainlayout);
        View panel = lock.wrapperView.findViewById(R.id.setLayout);
        lock.wrapperView.findViewById(R.id.ic_lockSettings).performClick();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        lock.wrapperView.findViewById(R.id.ic_smartCharge).performClick();
        // The default of 1 in the read means 0 must have been written; starting unset, one tap
        // turns smart charge off.
        assertEquals(0, Pref.getIntValue(app, "smartcharge", 1));
        lock.wrapperView.findViewById(R.id.icBack).performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void backIsIgnored() {
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
    }
}
