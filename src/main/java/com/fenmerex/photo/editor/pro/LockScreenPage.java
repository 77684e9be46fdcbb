/*
 * Shows a full-screen charging panel as a system overlay window over the lock screen. The panel
 * shows the date, the battery level and an estimated time to full, has a swipe to dismiss it, and
 * has buttons that open other screens. onCreate builds the overlay and wires the views, and
 * onResume registers a battery receiver plus a receiver for a custom action that closes the page.
 * The battery receiver, getBatteryTime and animateTo all share the winManager and wrapperView
 * fields, which are nulled once the overlay is removed, so later battery updates and onDestroy
 * skip view work. Charging speed is learned as the milliseconds between one-percent rises, kept in
 * preferences, with progress tracked in the static Consts fields.
 */
package com.fenmerex.photo.editor.pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import util.Consts;
import util.Pref;

public class LockScreenPage extends Activity implements View.OnTouchListener, View.OnClickListener {
    public WindowManager winManager;
    public RelativeLayout wrapperView;
    ImageView imgSlide;
    ImageView ic_lockCam, ic_lockEffect, ic_lockSettings, icBack, ic_smartCharge;


    RelativeLayout mainlayout,settingsLayout;
    TextView txtBatteryTime, txtDate;
    /**
     * Latest battery percentage computed by the receiver; it stays -1 until a broadcast with a
     * usable level and scale arrives.
     */
    int level = -1;
    /**
     * Raw screen X of the finger at ACTION_DOWN; moves are measured from it, so a drag that starts
     * mid-screen still begins at zero offset.
     */
    private float mStartX;

    /**
     * Handles battery-change broadcasts: it stores whether the device is charging, converts level
     * and scale to a percent, and refreshes the shown values only while the overlay is still
     * attached.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);

            // Only the charging status counts; full, discharging and unknown states all store 0.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

            if (isCharging) {
                Pref.setIntValue(context,"chargingStatus",1);

            }else {
                Pref.setIntValue(context,"chargingStatus",0);
            }
            // Missing extras come back as -1, so this guard skips broadcasts without a usable
            // level and avoids dividing by zero. Example: level 45 of scale 50 gives 45*100/50 =
            // 90 percent.
            if (level >= 0 && scale > 0) {
                LockScreenPage.this.level = (level * 100) / scale;

                if (winManager != null && wrapperView != null) {


                    // A rise of exactly one percent over the last stored value marks a measured
                    // step: the time since LASTPAGETIME becomes the per-percent charge time and
                    // the clock restarts. Larger jumps, drops or equal readings only update the
                    // shown value.
                    if ((LockScreenPage.this.level - Consts.BATTERY) == 1) {
                        if (Consts.LASTPAGETIME != null) {
                            // Skips the sample if the clock is behind LASTPAGETIME, which would
                            // give a negative duration.
                            if (Consts.LASTPAGETIME < System.currentTimeMillis()) {
                                Long diff = System.currentTimeMillis() - Consts.LASTPAGETIME;
                                Pref.setStrValue(context,"chargetime", String.valueOf(diff));
                                getBatteryTime(LockScreenPage.this);
                                Consts.LASTPAGETIME = System.currentTimeMillis();
                            }

                        }
                    }
                    // Stored before getBatteryTime runs, because that method reads Consts.BATTERY
                    // rather than this field.
                    Consts.BATTERY = LockScreenPage.this.level;
                    txtBatteryTime.setText(Consts.BATTERY + "");
                    getBatteryTime(LockScreenPage.this);
                }
            }
        }
    };
    /**
     * Closes the page when the custom action registered in onResume arrives.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Create a full screen window layout
         * */
        Consts.LASTPAGETIME = System.currentTimeMillis();
        // LASTPAGETIME was just reset, which starts the first charge-timing interval. These
        // parameters make a system alert window that takes no focus and does not block touches
        // outside it. It covers the whole screen, turns the screen on and shows over the keyguard.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);

        // The overlay is added through the application context's window manager, and the same
        // parameters are also applied to the activity's own window.
        winManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());

        getWindow().setAttributes(localLayoutParams);
        hideStatusbar();
        /*
         * Inflate the content from your layout file
         * */
        View.inflate(this, R.layout.activity_lock_screen_page, wrapperView);

        // The layout was inflated into wrapperView, so every view lookup below goes through
        // wrapperView rather than the activity.
        winManager.addView(wrapperView, localLayoutParams);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isScreenOn();
        } else {
            isScreenOn = pm.isInteractive();
        }


        String dayOfTheWeek = (String) DateFormat.format("EEEE", new Date()); // Thursday
        String day = (String) DateFormat.format("dd", new Date()); // 20
        String monthString = (String) DateFormat.format("MMM", new Date());

        imgSlide = wrapperView.findViewById(R.id.imgSlide);

        mainlayout = wrapperView.findViewById(R.id.mainlayout);
        txtBatteryTime = wrapperView.findViewById(R.id.txtbetryTime);
        txtDate = wrapperView.findViewById(R.id.txtDate);
        ic_lockSettings = wrapperView.findViewById(R.id.ic_lockSettings);
        ic_lockCam = wrapperView.findViewById(R.id.ic_lockCam);
        ic_lockEffect = wrapperView.findViewById(R.id.ic_lockEffect);

        settingsLayout = wrapperView.findViewById(R.id.setLayout);
        icBack = wrapperView.findViewById(R.id.icBack);
        ic_smartCharge = wrapperView.findViewById(R.id.ic_smartCharge);


        // Shows weekday, abbreviated month, then two-digit day, formatted in the device locale.
        txtDate.setText(dayOfTheWeek + ", " + monthString + " " + day);
        // Shows the last stored level with trailing dots; getBatteryTime replaces it right after.
        txtBatteryTime.setText(Consts.BATTERY + "..");
        getBatteryTime(this);



        // Only the main panel takes the swipe; the settings panel gets no touch listener.
        mainlayout.setOnTouchListener(this);


        icBack.setImageDrawable(getState(R.drawable.ic_back,
                R.drawable.ic_back_click));
        ic_lockCam.setImageDrawable(getState(R.drawable.ic_sc_cam,
                R.drawable.ic_sc_cam_click));
        ic_lockEffect.setImageDrawable(getState(R.drawable.ic_sc_effects,
                R.drawable.ic_sc_effects_click));
        ic_lockSettings.setImageDrawable(getState(R.drawable.ic_sc_setting,
                R.drawable.ic_sc_setting_click));



        ic_lockSettings.setOnClickListener(this);
        ic_lockCam.setOnClickListener(this);
        ic_lockEffect.setOnClickListener(this);
        icBack.setOnClickListener(this);
        ic_smartCharge.setOnClickListener(this);
    }

    /**
     * Shows the pressed image while pressed or focused and the normal image otherwise. The empty
     * state set is added last because a StateListDrawable uses the first entry that matches, and
     * an empty set matches every state.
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
     * Below Jelly Bean this uses the window fullscreen flag, and from Jelly Bean on the system UI
     * visibility flag. onTouch calls it again at the start of every touch event.
     */
    private void hideStatusbar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(// hide status bar
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }

    @Override
    public void onBackPressed() {
        // not calling super, disables back button in current screen.
    }


    /**
     * Both receivers are unregistered before the overlay is torn down. The null check skips
     * removal when animateTo has already removed the overlay and cleared the fields.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(mBatInfoReceiver);

        if (winManager != null && wrapperView != null) {
            winManager.removeView(wrapperView);
            wrapperView.removeAllViews();
            finish();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both receivers are registered here and released in onDestroy.
        IntentFilter filter = new IntentFilter("photoslicebroadcasr");
        registerReceiver(broadcastReceiver, filter);
        this.registerReceiver(this.mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    /**
     * Writes the time-to-full estimate into txtBatteryTime. With a measured per-percent time it
     * multiplies by the percent still missing: 60000 ms per percent at 70 percent gives 60000*30 =
     * 1,800,000 ms, shown as "0h 30m". Without a measurement it falls back to fixed strings chosen
     * by level band.
     */
    public void getBatteryTime(Context context) {
        if (winManager != null && wrapperView != null) {
            txtBatteryTime.setText(Consts.BATTERY+"");

            if (!Pref.getStrValue(context,"chargetime", "").equals("")) {
                Long l = Long.parseLong(Pref.getStrValue(context,"chargetime", ""));
                int battery_change = 100 - Consts.BATTERY;
                Long remain = l * battery_change;

                // Minutes wrap at 60 and hours at 24, so the text never shows days.
                int minutes = (int) (remain / (1000 * 60) % 60);
                int hours = (int) (remain / (1000 * 60 * 60) % 24);

                txtBatteryTime.setText(hours + "h " + minutes + "m");
            }
            else {
                // The bands are up to 50, 51 to 80, 81 to 95, and above 95.
                if (Consts.BATTERY <= 50) {
                    txtBatteryTime.setText("4h 44m");
                } else if (Consts.BATTERY > 50 && Consts.BATTERY <= 80) {
                    txtBatteryTime.setText("2h 30m");
                } else if (Consts.BATTERY > 80 && Consts.BATTERY <= 95) {
                    txtBatteryTime.setText("0h 30m");
                } else if (Consts.BATTERY > 95) {
                    txtBatteryTime.setText("0h 5m");
                }
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideStatusbar();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                animateTo(0, false /* immediate */);
                return true;
            case MotionEvent.ACTION_MOVE:
                animateTo(event.getRawX() - mStartX, true /* immediate */);
                return true;
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private void animateTo(float translateX, boolean immediate) {
        // Moves the main panel and shrinks it horizontally; alpha is one minus the drag's share of
        // the display width, and left or right drags count the same. On a 1080-pixel display a
        // 540-pixel drag gives 0.5, which removes the overlay, nulls both fields and finishes.
        // Release passes 0, giving 1, and springs back over 300 ms.
        int duration = immediate ? 0 : 300;
        float alpha = 1f - Math.abs(translateX / getWindowManager().getDefaultDisplay().getWidth());

        mainlayout.animate() //
                .translationX(translateX) //
                .scaleX(alpha) //
                .setDuration(duration) //
                .start();
        if (alpha<=0.5){
                winManager.removeView(wrapperView);
                wrapperView.removeAllViews();
                winManager = null;
                wrapperView = null;
                finish();
        }
    }



    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ic_lockSettings:
                // The settings panel replaces the main panel inside the same overlay; icBack swaps
                // them back.
                mainlayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.ic_lockCam:
                // Opens the camera screen, then closes this page.
                intent = new Intent(this, CameraActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_lockEffect:
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.icBack:
                mainlayout.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.GONE);
                break;
            case R.id.ic_smartCharge:
                toggleSmartCharge();
                break;
        }
    }

    /**
     * The preference defaults to 1, so an unset value reads as on and the first tap turns it off.
     * SettingsLayout toggles the same key.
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
}
