package stubs;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Stand-in for GPUImage's GPU renderer, which can't run under Robolectric: there is no OpenGL ES 2,
 * and no GL thread ever draws. It answers GPUImage's OpenGL ES 2 check yes, and where GPUImage
 * would draw a bitmap through the current filter it hands the bitmap back as it is. The app still
 * sets its filters on GPUImage as written; only the drawing is left out.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
