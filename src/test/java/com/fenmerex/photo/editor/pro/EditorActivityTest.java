/*
 * Tests EditorActivity in Robolectric, opened on a generated 40x30 JPEG. Opening the editor starts
 * a uCrop request at once; the constructor records it, and cropped() answers it with a 60x30 JPEG
 * so most tests start from a cropped photo. Tests then click effect tiles, hold compare, place a
 * sticker and save, checking views, GPUImage fields read by reflection, the written file and the
 * activities started.
 */
package com.fenmerex.photo.editor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import util.Consts;
import util.GPUImageFilterTools;
import util.StickerBtn;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private final EditorActivity editor;
    /**
     * The crop request that opening the editor starts; cropped() answers it and
     * cancelledCropGoesHome cancels it.
     */
    private final ShadowActivity.IntentForResult crop;

    public EditorActivityTest() throws Exception {
        Uri photo = jpeg("photo", 40, 30);
        // setup runs through resume, so the crop request is already recorded when the next line
        // reads it.
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().setData(photo)).setup().get();
        crop = shadowOf(editor).getNextStartedActivityForResult();
    }

    private static Uri jpeg(String name, int width, int height) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        // A black image; tests check only its size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    private void cropped() throws Exception {
        Uri output = jpeg("cropped", 60, 30);
        // Answers as uCrop does, with the cropped file's URI under EXTRA_OUTPUT_URI, then idles to
        // run what the editor posts to the main looper.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action) {
        // One pointer at (10, 10) sent straight to the view, so its touch handler runs without a
        // hit test by the parent; press and release are sent as separate calls.
        editor.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void openingCropsThePhotoAndTheCropIsShown() throws Exception {
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Building UCropActivity from the same intent shows that the request really opens the crop
        // screen.
        assertTrue(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get().findViewById(
                com.yalantis.ucrop.R.id.ucrop).isShown());

        cropped();
        GPUImageView main = editor.findViewById(R.id.imgMain);
        assertEquals(60, Consts.MAIN_BITMAP.getWidth());
        assertEquals(30, Consts.MAIN_BITMAP.getHeight());
        // The view's ratio follows the crop: 60 / 30 = 2.0.
        assertEquals(2.0f, (float) ReflectionHelpers.getField(main, "mRatio"), 0.0f);
        // The filtered view and the compare image hold the very same bitmap object.
        assertSame(Consts.MAIN_BITMAP, ReflectionHelpers.getField(main.getGPUImage(), "mCurrentBitmap"));
        assertSame(Consts.MAIN_BITMAP, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgcomp)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hs1).getVisibility());
    }

    @Test
    public void cancelledCropGoesHome() {
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachEffectSetsItsFilterAndHighlightsItsTileAndTheSliderAdjustsIt() throws Exception {
        cropped();
        GPUImageView main = editor.findViewById(R.id.imgMain);
        // Three groups, 11..18, 21..211 and 31..311: 8 + 11 + 11 = 30 tiles, each with an eb
        // button and an il layout.
        String[] tiles = {"11", "12", "13", "14", "15", "16", "17", "18", "21", "22", "23", "24", "25", "26", "27",
                "28", "29", "210", "211", "31", "32", "33", "34", "35", "36", "37", "38", "39", "310", "311"};
        Class<?> previous = null;
        for (String tile : tiles) {
            editor.findViewById(editor.getResources().getIdentifier("eb" + tile, "id", editor.getPackageName())).performClick();
            // The filter class must differ from the last tile's, so no two neighbouring tiles may
            // set the same filter.
            assertNotEquals(previous, main.getFilter().getClass());
            previous = main.getFilter().getClass();
            for (String other : tiles) {
                LinearLayout layout = editor.findViewById(editor.getResources().getIdentifier("il" + other, "id", editor.getPackageName()));
                if (other.equals(tile)) {
                    assertEquals(R.drawable.layoutborder_click, shadowOf(layout.getBackground()).getCreatedFromResId());
                } else {
                    // An unclicked tile may have no background at all, or the plain border.
                    assertTrue(layout.getBackground() == null
                            || shadowOf(layout.getBackground()).getCreatedFromResId() == R.drawable.layoutborder);
                }
            }
            // The slider shows only when FilterAdjuster has a setter for the filter.
            assertEquals(new GPUImageFilterTools.FilterAdjuster(main.getFilter()).canAdjust() ? View.VISIBLE : View.GONE,
                    editor.findViewById(R.id.seekChange).getVisibility());
        }

        // eb15 sets brightness, and 75 on -1..1 gives 2 * 75 / 100 - 1 = 0.5.
        editor.findViewById(R.id.eb15).performClick();
        ((SeekBar) editor.findViewById(R.id.seekChange)).setProgress(75);
        assertEquals(0.5f, (float) ReflectionHelpers.getField(main.getFilter(), "mBrightness"), 1e-6f);
        assertTrue(main.getFilter() instanceof GPUImageBrightnessFilter);
    }

    @Test
    public void holdingCompareShowsTheUnfilteredPhoto() throws Exception {
        cropped();
        // While held, the unfiltered comparison replaces the photo area; release swaps them back.
        touch(R.id.icCompare, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.compLqyout).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.mainLayout).getVisibility());
        touch(R.id.icCompare, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, editor.findViewById(R.id.compLqyout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainLayout).getVisibility());
    }

    private void placeSticker() {
        editor.findViewById(R.id.btnStickers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = editor.findViewById(R.id.recyclerSticker);
        // Ten categories; the third row opens a grid of 65 stickers, and tapping the last, index
        // 64, places it and closes the grid.
        assertEquals(10, categories.getAdapter().getItemCount());
        categories.getChildAt(2).findViewById(R.id.img_frame_1).performClick();
        GridView grid = editor.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(65, grid.getAdapter().getCount());
        // getView builds a fresh tile from the adapter, and its click handler places the sticker.
        grid.getAdapter().getView(64, null, grid).performClick();
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aTappedStickerIsPlacedOnThePhoto() throws Exception {
        cropped();
        placeSticker();
        StickerBtn stickers = editor.findViewById(R.id.sticker_view);
        // Exactly one sticker, so the tap placed it once.
        assertEquals(1, stickers.getTotalSize());
        assertEquals(View.VISIBLE, stickers.getVisibility());
    }

    @Test
    public void saveWritesTheJpegAndShowsItOnTheSavedScreen() throws Exception {
        cropped();
        placeSticker();
        editor.findViewById(R.id.icSave).performClick();

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("path"));
        // A fixed folder under external storage, with names ending in "_candy.jpg".
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CandySelfie"), file.getParentFile());
        assertTrue(file.getName().endsWith("_candy.jpg"));
        View photo = editor.findViewById(R.id.mainLayout);
        BufferedImage jpeg = ImageIO.read(file);
        // The JPEG has the laid-out size of the photo area, not the 60x30 crop.
        assertEquals(photo.getWidth(), jpeg.getWidth());
        assertEquals(photo.getHeight(), jpeg.getHeight());
        // The capture draws the crop through imgSave, laid out over the whole photo area.
        ImageView drawn = editor.findViewById(R.id.imgSave);
        // imgSave holds the 60-wide crop stretched over the whole photo area.
        assertEquals(60, ((BitmapDrawable) drawn.getDrawable()).getBitmap().getWidth());
        assertEquals(photo.getWidth(), drawn.getWidth());
        assertEquals(photo.getHeight(), drawn.getHeight());

        SavedActivity savedScreen = Robolectric.buildActivity(SavedActivity.class, saved).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) savedScreen.findViewById(R.id.imgSaved)).getDrawable()).getBitmap();
        // The saved screen decodes the very path that the editor wrote.
        assertEquals(file.getPath(), shadowOf(shown).getCreatedFromPath());
        savedScreen.findViewById(R.id.icBack).performClick();
        assertTrue(savedScreen.isFinishing());
    }

    @Test
    public void aFailedSaveKeepsTheEditorAsItWasAndSaysSo() throws Exception {
        cropped();
        // A file where the folder should be makes the write fail.
        File folder = new File(Environment.getExternalStorageDirectory(), "CandySelfie");
        // mkdirs makes the parent, and the assert makes sure the file is new rather than left by
        // an earlier run.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // Drops earlier starts, so the null check below sees only what the save starts.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.icSave).performClick();

        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertEquals("Photo not saved", ShadowToast.getTextOfLatestToast());
        // As it was means drawing cache off, the filtered view shown and imgSave hidden.
        assertFalse(editor.findViewById(R.id.mainLayout).isDrawingCacheEnabled());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imgMain).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.imgSave).getVisibility());
    }

    @Test
    public void backLeavesTheEditor() {
        // Back finishes the editor.
        editor.findViewById(R.id.icBack).performClick();
        assertTrue(editor.isFinishing());
    }
}
