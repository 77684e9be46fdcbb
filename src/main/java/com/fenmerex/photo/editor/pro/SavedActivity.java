/*
 * Shows the photo decoded from the file path in the "path" extra, with a back icon that closes the
 * screen.
 */
package com.fenmerex.photo.editor.pro;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the photo that the editor saved, whose file path comes in the "path" extra.
 */
public class SavedActivity extends Activity implements View.OnClickListener {

    ImageView imgSaved, icBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        imgSaved = findViewById(R.id.imgSaved);
        icBack = findViewById(R.id.icBack);
        // The icon shows the clicked image while pressed or focused.
        icBack.setImageDrawable(getState(R.drawable.ic_back, R.drawable.ic_back_click));
        icBack.setOnClickListener(this);

        // decodeFile returns null when the file can't be decoded, which leaves the image view
        // empty.
        imgSaved.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }

    private Drawable getState(int normal, int pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(pressed));
        // The empty state set matches anything, so it must be added after the pressed and focused
        // ones.
        states.addState(new int[]{}, getResources().getDrawable(normal));
        return states;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled.
        switch (v.getId()) {
            case R.id.icBack:
                finish();
                break;
        }
    }
}
