/*
 * Shows a privacy text loaded from a bundled asset into a text view, with a back button that
 * closes the screen.
 */
package com.fenmerex.photo.editor.pro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PrivacyActivity extends Activity implements View.OnClickListener {

    TextView txtPrivacy;
    ImageView icBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        txtPrivacy = findViewById(R.id.txtPrivacy);

        icBack = findViewById(R.id.icBack);
        icBack.setImageDrawable(getState(R.drawable.ic_back,
                R.drawable.ic_back_click));

        icBack.setOnClickListener(this);


        getData();
    }


    /**
     * Reads the asset line by line and appends a newline after each line. The text is set only
     * after the whole file is read, so on an IOException the view keeps its layout text. The
     * finally block closes the reader on both paths and ignores a failing close.
     */
    private void getData(){


        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(getAssets().open("privacy.doc")));
            String line;


            while ((line = br.readLine()) != null) {
                text.append(line+"\n");
            }
            txtPrivacy.setText(text.toString());
        }
        catch (IOException e) {
            return;
        } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {

                    }

            }
        }
    }

    /**
     * Pressed or focused shows the pressed image and any other state the normal one. The empty
     * state set goes last because the first matching entry wins.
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

    @Override
    public void onClick(View v) {
        // The back icon is the only handled view; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.icBack:
                onBackPressed();
                finish();
                break;

        }
    }
}
