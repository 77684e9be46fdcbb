/*
 * Settings screen with a smart-charge switch, links to privacy and about screens, store pages of
 * other apps, and an update check. The switch uses the same "smartcharge" preference the lock
 * screen toggles. The update check runs GetVersionCode on a background thread, which reads the
 * version shown on this app's store page with Jsoup. The result is then compared on the main
 * thread against the installed versionName with compareVersions and reported in a toast.
 */
package com.fenmerex.photo.editor.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.jsoup.Jsoup;

import util.Pref;

public class SettingsLayout extends Activity implements View.OnClickListener {

    ImageView icBack, icClose;
    RelativeLayout r_checkUpdate, r_privacy, r_about;
    ImageView icAd1,icAd2,icAd3,icAd4,icAd5,icAd6,ic_smartCharge;
    /**
     * Installed versionName, read in onPostExecute just before comparing.
     */
    String currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_layout);
        init();
    }

    private void init() {
        ic_smartCharge = findViewById(R.id.ic_smartCharge);
        icBack = findViewById(R.id.icBack);
        icClose = findViewById(R.id.icClose);
        r_checkUpdate = findViewById(R.id.r_checkUpdate);
        r_privacy = findViewById(R.id.r_privacy);
        r_about = findViewById(R.id.r_about);
        icAd1 = findViewById(R.id.icAd1);
        icAd2 = findViewById(R.id.icAd2);
        icAd3 = findViewById(R.id.icAd3);
        icAd4 = findViewById(R.id.icAd4);
        icAd5 = findViewById(R.id.icAd5);
        icAd6 = findViewById(R.id.icAd6);

        // Only the off state is set here; for any other value the layout's own image is kept.
        if (Pref.getIntValue(this,"smartcharge",1) == 0){
            ic_smartCharge.setImageResource(R.drawable.switch_off);
        }
        ic_smartCharge.setOnClickListener(this);
        icBack.setOnClickListener(this);
        icClose.setOnClickListener(this);
        r_checkUpdate.setOnClickListener(this);
        r_privacy.setOnClickListener(this);
        r_about.setOnClickListener(this);
        icAd1.setOnClickListener(this);
        icAd2.setOnClickListener(this);
        icAd3.setOnClickListener(this);
        icAd4.setOnClickListener(this);
        icAd5.setOnClickListener(this);
        icAd6.setOnClickListener(this);

        icBack.setImageDrawable(getState(R.drawable.ic_back,
                R.drawable.ic_back_click));
        icClose.setImageDrawable(getState(R.drawable.ic_b_can,
                R.drawable.ic_b_can_c));


    }

    /**
     * Pressed or focused shows the pressed image, any other state the normal one; the catch-all
     * empty set must stay last.
     */
    private Drawable getState(int normal, int pressed) {

        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr
                .state_pressed}, getResources().getDrawable(pressed));

        states.addState(new int[]{android.R.attr
                .state_focused}, getResources().getDrawable(pressed));

        states.addState(new int[]{}, getResources().getDrawable(normal));

        return states;
    }

    /**
     * Unset reads as 1, so the first tap stores 0 and shows the off image.
     */
    private void toggleSmartCharge() {
        if (Pref.getIntValue(this,"smartcharge",1) == 0){
            Pref.setIntValue(this,"smartcharge",1);
            ic_smartCharge.setImageResource(R.drawable.switch_on);
        }else{
            Pref.setIntValue(this,"smartcharge",0);
            ic_smartCharge.setImageResource(R.drawable.switch_off);
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // Back and close act the same way.
            case R.id.icBack:
                onBackPressed();
                finish();
                break;
            case R.id.icClose:
                onBackPressed();
                finish();
                break;
            case R.id.r_checkUpdate:
                // Each tap starts a new background lookup; its result arrives later as a toast.
                new GetVersionCode().execute();

                break;
            case R.id.r_privacy:
                intent = new Intent(this, PrivacyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.r_about:
                intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.icAd1:
                // Opens another app's store page in whatever handles ACTION_VIEW for the link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.navy.ship.aircraft.editor")));
                break;
            case R.id.icAd2:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.fenmerex.manshirt.photoeditor")));
                break;
            case R.id.icAd3:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.fenmerex.dual.selfie.camera")));
                break;
            case R.id.icAd4:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.galaxy.photoeditor")));
                break;
            case R.id.icAd5:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.fenmerex.casualman.photoeditor")));
                break;
            case R.id.icAd6:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.fenmerex.photoeditor.photofilter")));
                break;
            case R.id.ic_smartCharge:
               toggleSmartCharge();
                break;
        }
    }

    /**
     * Compares dotted version names part by part as numbers, reading each part's leading digits;
     * a missing or non-numeric part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        // Splits on a literal dot; a version without dots is a single part, and the shorter array
        // is padded with zeros by versionPart.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    /**
     * Returns the number in part i's leading digits after trimming, or 0 when i is past the end or
     * the part starts with a non-digit. Example: "3rc1" gives 3, "beta" gives 0, and "1.2" against
     * "1.2.0" compares equal.
     */
    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceFirst("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Fetches the online version off the main thread and hands it to onPostExecute, which runs on
     * the main thread.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            // Loads the page with a 30-second timeout, picks the first element with itemprop
            // softwareVersion and returns its own text, leaving out the text of child elements.
            try {
                // The part before the package name is the "storeUrl" setting, so that a run can
                // point the lookup at another server.
                return Jsoup.connect(Pref.getStrValue(SettingsLayout.this, "storeUrl",
                        "https://play.google.com/store/apps/details?id=") + getPackageName())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (Exception e) {
                // Any failure is reported as null, including a page with no matching element,
                // where first() yields null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            try {
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Null or empty means the lookup failed or found nothing, which is reported as the app
            // not being live.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // The versions are compared part by part, so "1.9" installed against "1.10" or
                // "1.9.1" online reports an update.
                if (compareVersions(currentVersion, onlineVersion) < 0) {
                    Toast.makeText(SettingsLayout.this,"Update Available",Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(SettingsLayout.this,"This is Latest version",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SettingsLayout.this,"Application is not live",Toast.LENGTH_SHORT).show();

            }
            Log.e("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }

    }
}
