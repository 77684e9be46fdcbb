/*
 * Checks that FilterAdjuster turns a percentage from 0 to 100 into each supported filter's own
 * parameter, and that filters without one report canAdjust() false and ignore adjust(). Results
 * are read back from the filters' private fields by reflection, so the field names must match the
 * GPUImage library.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.*;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    private static Object adjusted(GPUImageFilter filter, int percentage, String field) {
        GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        assertTrue(adjuster.canAdjust());
        adjuster.adjust(percentage);
        // Returns the raw field value; callers cast it to float, int or float[] to match the
        // filter.
        return ReflectionHelpers.getField(filter, field);
    }

    @Test
    public void percentReachesEachKindOfRangeAndFiltersWithNothingToSetAreLeftAlone() {
        assertEquals(1.0f, (float) adjusted(new GPUImageContrastFilter(2.0f), 25, "mContrast"), 1e-6f);
        assertEquals(0.5f, (float) adjusted(new GPUImageBrightnessFilter(), 75, "mBrightness"), 1e-6f);
        assertEquals(5000.0f, (float) adjusted(new GPUImageWhiteBalanceFilter(), 50, "mTemperature"), 1e-3f);
        assertEquals(50, (int) adjusted(new GPUImagePosterizeFilter(), 100, "mColorLevels"));
        // Posterize's two cases pin both ends: 0 percent gives 1 colour level and 100 gives 50.
        assertEquals(1, (int) adjusted(new GPUImagePosterizeFilter(), 0, "mColorLevels"));
        // Only the first midtone channel moves; the other two stay 0.
        assertArrayEquals(new float[]{0.6f, 0.0f, 0.0f},
                (float[]) adjusted(new GPUImageColorBalanceFilter(), 80, "midtones"), 1e-6f);
        // All three mid channels take the same value.
        assertArrayEquals(new float[]{2.5f, 2.5f, 2.5f},
                (float[]) adjusted(new GPUImageLevelsFilter(), 50, "mMid"), 1e-6f);

        for (GPUImageFilter filter : new GPUImageFilter[]{new GPUImageColorInvertFilter(), new GPUImageGrayscaleFilter(),
                new GPUImageToneCurveFilter(), new GPUImageWeakPixelInclusionFilter(), new GPUImage3x3ConvolutionFilter(),
                new GPUImageLaplacianFilter()}) {
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            assertFalse(adjuster.canAdjust());
            // Must return without throwing even though there is nothing to set.
            adjuster.adjust(50);
        }
    }
}
