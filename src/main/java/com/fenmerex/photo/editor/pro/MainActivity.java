/*
 * Home screen: three icons start the camera, a gallery pick or settings, and a picked image's URI
 * goes to the editor as its intent data. While this activity lives, a ChargeReceiver listens for
 * screen-off on the application context, registered in onCreate and unregistered in onDestroy.
 */
package com.fenmerex.photo.editor.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import util.ChargeReceiver;

/**
 * Home screen: the way to the camera, to editing a photo picked from the gallery, and to settings.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Lets onActivityResult tell the gallery pick's result from any other.
     */
    private static final int REQUEST_PICK = 1;

    ImageView icCamera, icGallery, icSettings;
    private ChargeReceiver screenOffReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        icCamera = findViewById(R.id.icCamera);
        icGallery = findViewById(R.id.icGallery);
        icSettings = findViewById(R.id.icSettings);
        icCamera.setOnClickListener(this);
        icGallery.setOnClickListener(this);
        icSettings.setOnClickListener(this);

        // Screen off reaches only receivers registered at run time; the manifest registers
        // ChargeReceiver for the power broadcasts.
        screenOffReceiver = new ChargeReceiver();
        // Registered on the application context, so onDestroy must unregister it on that same
        // context.
        getApplicationContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; it must run once for each registration.
        getApplicationContext().unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icCamera:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.icGallery:
                Intent pick = new Intent(Intent.ACTION_PICK);
                // External images with any image MIME type, so the picker offers only images.
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, REQUEST_PICK);
                break;
            case R.id.icSettings:
                startActivity(new Intent(this, SettingsLayout.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick stays on the home screen.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EditorActivity.class);
            // The editor reads the photo from this URI; the editor test opens it the same way,
            // with the photo as intent data.
            intent.setData(data.getData());
            startActivity(intent);
        }
    }
}
