/*
 * Exercises the settings screen under Robolectric: the smart-charge switch and its stored state,
 * the update check against a local StoreServer, the privacy and about screens it opens, the
 * promoted-app store links and its two exit buttons. Most tests click a view and then read Pref,
 * the next started intent or the latest toast. The update check answers by toast some time after
 * the click, so checkForUpdate() polls for that toast while idling the main looper.
 */
package com.fenmerex.photo.editor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import stubs.StoreServer;
import util.Pref;

@RunWith(RobolectricTestRunner.class)
public class SettingsLayoutTest {

    private final SettingsLayout settings = Robolectric.buildActivity(SettingsLayout.class).setup().get();

    private static int iconOf(android.app.Activity screen) {
        // Reads which drawable resource the icon was created from, through its Robolectric shadow.
        return shadowOf(((ImageView) screen.findViewById(R.id.ic_smartCharge)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void smartChargeSwitchFlipsThePreferenceAndIconAndOpensOnTheStoredState() {
        settings.findViewById(R.id.ic_smartCharge).performClick();
        assertEquals(0, Pref.getIntValue(settings, "smartcharge", 1));
        assertEquals(R.drawable.switch_off, iconOf(settings));
        // A freshly built screen also shows switch_off, so the icon follows the stored preference
        // when the screen starts.
        assertEquals(R.drawable.switch_off, iconOf(Robolectric.buildActivity(SettingsLayout.class).setup().get()));

        settings.findViewById(R.id.ic_smartCharge).performClick();
        assertEquals(1, Pref.getIntValue(settings, "smartcharge", 0));
        assertEquals(R.drawable.switch_on, iconOf(settings));
    }

    private String checkForUpdate() throws InterruptedException {
        // Cleared first so a toast from an earlier check can't answer this one.
        ShadowToast.reset();
        settings.findViewById(R.id.r_checkUpdate).performClick();
        // Up to 800 waits of 25 ms, about 20 seconds, idling the main looper each time so work
        // posted back to it can show the toast; returns null if none appears.
        for (int i = 0; i < 800 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkForUpdateComparesTheStoreVersion() throws Exception {
        Map<String, String> versions = new HashMap<>();
        // The server reads this map on every request, so changing it between checks changes the
        // answer without a restart.
        StoreServer store = new StoreServer(versions);
        try {
            // detailsUrl() ends in "?id=", ready for the package name to be appended.
            Pref.setStrValue(settings, "storeUrl", store.detailsUrl());
            versions.put(settings.getPackageName(), "1.1");
            // Compared with the app's version name, shown as "Version 1.0" on the about screen,
            // 1.1 is newer and 1.0 is equal.
            assertEquals("Update Available", checkForUpdate());
            versions.put(settings.getPackageName(), "1.0");
            assertEquals("This is Latest version", checkForUpdate());
            // Version names are compared part by part, so more than one dot is read too.
            versions.put(settings.getPackageName(), "1.0.1");
            assertEquals("Update Available", checkForUpdate());
            versions.clear();
            // With no entry for the package the server answers 404.
            assertEquals("Application is not live", checkForUpdate());
        } finally {
            // Stopped in finally so the port is freed even when an assert fails.
            store.stop();
        }
    }

    @Test
    public void privacyShowsTheAssetTextAndBackClosesIt() throws Exception {
        settings.findViewById(R.id.r_privacy).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // The asset is read from the source tree by a relative path, so the test must run with the
        // module root as its working directory.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/privacy.doc")), StandardCharsets.UTF_8),
                ((TextView) privacy.findViewById(R.id.txtPrivacy)).getText().toString());
        privacy.findViewById(R.id.icBack).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndBackClosesIt() {
        settings.findViewById(R.id.r_about).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        about.findViewById(R.id.icBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void promotedAppsOpenTheirStorePages() {
        String[] apps = {"com.navy.ship.aircraft.editor", "com.fenmerex.manshirt.photoeditor",
                "com.fenmerex.dual.selfie.camera", "com.galaxy.photoeditor", "com.fenmerex.casualman.photoeditor",
                "com.fenmerex.photoeditor.photofilter"};
        // Buttons and package ids pair up by index; each click must open a VIEW intent on the
        // store details page for that id.
        int[] buttons = {R.id.icAd1, R.id.icAd2, R.id.icAd3, R.id.icAd4, R.id.icAd5, R.id.icAd6};
        for (int i = 0; i < 6; i++) {
            settings.findViewById(buttons[i]).performClick();
            Intent store = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + apps[i], store.getDataString());
        }
    }

    @Test
    public void backAndCloseLeaveSettings() {
        settings.findViewById(R.id.icBack).performClick();
        assertTrue(settings.isFinishing());
        // A second screen is built because the first is already finishing after icBack.
        SettingsLayout again = Robolectric.buildActivity(SettingsLayout.class).setup().get();
        again.findViewById(R.id.icClose).performClick();
        assertTrue(again.isFinishing());
    }
}
