/*
 * Shows a live camera preview through GPUImage with a selectable filter, and turns a shutter tap
 * into a saved, filtered photo that opens in the editor. onResume opens a camera through the inner
 * CameraLoader and onPause releases it, so the camera is held only while the activity is in front.
 * Switching cameras releases the current one before opening the next. Taps arrive in onClick,
 * which cycles the persisted flash mode or the self-timer, toggles the effects strip, or swaps the
 * GPUImage filter and highlights its tile. A capture, immediate or after a countdown, lands in the
 * picture callback, which decodes, orients and saves the image, stores it in Consts.MAIN_BITMAP
 * and starts EditorActivity.
 */
package com.fenmerex.photo.editor.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import util.CameraHelper;
import util.Consts;
import util.GPUImageFilterTools;
import util.Pref;

public class CameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Holds the open Camera and the current camera id. Its instance is null before the first
     * resume, after each pause and whenever opening fails, so the uses below check for null or
     * catch.
     */
    private CameraLoader mCamera;
    private GLSurfaceView surfaceView;
    /**
     * Null until the first filter tile is tapped; switchFilterTo compares each new filter's class
     * against this one.
     */
    private GPUImageFilter mFilter;
    private GPUImage mGPUImage;
    /**
     * Rebuilt only when switchFilterTo installs a new filter, so it wraps mFilter; the RGB and
     * color balance cases call it right after switching.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private CameraHelper mCameraHelper;
    /**
     * Tile backgrounds for the filter strip; changeLayout gives the tapped tile the highlight
     * border.
     */
    LinearLayout filterLayout1, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14;
    /**
     * Built once in init and passed to each takePicture call, both immediate and after a
     * countdown.
     */
    Camera.PictureCallback pictureCallback;
    /**
     * Mutable decode of the last JPEG; Consts.MAIN_BITMAP is first set to it and then replaced by
     * the rotated copy.
     */
    Bitmap camBmp;

    private TextView txtTimer, txtCount;
    private RelativeLayout icTimer;
    private RelativeLayout effectsLayout;
    private LinearLayout captureLayout;
    private RelativeLayout layoutTimer;
    private ImageView icRgb, icFlash, icRotate, icClose, icCapture;
    private ImageView filterIcon1, filterIcon2, filterIcon3, filterIcon4, filterIcon5, filterIcon6, filterIcon7, filterIcon8, filterIcon9, filterIcon10, filterIcon11, filterIcon12, filterIcon13;
    private ImageView imgTimer;
    /**
     * Self-timer delay in seconds; changeTimer cycles 0, 3, 5, 10 and back to 0, and 0 means the
     * picture is taken at once.
     */
    int timer = 0;
    /**
     * 0 is off, 1 is on and anything else is auto; stored under Consts.FLASHMODE so it survives
     * restarts and is reapplied to each camera as it opens.
     */
    int flashMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Runs after setContentView because every control is looked up in that layout.
        init();
    }

    /**
     * Binds views and listeners, restores the flash icon, creates GPUImage before CameraLoader so
     * setUpCamera has a renderer to feed, and builds the picture callback. No camera is opened
     * here; that waits for onResume.
     */
    private void init() {
        icRgb = findViewById(R.id.icRgb);
        icFlash = findViewById(R.id.icFlash);
        imgTimer = findViewById(R.id.imgTimer);
        icRotate = findViewById(R.id.icRotate);
        icClose = findViewById(R.id.icClose);
        icCapture = findViewById(R.id.icCapture);
        icTimer = findViewById(R.id.icTimer);
        layoutTimer = findViewById(R.id.layoutTimer);
        effectsLayout = findViewById(R.id.effectsLayout);
        captureLayout = findViewById(R.id.captureLayout);
        txtTimer = findViewById(R.id.txtTimer);
        txtCount = findViewById(R.id.txtCounter);
        surfaceView = findViewById(R.id.surf_camera);
        filterLayout1 = findViewById(R.id.il1);
        filterLayout2 = findViewById(R.id.il2);
        filterLayout3 = findViewById(R.id.il3);
        filterLayout4 = findViewById(R.id.il4);
        filterLayout5 = findViewById(R.id.il5);
        filterLayout6 = findViewById(R.id.il6);
        filterLayout7 = findViewById(R.id.il7);
        filterLayout8 = findViewById(R.id.il8);
        filterLayout9 = findViewById(R.id.il9);
        filterLayout10 = findViewById(R.id.il10);
        filterLayout11 = findViewById(R.id.il11);
        filterLayout12 = findViewById(R.id.il12);
        filterLayout13 = findViewById(R.id.il13);
        filterLayout14 = findViewById(R.id.il14);
        filterIcon1 = findViewById(R.id.imc1);
        filterIcon2 = findViewById(R.id.imc2);
        filterIcon3 = findViewById(R.id.imc3);
        filterIcon4 = findViewById(R.id.imc4);
        filterIcon5 = findViewById(R.id.imc5);
        filterIcon6 = findViewById(R.id.imc6);
        filterIcon7 = findViewById(R.id.imc7);
        filterIcon8 = findViewById(R.id.imc8);
        filterIcon9 = findViewById(R.id.imc9);
        filterIcon10 = findViewById(R.id.imc10);
        filterIcon11 = findViewById(R.id.imc11);
        filterIcon12 = findViewById(R.id.imc12);
        filterIcon13 = findViewById(R.id.imc13);

        icRotate.setImageDrawable(getState(R.drawable.ic_b_rotate, R.drawable.ic_b_rotate_c));
        icClose.setImageDrawable(getState(R.drawable.ic_b_can, R.drawable.ic_b_can_c));
        icCapture.setImageDrawable(getState(R.drawable.ic_btn_cm_c, R.drawable.ic_btn_cm));
        icRgb.setOnClickListener(this);
        icFlash.setOnClickListener(this);
        icRotate.setOnClickListener(this);
        icClose.setOnClickListener(this);
        icCapture.setOnClickListener(this);
        icTimer.setOnClickListener(this);
        filterIcon1.setOnClickListener(this);
        filterIcon2.setOnClickListener(this);
        filterIcon3.setOnClickListener(this);
        filterIcon4.setOnClickListener(this);
        filterIcon5.setOnClickListener(this);
        filterIcon6.setOnClickListener(this);
        filterIcon7.setOnClickListener(this);
        filterIcon8.setOnClickListener(this);
        filterIcon9.setOnClickListener(this);
        filterIcon10.setOnClickListener(this);
        filterIcon11.setOnClickListener(this);
        filterIcon12.setOnClickListener(this);
        filterIcon13.setOnClickListener(this);
        // The default of 0 means flash is off on first run.
        flashMode = Pref.getIntValue(this, Consts.FLASHMODE, 0);
        if (flashMode == 0)
            icFlash.setImageResource(R.drawable.ic_b_flash_off);
        else if (flashMode == 1)
            icFlash.setImageResource(R.drawable.ic_b_flash_on);
        else
            icFlash.setImageResource(R.drawable.ic_b_flash_auto);

        // The camera preview reaches the screen only through GPUImage rendering into this
        // GLSurfaceView.
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView(surfaceView);

        mCameraHelper = new CameraHelper(this);
        mCamera = new CameraLoader();
        // mCamera was just created and holds no camera yet, so this returns at once; the mode
        // takes effect when setUpCamera calls it again.
        flashOnButton();

        // Receives the JPEG bytes from takePicture. If decoding yields null, nothing is saved and
        // the screen does not change.
        pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inMutable asks BitmapFactory for a bitmap whose pixels can be changed
                // afterwards.
                opts.inMutable = true;

                camBmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                if (camBmp != null) {
                    Consts.MAIN_BITMAP = camBmp;
                    Matrix matrix = new Matrix();
                    // Camera id 1 is mirrored and then rotated; any other id is only rotated. With
                    // the mirror concatenated first, a pixel at x is flipped to -x before the 90
                    // degree turn.
                    if (mCamera.mCurrentCameraId == 1) {
                        // Mirror the front camera image horizontally
                        Matrix matrixMirror = new Matrix();
                        matrixMirror.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
                        matrix.postConcat(matrixMirror);
                        matrix.postRotate(90);
                    } else {
                        matrix.postRotate(90);
                    }

                    // createBitmap applies the matrix to the whole frame, so with the 90 degree
                    // turn a 4000x3000 decode comes out 3000x4000; the final true smooths the
                    // resampling.
                    Consts.MAIN_BITMAP = Bitmap.createBitmap(Consts.MAIN_BITMAP, 0, 0, Consts.MAIN_BITMAP.getWidth(), Consts.MAIN_BITMAP.getHeight(), matrix, true);

                    // From here the view redraws only when GPUImage requests it, instead of
                    // continuously.
                    surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    // GPUImage applies its current filter to the oriented bitmap in the
                    // background, saves it to the PhotoEditor picture folder under a millisecond
                    // timestamp name, and hands the resulting Uri to the listener.
                    mGPUImage.saveToPictures(Consts.MAIN_BITMAP, "PhotoEditor", System.currentTimeMillis() + ".jpg", new GPUImage.OnPictureSavedListener() {
                        @Override
                        public void onPictureSaved(Uri uri) {
                            try {
                                // Reloads the saved image so Consts.MAIN_BITMAP holds the filtered
                                // result that was written, not the unfiltered copy.
                                Consts.MAIN_BITMAP = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                final File file = new File(uri.getPath());
                                // Asks the media scanner to index the file; the completion
                                // listener does nothing.
                                MediaScannerConnection.scanFile(CameraActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }

                                });
                                // The editor gets the uri both as intent data and as the pahUri
                                // extra. Finishing this activity makes its onPause release the
                                // camera.
                                Intent i = new Intent(CameraActivity.this, EditorActivity.class);
                                i.putExtra("pahUri", uri.getPath());
                                i.setData(uri);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e("ERR: ", "" + e.getMessage());
                            }
                        }
                    });
                }
            }
        };
    }




    /**
     * Decodes an image file scaled down by a power of two so that both sides stay at or above the
     * required size. Returns null when the file cannot be opened.
     */
    private Bitmap decodeFile(File f, int requiredWidth, int requiredHeight) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the header to fill outWidth and outHeight, without
            // allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            int inScale = 1;
            // Doubles the scale while halving once more still meets both limits. Example:
            // 4000x3000 with a limit of 1000x750 gives scale 2, then 4; at 4 a further halving to
            // 500 falls short, so the decode is about 1000x750.
            while (o.outWidth / inScale / 2 >= requiredWidth && o.outHeight / inScale / 2 >= requiredHeight) {
                inScale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = inScale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

        } catch (FileNotFoundException e) {
        }
        return null;
    }


    /**
     * Only MEDIA_TYPE_IMAGE is supported and yields an IMG_ jpg path; any other type returns
     * null. It also returns null when the directory cannot be created. Names are stamped to the
     * second, so two calls in the same second give the same path.
     */
    private File getOutputMediaFile(int type) {
        // The folder is MyCameraApp inside the public Pictures directory.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;

        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Builds a drawable that shows pressDrawable while the view is pressed or focused and
     * normalDrawable otherwise.
     */
    private Drawable getState(int normalDrawable, int pressDrawable) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressDrawable));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(pressDrawable));
        // A StateListDrawable uses the first entry that matches, and the empty state set matches
        // every state, so it has to be added last or the pressed image would never show.
        states.addState(new int[]{}, getResources().getDrawable(normalDrawable));
        return states;
    }

    /**
     * Maps flashMode to a Camera flash mode (0 off, 1 on, other values auto) and applies it to the
     * open camera. With no camera open it does nothing.
     */
    private void flashOnButton() {
        if (mCamera.mCameraInstance != null) {
            try {
                Camera.Parameters param = mCamera.mCameraInstance.getParameters();
                if (flashMode == 0) {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else if (flashMode == 1)
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                else
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                // setParameters throws a RuntimeException for values the camera rejects, such as a
                // flash mode on a camera without flash; the empty catch leaves the camera on its
                // previous setting.
                mCamera.mCameraInstance.setParameters(param);
            } catch (Exception e) {
            }
        }
    }

    /**
     * RequiresApi is needed because changeLayout calls View.setBackground, which exists from API
     * 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icFlash:
                // Each tap advances off, on, auto and back to off, updating the icon, the stored
                // preference and the open camera together.
                if (flashMode == 0) {
                    icFlash.setImageResource(R.drawable.ic_b_flash_on);
                    flashMode = 1;
                    Pref.setIntValue(this, Consts.FLASHMODE, 1);
                    flashOnButton();
                } else if (flashMode == 1) {
                    icFlash.setImageResource(R.drawable.ic_b_flash_auto);
                    flashMode = 2;
                    Pref.setIntValue(this, Consts.FLASHMODE, 2);
                    flashOnButton();
                } else {
                    icFlash.setImageResource(R.drawable.ic_b_flash_off);
                    flashMode = 0;
                    Pref.setIntValue(this, Consts.FLASHMODE, 0);
                    flashOnButton();
                }

                break;
            case R.id.icRgb:
                // Shows or hides the filter strip; filter choice is unaffected.
                if (effectsLayout.getVisibility() == View.VISIBLE)
                    effectsLayout.setVisibility(View.GONE);
                else
                    effectsLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.icRotate:
                // Releases the current camera and opens the next id, restarting the preview.
                mCamera.switchCamera();
                break;
            case R.id.icCapture:
                captureImage();
                break;
            case R.id.icTimer:
                changeTimer();
                break;
            case R.id.icClose:
                // Close goes through onBackPressed so the preview is stopped and MainActivity is
                // started the same way as a back press.
                onBackPressed();
                break;
            case R.id.imc1:
                // Each tile case passes its own layout first and moves filterLayout1 into the slot
                // its own layout would have taken, so the tapped tile gets the highlight and the
                // ones after it get the plain border.
                changeLayout(filterLayout1, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageColorInvertFilter());
                break;
            case R.id.imc2:
                changeLayout(filterLayout2, filterLayout1, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                // Hue is given 90.0f at construction.
                switchFilterTo(new GPUImageHueFilter(90.0f));
                break;
            case R.id.imc3:
                changeLayout(filterLayout3, filterLayout2, filterLayout1, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageSepiaFilter());
                break;
            case R.id.imc4:
                changeLayout(filterLayout4, filterLayout2, filterLayout3, filterLayout1, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageGrayscaleFilter());
                break;
            case R.id.imc5:
                changeLayout(filterLayout5, filterLayout2, filterLayout3, filterLayout4, filterLayout1, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageEmbossFilter());
                break;
            case R.id.imc6:
                changeLayout(filterLayout6, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout1, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                // The RGB multipliers of 1.0 leave colors as they are until the adjuster is
                // applied.
                switchFilterTo(new GPUImageRGBFilter(1.0f, 1.0f, 1.0f));
                // If the RGB filter was already active, switchFilterTo keeps the old filter and
                // its adjuster, and this call adjusts that one.
                mFilterAdjuster.adjust(25);
                break;
            case R.id.imc7:
                changeLayout(filterLayout7, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout1, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
                // The curve is read from the raw resource on every tap, even when switchFilterTo
                // then keeps an already active tone curve filter.
                gpuImageToneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(R.raw.tone_cuver_sample));
                switchFilterTo(gpuImageToneCurveFilter);
                break;
            case R.id.imc8:
                changeLayout(filterLayout8, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout1, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                // The lookup image is likewise decoded on every tap, before switchFilterTo decides
                // whether the new filter is used.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                switchFilterTo(lookupFilter);
                break;
            case R.id.imc9:
                changeLayout(filterLayout9, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout1, filterLayout10, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageCGAColorspaceFilter());
                break;
            case R.id.imc10:
                changeLayout(filterLayout10, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout1, filterLayout11, filterLayout12, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageSketchFilter());
                break;
            case R.id.imc11:
                changeLayout(filterLayout11, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout1, filterLayout12, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageDilationFilter());
                break;
            case R.id.imc12:
                changeLayout(filterLayout12, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout1, filterLayout13, filterLayout14);
                switchFilterTo(new GPUImageColorBalanceFilter());
                // Same pattern as the RGB case: the adjustment goes to whichever color balance
                // filter switchFilterTo leaves active.
                mFilterAdjuster.adjust(80);
                break;
            case R.id.imc13:
                changeLayout(filterLayout13, filterLayout2, filterLayout3, filterLayout4, filterLayout5, filterLayout6, filterLayout7, filterLayout8, filterLayout9, filterLayout10, filterLayout11, filterLayout12, filterLayout1, filterLayout14);
                switchFilterTo(new GPUImageFalseColorFilter());
                break;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void changeLayout(LinearLayout selectFilter, LinearLayout filter2, LinearLayout filter3, LinearLayout filter4, LinearLayout filter5, LinearLayout filter6, LinearLayout filter7, LinearLayout filter8, LinearLayout filter9, LinearLayout filter10, LinearLayout filter11, LinearLayout filter12, LinearLayout filter13, LinearLayout filter14) {
        // Highlights the selected tile and gives each of filter2 to filter13 the plain border.
        selectFilter.setBackground(getResources().getDrawable(R.drawable.layoutborder_click));
        filter2.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter3.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter4.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter5.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter6.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter7.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter8.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter9.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter10.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter11.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter12.setBackground(getResources().getDrawable(R.drawable.layoutborder));
        filter13.setBackground(getResources().getDrawable(R.drawable.layoutborder));
    }

    /**
     * Installs the filter in GPUImage and creates a fresh adjuster only when no filter is set yet
     * or the new one is of a different class. Tapping sepia twice keeps the first sepia instance;
     * tapping sepia and then grayscale replaces it.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    /**
     * The first step hides the timer icon and shows the numeric label; stepping past 10 restores
     * the icon and returns to 0.
     */
    private void changeTimer() {
        if (timer == 0) {
            imgTimer.setVisibility(View.GONE);
            layoutTimer.setVisibility(View.VISIBLE);
            txtTimer.setText("3");
            timer = 3;
        } else if (timer == 3) {
            txtTimer.setText("5");
            timer = 5;
        } else if (timer == 5) {
            txtTimer.setText("10");
            timer = 10;
        } else {
            layoutTimer.setVisibility(View.GONE);
            imgTimer.setVisibility(View.VISIBLE);
            timer = 0;
        }
    }

    /**
     * Takes a picture now or after the self-timer countdown; the result is handled by
     * pictureCallback.
     */
    private void captureImage() {
        // No camera is open when it was busy at resume, so there is nothing to take.
        if (mCamera.mCameraInstance == null)
            return;
        // The parameters are read and written back unchanged before the shot.
        Camera.Parameters param = mCamera.mCameraInstance.getParameters();
        mCamera.mCameraInstance.setParameters(param);
        if (timer == 0) {
            try {
                // takePicture throws if the camera is not previewing; the empty catch drops the
                // shot with no message.
                mCamera.mCameraInstance.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
            }
        } else {
            txtCount.setVisibility(View.VISIBLE);
            // The countdown runs one second longer than the timer, so the display starts at the
            // chosen number; with timer 3 it lasts 4000 ms.
            new CountDownTimer((timer + 1) * 1000, 1000) {
                public final void onTick(long millisUntilFinished) {
                    // The cast truncates, so a tick with 3999 ms left shows 3 and one with 999 ms
                    // left shows 0.
                    txtCount.setText("" + (int) (millisUntilFinished * 0.001f));
                }

                public final void onFinish() {
                    txtCount.setVisibility(View.GONE);
                    try {
                        // If the activity was paused during the countdown, the instance is null
                        // here and the resulting exception is caught, so no picture is taken.
                        mCamera.mCameraInstance.takePicture(null, null, pictureCallback);
                    } catch (Exception e) {
                    }
                }
            }.start();
        }

    }

    @Override
    public void onBackPressed() {
        if (mCamera.mCameraInstance != null)
            mCamera.mCameraInstance.stopPreview();
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera after the activity has resumed, reusing the last selected camera id.
        mCamera.onResume();
    }

    @Override
    protected void onPause() {
        // Releases the camera before the activity pauses, so it is not held while the app is in
        // the background.
        mCamera.onPause();
        super.onPause();
    }

    /**
     * These SurfaceHolder callbacks have empty bodies; the preview surface is driven by GPUImage
     * through the GLSurfaceView.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    /**
     * Opens, configures and releases the hardware camera and remembers which camera id is in use,
     * so a pause and resume reopens the same one.
     */
    private class CameraLoader {

        /**
         * Starts at 0 and changes only in switchCamera.
         */
        private int mCurrentCameraId = 0;
        private Camera mCameraInstance;


        public void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // Cycles through the camera ids; with two cameras 0 becomes 1 and 1 becomes 0, and
            // with one camera the id stays 0.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
        }

        private void setUpCamera(final int id) {
            // A busy camera, or one the app may not use, comes back as null from
            // getCameraInstance.
            mCameraInstance = getCameraInstance(id);
            // A busy camera, or one the app may not use, opens as null: the screen stays without
            // a preview until the camera opens at the next resume or switch.
            if (mCameraInstance == null)
                return;
            Camera.Parameters parameters = mCameraInstance.getParameters();
            // Continuous picture focus is set only where the camera lists it; otherwise the
            // default focus mode stays.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCameraInstance.setParameters(parameters);

            // Both callers pass mCurrentCameraId as id, so reading the field here gives the same
            // camera.
            int orientation = mCameraHelper.getCameraDisplayOrientation(CameraActivity.this, mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            // A front-facing camera gets a horizontal flip in the preview; no vertical flip is
            // ever requested.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // GPUImage takes the camera here, rotating the preview by the given orientation and
            // rendering it into the surface view.
            mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
            // The stored flash mode is applied to each camera as it opens.
            flashOnButton();
        }

        /**
         * A safe way to get an instance of the Camera object.
         */
        private Camera getCameraInstance(final int id) {
            // Any exception from opening is printed and turned into a null return, which
            // setUpCamera treats as no camera.
            Camera c = null;
            try {
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        private void releaseCamera() {
            if (mCameraInstance == null)
                return;
            // The preview callback is cleared before release so no further frames are delivered to
            // the renderer.
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            // Setting null makes later checks see no camera, and a second call returns at once.
            mCameraInstance = null;
        }
    }
}
