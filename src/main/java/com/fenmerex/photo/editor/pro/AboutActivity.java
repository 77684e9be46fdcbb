/*
 * Inflates the about screen, writes the installed version name into its text, and gives the back
 * icon a pressed look and a click that closes the screen.
 */
package com.fenmerex.photo.editor.pro;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the app's name, from the layout, and its installed version.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    ImageView icBack;
    TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        icBack = findViewById(R.id.icBack);
        txtVersion = findViewById(R.id.txtVersion);
        // getState swaps to the clicked image while the icon is pressed or focused.
        icBack.setImageDrawable(getState(R.drawable.ic_back, R.drawable.ic_back_click));
        icBack.setOnClickListener(this);

        try {
            // Looks up this app's own package; on NameNotFoundException the text keeps what the
            // layout gives it.
            txtVersion.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Drawable getState(int normal, int pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(pressed));
        // States match in the order added, and the empty set matches anything, so it must come
        // last or it would hide the clicked image.
        states.addState(new int[]{}, getResources().getDrawable(normal));
        return states;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.icBack:
                finish();
                break;
        }
    }
}
