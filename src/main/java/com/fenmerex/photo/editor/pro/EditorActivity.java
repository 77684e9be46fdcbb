/*
 * Lets the user crop a picked image, apply one GPU filter at a time, place stickers over it, and
 * save the result as a JPEG. onCreate first hands the incoming image URI to UCrop. The crop result
 * arrives in onActivityResult, which loads the bitmap into the GPUImageView, the compare view and
 * the save view, and stores it in the shared Consts.MAIN_BITMAP. Effect thumbnails route through
 * onClick to switchImgFilter, which keeps mFilter and its seekbar adjuster in step. Saving reads
 * the filtered frame back into an ordinary ImageView, captures mainLayout's drawing cache, writes
 * the file to external storage and opens SavedActivity with its path.
 */
package com.fenmerex.photo.editor.pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import util.Consts;
import util.GPUImageFilterTools;
import util.StickerBtn;
import util.StickerModel;

/**
 * Every button, tab and effect thumbnail registers this activity as its click listener, so onClick
 * is the single dispatch point, keyed by view id.
 */
public class EditorActivity extends Activity implements View.OnClickListener, GPUImageView.OnPictureSavedListener {


    /**
     * Adapter for the horizontal row of sticker categories; it is built once in init from the
     * fixed category list.
     */
    private RecycleStickerAdapter stickerAdapter;
    /**
     * Shows the cropped image with the current filter; it gets its bitmap only after the crop
     * result arrives.
     */
    private GPUImageView mGPUImageView;
    SeekBar seekChange;
    private ImageView icSave, icBack, icCompare, imgcomp;
    /**
     * The filter currently set on the GPU view; switchImgFilter compares its class to skip
     * re-applying the same kind of filter.
     */
    private GPUImageFilter mFilter;
    /**
     * Maps seekbar progress to a parameter of mFilter; it stays null until the first filter is
     * picked, so early seekbar moves only request a render.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GridAdapter gridAdapter;
    /**
     * mainLayout holds the edited image and is what savePhoto captures; compLayout holds the
     * unfiltered original shown while the compare button is held.
     */
    RelativeLayout mainLayout, compLayout;
    private LinearLayout btnBeauty, btnStickers;
    private RecyclerView recyclerSticker;
    private HorizontalScrollView effectsStrip;
    /**
     * Being static, this one field is shared by every instance of the activity, and each call to
     * init overwrites it with the current layout's view.
     */
    public static StickerBtn sticker_view;
    private GridView gridView;

    /**
     * Effect thumbnails; each id chooses one filter in onClick, grouped in rows 1 to 3 by the
     * digit after the prefix.
     */
    ImageView eb11, eb12, eb13, eb14, eb15, eb16, eb17, eb18;
    ImageView eb21, eb210, eb211, eb22, eb23, eb24, eb25, eb26, eb27, eb28, eb29;
    ImageView eb31, eb32, eb33, eb34, eb35, eb36, eb37, eb38, eb39, eb310, eb311;
    /**
     * Frames around the thumbnails, matched by number to the ebNN views; changeBorder highlights
     * the frame of the last chosen effect.
     */
    LinearLayout lnr11, lnr12, lnr13, lnr14, lnr15, lnr16, lnr17, lnr18;
    LinearLayout lnr21, lnr22, lnr23, lnr24, lnr25, lnr26, lnr27, lnr28, lnr29, lnr210, lnr211;
    LinearLayout lnr31, lnr32, lnr33, lnr34, lnr35, lnr36, lnr37, lnr38, lnr39, lnr310, lnr311;

    /**
     * Plain ImageView that receives the GPU-rendered bitmap just before a save, so the capture of
     * mainLayout includes the filter.
     */
    private ImageView imgSave;
    FrameLayout saveLayout, mainframe;

    /**
     * Starts the crop at once and binds views immediately after, so all fields are set before
     * onActivityResult delivers the cropped image.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // The millisecond timestamp gives each launch its own cache file name for the crop output.
        String destinationFileName = "candy" + System.currentTimeMillis();
        // The source is the URI from the launching intent; UCrop writes its result into the app
        // cache directory and returns through onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(getIntent().getData(), Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                .start(EditorActivity.this);

        init();
    }

    /**
     * Binds all views, wires click and touch listeners, fills the sticker category list and sets
     * up the seekbar; it must run before any filter or sticker code touches the fields.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void init() {


        // Initialize GPUImageview
        mGPUImageView = findViewById(R.id.imgMain);
        icSave = findViewById(R.id.icSave);
        icBack = findViewById(R.id.icBack);
        icCompare = findViewById(R.id.icCompare);
        seekChange = findViewById(R.id.seekChange);
        imgcomp = findViewById(R.id.imgcomp);
        mainLayout = findViewById(R.id.mainLayout);
        compLayout = findViewById(R.id.compLqyout);
        recyclerSticker = findViewById(R.id.recyclerSticker);
        effectsStrip = findViewById(R.id.hs1);
        sticker_view = findViewById(R.id.sticker_view);
        gridView = findViewById(R.id.gridView);
        imgSave = findViewById(R.id.imgSave);
        saveLayout = findViewById(R.id.saveLayout);
        mainframe = findViewById(R.id.mainframe);

        // Effect thumbnails are looked up one by one; any new thumbnail needs its id here, a click
        // listener below and a case in onClick.
        eb11 = findViewById(R.id.eb11);
        eb12 = findViewById(R.id.eb12);
        eb13 = findViewById(R.id.eb13);
        eb14 = findViewById(R.id.eb14);
        eb15 = findViewById(R.id.eb15);
        eb16 = findViewById(R.id.eb16);
        eb17 = findViewById(R.id.eb17);
        eb18 = findViewById(R.id.eb18);
        eb21 = findViewById(R.id.eb21);
        eb22 = findViewById(R.id.eb22);
        eb23 = findViewById(R.id.eb23);
        eb24 = findViewById(R.id.eb24);
        eb25 = findViewById(R.id.eb25);
        eb26 = findViewById(R.id.eb26);
        eb27 = findViewById(R.id.eb27);
        eb28 = findViewById(R.id.eb28);
        eb29 = findViewById(R.id.eb29);
        eb210 = findViewById(R.id.eb210);
        eb211 = findViewById(R.id.eb211);
        eb31 = findViewById(R.id.eb31);
        eb32 = findViewById(R.id.eb32);
        eb33 = findViewById(R.id.eb33);
        eb34 = findViewById(R.id.eb34);
        eb35 = findViewById(R.id.eb35);
        eb36 = findViewById(R.id.eb36);
        eb37 = findViewById(R.id.eb37);
        eb38 = findViewById(R.id.eb38);
        eb39 = findViewById(R.id.eb39);
        eb310 = findViewById(R.id.eb310);
        eb311 = findViewById(R.id.eb311);

        // The frame layouts use il ids in the layout, while the fields are named lnr with the same
        // numbers.
        lnr11 = findViewById(R.id.il11);
        lnr12 = findViewById(R.id.il12);
        lnr13 = findViewById(R.id.il13);
        lnr14 = findViewById(R.id.il14);
        lnr15 = findViewById(R.id.il15);
        lnr16 = findViewById(R.id.il16);
        lnr17 = findViewById(R.id.il17);
        lnr18 = findViewById(R.id.il18);
        lnr21 = findViewById(R.id.il21);
        lnr22 = findViewById(R.id.il22);
        lnr23 = findViewById(R.id.il23);
        lnr24 = findViewById(R.id.il24);
        lnr25 = findViewById(R.id.il25);
        lnr26 = findViewById(R.id.il26);
        lnr27 = findViewById(R.id.il27);
        lnr28 = findViewById(R.id.il28);
        lnr29 = findViewById(R.id.il29);
        lnr210 = findViewById(R.id.il210);
        lnr211 = findViewById(R.id.il211);
        lnr31 = findViewById(R.id.il31);
        lnr32 = findViewById(R.id.il32);
        lnr33 = findViewById(R.id.il33);
        lnr34 = findViewById(R.id.il34);
        lnr35 = findViewById(R.id.il35);
        lnr36 = findViewById(R.id.il36);
        lnr37 = findViewById(R.id.il37);
        lnr38 = findViewById(R.id.il38);
        lnr39 = findViewById(R.id.il39);
        lnr310 = findViewById(R.id.il310);
        lnr311 = findViewById(R.id.il311);

        eb11.setOnClickListener(this);
        eb12.setOnClickListener(this);
        eb13.setOnClickListener(this);
        eb14.setOnClickListener(this);
        eb15.setOnClickListener(this);
        eb16.setOnClickListener(this);
        eb17.setOnClickListener(this);
        eb18.setOnClickListener(this);
        eb21.setOnClickListener(this);
        eb22.setOnClickListener(this);
        eb23.setOnClickListener(this);
        eb24.setOnClickListener(this);
        eb25.setOnClickListener(this);
        eb26.setOnClickListener(this);
        eb27.setOnClickListener(this);
        eb28.setOnClickListener(this);
        eb29.setOnClickListener(this);
        eb210.setOnClickListener(this);
        eb211.setOnClickListener(this);
        eb31.setOnClickListener(this);
        eb32.setOnClickListener(this);
        eb33.setOnClickListener(this);
        eb34.setOnClickListener(this);
        eb35.setOnClickListener(this);
        eb36.setOnClickListener(this);
        eb37.setOnClickListener(this);
        eb38.setOnClickListener(this);
        eb39.setOnClickListener(this);
        eb310.setOnClickListener(this);
        eb311.setOnClickListener(this);

        // Initialize views
        btnBeauty = findViewById(R.id.btnButy);
        btnStickers = findViewById(R.id.btnStickers);


        // Ten sticker categories, each given a thumbnail drawable and a count of 65. The count
        // becomes GridAdapter's item count, so a category grid shows positions 0 to 64. For
        // example the third entry opens a grid loading assets 3/0.png through 3/64.png.
        ArrayList<StickerModel> arrStickers = new ArrayList<>();
        arrStickers.add(new StickerModel(R.drawable.c1, 65));
        arrStickers.add(new StickerModel(R.drawable.c2, 65));
        arrStickers.add(new StickerModel(R.drawable.c3, 65));
        arrStickers.add(new StickerModel(R.drawable.c4, 65));
        arrStickers.add(new StickerModel(R.drawable.c5, 65));
        arrStickers.add(new StickerModel(R.drawable.c6, 65));
        arrStickers.add(new StickerModel(R.drawable.c7, 65));
        arrStickers.add(new StickerModel(R.drawable.c8, 65));
        arrStickers.add(new StickerModel(R.drawable.c9, 65));
        arrStickers.add(new StickerModel(R.drawable.c10, 65));


        stickerAdapter = new RecycleStickerAdapter(arrStickers);
        // Horizontal and not reversed, so the first category sits at the left.
        recyclerSticker.setLayoutManager(new LinearLayoutManager(EditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerSticker.setAdapter(stickerAdapter);

        // Both tab buttons and the toolbar icons share onClick.
        btnBeauty.setOnClickListener(this);
        btnStickers.setOnClickListener(this);
        icSave.setOnClickListener(this);
        icBack.setOnClickListener(this);
        icCompare.setOnClickListener(this);


        // Save and back icons switch to their highlighted drawable while pressed or focused.
        icSave.setImageDrawable(getState(R.drawable.ic_m_save, R.drawable.ic_m_save_c));
        icBack.setImageDrawable(getState(R.drawable.ic_back, R.drawable.ic_back_click));

        // Progress runs 0 to 100 and is passed unchanged to the adjuster, which scales it to the
        // current filter's own parameter range.
        seekChange.setMax(100);
        seekChange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // With no filter chosen yet there is no adjuster, so only the render request runs.
                if (mFilterAdjuster != null) {
                    mFilterAdjuster.adjust(progress);
                }
                // The GPU view redraws with the updated filter parameter on every progress change,
                // including programmatic ones.
                mGPUImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });


        // Compare works by touch, not by click, so the original can be shown only for as long as
        // the button is held.
        icCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    // Returning true on ACTION_DOWN consumes the gesture, so ACTION_UP (or
                    // ACTION_CANCEL) is delivered here too. The original is shown only while the
                    // finger is held down.
                    case MotionEvent.ACTION_DOWN:
                        // Hiding mainLayout and showing compLayout swaps the filtered image for
                        // the unfiltered copy that onActivityResult put in imgcomp.
                        mainLayout.setVisibility(View.GONE);
                        compLayout.setVisibility(View.VISIBLE);
                        imgcomp.setVisibility(View.VISIBLE);
                        icCompare.setImageResource(R.drawable.ic_m_compare_c);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        compLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        icCompare.setImageResource(R.drawable.ic_m_compare);
                        return true;
                }
                // Other actions such as moves are not handled here and are reported as not
                // consumed.
                return false;
            }
        });

    }


    /**
     * Builds a new filter with fixed starting values for the chosen type and hands it to
     * switchImgFilter. Because that method ignores a filter of the same class, choosing contrast
     * twice keeps the first instance and any seekbar change already made to it. A type with no
     * case here leaves the current filter unchanged.
     */
    private void convertToFilter(GPUImageView mGPUImageView, Consts.BeautyType beautyType) {
        switch (beautyType) {
            case CONTRAST:
                // Contrast starts at 2.0, so picking it already changes the image before the
                // seekbar moves.
                switchImgFilter(mGPUImageView, new GPUImageContrastFilter(2.0f));
                break;
            case SEPIA:
                switchImgFilter(mGPUImageView, new GPUImageSepiaFilter());
                break;
            case POSTERIZE:
                switchImgFilter(mGPUImageView, new GPUImagePosterizeFilter());
                break;
            case GAMMA:
                switchImgFilter(mGPUImageView, new GPUImageGammaFilter(2.0f));
                break;
            case BRIGHTNESS:
                switchImgFilter(mGPUImageView, new GPUImageBrightnessFilter(0.5f));
                break;
            case SATURATION:
                switchImgFilter(mGPUImageView, new GPUImageSaturationFilter(1.0f));
                break;
            case HIGHLIGHT_SHADOW:
                switchImgFilter(mGPUImageView, new GPUImageHighlightShadowFilter(0.0f, 1.0f));
                break;
            case MONOCHROME:
                switchImgFilter(mGPUImageView, new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
                break;
            case HUE:
                switchImgFilter(mGPUImageView, new GPUImageHueFilter(90.0f));
                break;
            case RGB:
                switchImgFilter(mGPUImageView, new GPUImageRGBFilter(1.0f, 1.0f, 1.0f));
                break;
            case EXPOSURE:
                switchImgFilter(mGPUImageView, new GPUImageExposureFilter(0.0f));
                break;
            case WHITE_BALANCE:
                switchImgFilter(mGPUImageView, new GPUImageWhiteBalanceFilter(5000.0f, 0.0f));
                break;
            case TOON:
                switchImgFilter(mGPUImageView, new GPUImageToonFilter());
                break;
            case HAZE:
                switchImgFilter(mGPUImageView, new GPUImageHazeFilter());
                break;
            case WEAK_PIXEL_INCLUSION:
                switchImgFilter(mGPUImageView, new GPUImageWeakPixelInclusionFilter());
                break;
            case COLOR_BALANCE:
                switchImgFilter(mGPUImageView, new GPUImageColorBalanceFilter());
                break;
            case LEVELS_FILTER_MIN:
                // The levels filter is given its minimum settings through setMin before it is
                // handed over, as no constructor argument takes them.
                GPUImageLevelsFilter levelfilter = new GPUImageLevelsFilter();
                levelfilter.setMin(0.0f, 3.0f, 1.0f);
                switchImgFilter(mGPUImageView, levelfilter);
                break;
            case BILATERAL_BLUR:
                switchImgFilter(mGPUImageView, new GPUImageBilateralFilter());
                break;
            case VIGNETTE:
                // The vignette centre is given in normalized coordinates, so 0.5 and 0.5 is the
                // middle of the image whatever its size.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // Black vignette colour with start 0.3 and end 0.75, both measured from that
                // centre.
                switchImgFilter(mGPUImageView, new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));
                break;
        }
    }


    /**
     * Builds an icon that shows the select drawable while pressed or focused and the normal one
     * otherwise.
     */
    private Drawable getState(int normal, int select) {
        // A StateListDrawable uses the first entry whose states match, so the order of addState
        // calls matters.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(select));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(select));
        // The empty state set matches every state, so it must be added last; added first, it would
        // hide the pressed and focused entries.
        states.addState(new int[]{}, getResources().getDrawable(normal));
        return states;
    }

    /**
     * Dispatches on view id: the two tabs, save, back, and one case per effect thumbnail.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Effects tab: shows the thumbnail strip, hides the sticker list and the sticker grid,
            // and moves the tab highlight to this button.
            case R.id.btnButy:
                effectsStrip.setVisibility(View.VISIBLE);
                recyclerSticker.setVisibility(View.GONE);
                btnBeauty.setBackground(getResources().getDrawable(R.drawable.ic_effecttt));
                btnStickers.setBackgroundColor(Color.TRANSPARENT);
                gridView.setVisibility(View.GONE);
                break;
            // Stickers tab: shows the category list and moves the highlight; the grid keeps its
            // visibility until a category or sticker is tapped.
            case R.id.btnStickers:
                effectsStrip.setVisibility(View.GONE);
                recyclerSticker.setVisibility(View.VISIBLE);
                btnStickers.setBackground(getResources().getDrawable(R.drawable.ic_effecttt));
                btnBeauty.setBackgroundColor(Color.TRANSPARENT);
                break;
            // Save first hides the sticker grid so it is not part of the captured layout.
            case R.id.icSave:
                gridView.setVisibility(View.GONE);
                // The filtered frame is read back from the GPU and put into the plain ImageView
                // imgSave. savePhoto then captures mainLayout from the view hierarchy instead of
                // from the GPU surface.
                Bitmap bitmapWithFilterApplied = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                imgSave.setVisibility(View.VISIBLE);
                imgSave.setImageBitmap(bitmapWithFilterApplied);
                savePhoto();
                break;
            case R.id.icBack:
                // Back goes through the normal back handling of the activity.
                onBackPressed();
                break;
            // Rows 1 and 2 go through convertToFilter by BeautyType; row 3 builds its filters
            // here. Every case also moves the highlight frame to the matching lnr layout.
            case R.id.eb11:
                convertToFilter(mGPUImageView, Consts.BeautyType.CONTRAST);
                changeBorder(lnr11);

                break;
            case R.id.eb12:
                convertToFilter(mGPUImageView, Consts.BeautyType.SEPIA);
                changeBorder(lnr12);
                break;
            case R.id.eb13:
                convertToFilter(mGPUImageView, Consts.BeautyType.POSTERIZE);
                changeBorder(lnr13);
                break;
            case R.id.eb14:
                convertToFilter(mGPUImageView, Consts.BeautyType.GAMMA);
                changeBorder(lnr14);
                break;
            case R.id.eb15:
                convertToFilter(mGPUImageView, Consts.BeautyType.BRIGHTNESS);
                changeBorder(lnr15);
                break;
            case R.id.eb16:
                convertToFilter(mGPUImageView, Consts.BeautyType.SATURATION);
                changeBorder(lnr16);
                break;
            case R.id.eb17:
                convertToFilter(mGPUImageView, Consts.BeautyType.HIGHLIGHT_SHADOW);
                changeBorder(lnr17);
                break;
            case R.id.eb18:
                convertToFilter(mGPUImageView, Consts.BeautyType.MONOCHROME);
                changeBorder(lnr18);
                break;
            case R.id.eb21:
                convertToFilter(mGPUImageView, Consts.BeautyType.HUE);
                changeBorder(lnr21);
                break;
            case R.id.eb210:
                convertToFilter(mGPUImageView, Consts.BeautyType.BILATERAL_BLUR);
                changeBorder(lnr210);
                break;
            case R.id.eb211:
                convertToFilter(mGPUImageView, Consts.BeautyType.VIGNETTE);
                changeBorder(lnr211);
                break;
            case R.id.eb22:
                convertToFilter(mGPUImageView, Consts.BeautyType.RGB);
                changeBorder(lnr22);
                break;
            case R.id.eb23:
                convertToFilter(mGPUImageView, Consts.BeautyType.EXPOSURE);
                changeBorder(lnr23);
                break;
            case R.id.eb24:
                convertToFilter(mGPUImageView, Consts.BeautyType.WHITE_BALANCE);
                changeBorder(lnr24);
                break;
            case R.id.eb25:
                convertToFilter(mGPUImageView, Consts.BeautyType.TOON);
                changeBorder(lnr25);
                break;
            case R.id.eb26:
                convertToFilter(mGPUImageView, Consts.BeautyType.HAZE);
                changeBorder(lnr26);
                break;
            case R.id.eb27:
                convertToFilter(mGPUImageView, Consts.BeautyType.WEAK_PIXEL_INCLUSION);
                changeBorder(lnr27);
                break;
            case R.id.eb28:
                convertToFilter(mGPUImageView, Consts.BeautyType.COLOR_BALANCE);
                changeBorder(lnr28);
                break;
            case R.id.eb29:
                convertToFilter(mGPUImageView, Consts.BeautyType.LEVELS_FILTER_MIN);
                changeBorder(lnr29);
                break;
            // Row 3 filters are created with the library defaults, except sharpen and the 3x3
            // convolution, which are configured first.
            case R.id.eb31:
                switchImgFilter(mGPUImageView, new GPUImagePixelationFilter());
                changeBorder(lnr31);
                break;
            case R.id.eb32:
                // Sharpness 2.0 is set before the filter is handed over, so it is the starting
                // strength.
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(2.0f);
                switchImgFilter(mGPUImageView, sharpness);
                changeBorder(lnr32);
                break;
            case R.id.eb33:
                switchImgFilter(mGPUImageView, new GPUImageSobelEdgeDetection());
                changeBorder(lnr33);
                break;
            case R.id.eb34:
                // The nine kernel weights are read row by row as a 3x3 grid: negative in the left
                // column, zero in the middle and positive in the right, with a doubled middle row,
                // so the output responds to horizontal changes in brightness.
                GPUImage3x3ConvolutionFilter emboss = new GPUImage3x3ConvolutionFilter();
                emboss.setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
                switchImgFilter(mGPUImageView, emboss);
                changeBorder(lnr34);
                break;
            case R.id.eb35:
                switchImgFilter(mGPUImageView, new GPUImageEmbossFilter());
                changeBorder(lnr35);
                break;
            case R.id.eb36:
                switchImgFilter(mGPUImageView, new GPUImageSwirlFilter());
                changeBorder(lnr36);
                break;
            case R.id.eb37:
                switchImgFilter(mGPUImageView, new GPUImageSphereRefractionFilter());
                changeBorder(lnr37);
                break;
            case R.id.eb38:
                switchImgFilter(mGPUImageView, new GPUImageNonMaximumSuppressionFilter());
                changeBorder(lnr38);
                break;
            case R.id.eb39:
                switchImgFilter(mGPUImageView, new GPUImageLaplacianFilter());
                changeBorder(lnr39);
                break;
            case R.id.eb310:
                switchImgFilter(mGPUImageView, new GPUImageGlassSphereFilter());
                changeBorder(lnr310);
                break;
            case R.id.eb311:
                switchImgFilter(mGPUImageView, new GPUImageBulgeDistortionFilter());
                changeBorder(lnr311);
                break;


        }
    }

    private void savePhotoData() {

        try {
            mGPUImageView.setVisibility(View.GONE);
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.getDrawingCache();

        Bitmap bmap;
        if (sticker_view.getTotalSize() > 0)
            bmap = sticker_view.saveBitmap(mainLayout.getDrawingCache());
        else
            bmap = mainLayout.getDrawingCache();

        Log.e(">>>", "ML: " + mainLayout.getWidth() + " : " + mainLayout.getHeight());
        Log.e(">>>", "IM: " + imgSave.getWidth() + " : " + imgSave.getHeight());
        Log.e(">>>", "CP: " + imgcomp.getWidth() + " : " + imgcomp.getHeight());
        Log.e(">>>", "GP: " + mGPUImageView.getWidth() + " : " + mGPUImageView.getHeight());

        Consts.MAIN_BITMAP = Bitmap.createBitmap(bmap);
        try {

            File dir = new File(Environment.getExternalStorageDirectory() + "/PhotoEditorPro");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = timeStamp + "_candy" + ".jpg";

            File file = new File(dir.getAbsolutePath() + "/" + imageFileName);
            Log.e("path...", "" + file.getAbsolutePath());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            MediaScannerConnection.scanFile(EditorActivity.this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            mainLayout.setDrawingCacheEnabled(false);
            imgSave.setVisibility(View.GONE);
            mGPUImageView.setVisibility(View.VISIBLE);

            Intent intent = new Intent(EditorActivity.this, SavedActivity.class);
            intent.putExtra("path", dir.getAbsolutePath() + "/" + imageFileName);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            mainLayout.setDrawingCacheEnabled(false);
            imgSave.setVisibility(View.GONE);
            mGPUImageView.setVisibility(View.VISIBLE);
            Toast.makeText(EditorActivity.this, "Photo not saved", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Captures mainLayout, with stickers when any are placed, writes it as a JPEG to a folder in
     * external storage, stores the capture in Consts.MAIN_BITMAP, and opens SavedActivity with the
     * file path.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void savePhoto() {

        try {
            // The GPU view is hidden so that mainLayout is drawn from its ordinary views,
            // including imgSave, which holds the read-back filtered bitmap.
            mGPUImageView.setVisibility(View.GONE);
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mainLayout.setVisibility(View.VISIBLE);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The drawing cache must be on before getDrawingCache returns a bitmap of the layout; it
        // is switched off again on both the success and the failure path.
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.getDrawingCache();
        Bitmap bmap;
        // When sticker_view reports placed stickers, the capture is passed through its saveBitmap
        // and that result is what gets saved; otherwise the raw layout capture is used.
        if (sticker_view.getTotalSize() > 0)
            bmap = sticker_view.saveBitmap(mainLayout.getDrawingCache());
        else
            bmap = mainLayout.getDrawingCache();

        // The saved image is also kept in the shared Consts.MAIN_BITMAP.
        Consts.MAIN_BITMAP = Bitmap.createBitmap(bmap);
        try {

            // The folder is created under the external storage root on the first save.
            File dir = new File(Environment.getExternalStorageDirectory() + "/CandySelfie");

            // The result of mkdirs is not checked; if the folder is missing, opening the output
            // stream throws and the catch below reports the failure.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The name is the day, month, year, hours, minutes and seconds of the save, so two
            // saves in the same second produce the same file name.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = timeStamp + "_candy" + ".jpg";

            File file = new File(dir.getAbsolutePath() + "/" + imageFileName);
            Log.e("path...", "" + file.getAbsolutePath());
            // JPEG at quality 100. The stream is closed before the media scan so that the scanner
            // sees the complete file, and also when the write fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            // The scan registers the new file with the media store; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(EditorActivity.this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // The drawing cache is turned off again and the GPU view restored.
            mainLayout.setDrawingCacheEnabled(false);
            mGPUImageView.setVisibility(View.VISIBLE);

            // SavedActivity receives the absolute file path under the extra key path.
            Intent intent = new Intent(EditorActivity.this, SavedActivity.class);
            intent.putExtra("path", dir.getAbsolutePath() + "/" + imageFileName);
            startActivity(intent);

        } catch (Exception e) {
            // Any exception from creating the folder, writing or scanning ends up here, after
            // which the editor stays open.
            e.printStackTrace();
            // A failed write leaves the editor as it was before the save, and says so.
            mainLayout.setDrawingCacheEnabled(false);
            mGPUImageView.setVisibility(View.VISIBLE);
            imgSave.setVisibility(View.INVISIBLE);
            Toast.makeText(EditorActivity.this, "Photo not saved", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps exactly one highlighted frame: the previous one, if any, returns to the normal border
     * and the new one gets the clicked border. Passing the same layout twice resets it and
     * highlights it again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeBorder(LinearLayout lnr) {
        if (borderLayout != null) {
            borderLayout.setBackground(getResources().getDrawable(R.drawable.layoutborder));
            borderLayout = lnr;
            borderLayout.setBackground(getResources().getDrawable(R.drawable.layoutborder_click));
        } else {
            borderLayout = lnr;
            borderLayout.setBackground(getResources().getDrawable(R.drawable.layoutborder_click));
        }
    }

    /**
     * The frame currently highlighted; null until the first effect is chosen.
     */
    LinearLayout borderLayout;

    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            findViewById(R.id.seekChange).setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Replaces the filter only when none is set yet or the new one is of a different class. For
     * example, contrast then sepia swaps filters and builds a new adjuster, while contrast then
     * contrast changes nothing. A null filter is ignored once a filter exists.
     */
    private void switchImgFilter(GPUImageView gpuImageView, final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuImageView.setFilter(mFilter);
            // A fresh adjuster is bound to the new filter; the seekbar keeps its old position and
            // affects the new filter only once it is moved.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            // The seekbar is shown only for filters whose adjuster reports it can adjust them, and
            // hidden for the rest.
            findViewById(R.id.seekChange).setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);

        }
    }

    //=======================save photo======================================//

    @Override
    public void onPictureSaved(Uri uri) {
        // Called by the GPU view after it saves a picture: the saved image is loaded into the
        // shared bitmap and shown in the compare view in place of mainLayout, then savePhoto runs.
        // A read failure is only logged and nothing is saved.
        try {
            Consts.MAIN_BITMAP = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            compLayout.setVisibility(View.VISIBLE);
            imgcomp.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            imgcomp.setImageBitmap(Consts.MAIN_BITMAP);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            savePhoto();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //=============================Stickers======================================//

    private class RecycleStickerAdapter extends RecyclerView.Adapter<RecycleStickerAdapter.MyStickerHolder> {
        /**
         * Category entries in display order; the position of an entry also decides which numbered
         * asset folder its grid loads.
         */
        ArrayList<StickerModel> stickerList;

        public RecycleStickerAdapter(ArrayList<StickerModel> stickerList) {
            this.stickerList = stickerList;
        }

        /**
         * Each row item is inflated from frame_recycler_item and wrapped in a holder for its
         * thumbnail.
         */
        @Override
        public MyStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.frame_recycler_item, null);
            return new MyStickerHolder(view);
        }

        @Override
        public void onBindViewHolder(MyStickerHolder holder, final int position) {
            // Glide loads the category's drawable resource into the thumbnail.
            Glide.with(EditorActivity.this).load(stickerList.get(position).stickerId).into(holder.imageSticker);
            holder.imageSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a category shows the sticker grid over the editor and gives it a new
                    // adapter for that category.
                    gridView.setVisibility(View.VISIBLE);
                    // Sticker asset folders are numbered from 1
                    final int stId = position + 1;
                    // The entry's size becomes the grid's item count and stId picks the asset
                    // folder; position 0 opens folder 1.
                    gridAdapter = new GridAdapter(EditorActivity.this, stickerList.get(position).size, stId);
                    gridView.setAdapter(gridAdapter);
                }
            });

        }

        @Override
        public int getItemCount() {
            return stickerList.size();
        }

        /**
         * Holds the thumbnail view so binding does not search the row again.
         */
        public class MyStickerHolder extends RecyclerView.ViewHolder {

            public ImageView imageSticker;

            public MyStickerHolder(View itemView) {
                super(itemView);


                imageSticker = itemView.findViewById(R.id.img_frame_1);

            }
        }
    }

    /**
     * Grid of stickers for one category, loading each image from the assets folder named by stId,
     * file number equal to the grid position.
     */
    private class GridAdapter extends BaseAdapter {
        LayoutInflater inflater;
        int size, stId;
        Context context;

        /**
         * The item count and folder number are fixed for the life of the adapter; choosing another
         * category builds a new one.
         */
        public GridAdapter(Context context, int stickerListSize, int stickerId) {

            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.size = stickerListSize;
            this.stId = stickerId;
        }

        /**
         * The count alone drives the grid, so it must not exceed the number of images in the
         * folder.
         */
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        int correctPosition;

        /**
         * Reuses a recycled cell when given one and rebinds its image and click listener for the
         * new position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final ViewHolder holder;

            // A new cell stores its holder in the view tag, so later reuses read the ImageView
            // from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.sticker_item, parent, false);
                holder = new ViewHolder();

                holder.imageView = view
                        .findViewById(R.id.imgSticker);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Glide reads the sticker from the assets folder by URI; for example stId 2 and
            // position 7 load 2/7.png.
            Glide.with(EditorActivity.this)
                    .load("file:///android_asset/" + stId + "/" + position
                            + ".png")
                    .into(holder.imageView);
            // The listener is set on every bind because a recycled cell would otherwise keep the
            // position of the item it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gridView.setVisibility(View.GONE);
                    correctPosition = position;
                    sticker_view.setVisibility(View.VISIBLE);
                    // The same relative asset path is opened through AssetManager and the decoded
                    // bitmap is handed to sticker_view as the new sticker.
                    sticker_view.setWaterMark(getBitmapFromAsset(EditorActivity.this, stId + "/" + position + ".png"), null);
                }
            });

            return view;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded, because the IOException is
     * swallowed. The asset stream is closed either way.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assetManager.open(strName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    //=======================UCrop Library============================//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the result code and the request code must match; any other result, including a
        // cancelled crop, falls through to the else branch.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop reports the URI of the file it wrote into the cache directory.
            final Uri resultUri = UCrop.getOutput(data);

            try {
                // The cropped image becomes the shared Consts.MAIN_BITMAP, which the views below
                // and later saves read.
                Consts.MAIN_BITMAP = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable crop is taken as a crop that was not completed.
                startActivity(new Intent(EditorActivity.this, MainActivity.class));
                finish();
                return;
            }
            // The float cast comes before the division; with ints, a 1200 by 800 image would give
            // 1 rather than 1.5.
            float ratio = (float) Consts.MAIN_BITMAP.getWidth() / Consts.MAIN_BITMAP.getHeight();
            // The GPU view sizes itself to the image's aspect ratio before the image is set.
            mGPUImageView.setRatio(ratio);
            mGPUImageView.setImage(Consts.MAIN_BITMAP);
            // The compare view keeps the unfiltered crop and stays hidden until the compare button
            // is pressed.
            imgcomp.setImageBitmap(Consts.MAIN_BITMAP);
            imgcomp.setVisibility(View.GONE);
            // The effects strip is shown only once there is an image to filter.
            effectsStrip.setVisibility(View.VISIBLE);
            // imgSave starts with the unfiltered crop; the save path replaces it with the filtered
            // frame.
            imgSave.setImageBitmap(Consts.MAIN_BITMAP);
        } else {
            // Crop was not completed: go back to the main screen
            startActivity(new Intent(EditorActivity.this, MainActivity.class));
            // The editor is closed so that going back from the main screen does not return to an
            // editor with no image.
            finish();
        }
    }
}
