/*
 * Checks StickerBtn's gestures and saveBitmap under Robolectric: touch() builds multi-pointer
 * MotionEvents and feeds them straight to onTouchEvent, whose return tells whether the point hit
 * the sticker. The test places a sticker, drags it, then scales and turns it with two fingers,
 * probing hits after each step. It ends by comparing the saved bitmap's shadow description with
 * the expected chain of transforms.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerBtnTest {

    private final StickerBtn layer = new StickerBtn(RuntimeEnvironment.getApplication(), null);

    /**
     * Sends one event with a pointer at each (x, y) pair; true when the layer takes the gesture.
     */
    private boolean touch(int action, float... xy) {
        // Two numbers per pointer; pointer ids run from 0 to count - 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return layer.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void oneFingerDragsTwoFingersScaleAndTurnAndSaveDrawsItWhereItStands() {
        layer.layout(0, 0, 300, 300);
        Bitmap sticker = Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888);
        layer.setWaterMark(sticker, null);
        assertEquals(1, layer.getTotalSize());

        // Placed in the middle: x 110..190, y 140..160. A drag by (-50, -50) centres it on (100, 100).
        assertFalse(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 115, 150));
        // Moving by (-50, -50) puts the sticker at x 60..140, y 90..110, so (185, 150) then misses
        // and (135, 100) hits.
        touch(MotionEvent.ACTION_MOVE, 65, 100);
        touch(MotionEvent.ACTION_UP, 65, 100);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 185, 150));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 135, 100));

        // Fingers twice as far apart and a quarter turn about (100, 100): 40 wide, 160 high.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 80, 100));
        // The pointer index in the action bits marks index 1 as the finger going down; the two
        // fingers start 40 apart horizontally about (100, 100).
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 100, 120, 100);
        // Now 80 apart vertically with the same midpoint: twice the spread, turned 90 degrees.
        touch(MotionEvent.ACTION_MOVE, 100, 60, 100, 140);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 60, 100, 140);
        touch(MotionEvent.ACTION_UP, 100, 60);
        // The 80 x 20 sticker becomes 40 x 160 about (100, 100), spanning x 80..120 and y 20..180,
        // so (100, 175) hits and (130, 100) misses.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 175));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 130, 100));

        // Builds the same chain in gesture order: initial placement, drag, then scale and turn
        // about (100, 100).
        Matrix standing = new Matrix();
        standing.setTranslate(110, 140);
        standing.postTranslate(-50, -50);
        standing.postScale(2, 2, 100, 100);
        standing.postRotate(90, 100, 100);
        Bitmap saved = layer.saveBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // Robolectric's shadow bitmaps carry a text description of how they were drawn, so
        // matching this text means the sticker was drawn onto the saved image with that matrix.
        assertEquals("Bitmap (80 x 20) transformed by " + shadowOf(standing).getDescription(),
                shadowOf(saved).getDescription());
    }
}
