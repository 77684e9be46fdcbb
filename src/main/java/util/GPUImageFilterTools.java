/*
 * Scales a slider's 0..100 onto one parameter of a GPUImage filter. FilterAdjuster picks the
 * setter once, in its constructor, from the filter's class; each later adjust call reuses it with
 * a new percentage. canAdjust tells the caller whether a slider is worth showing at all, which is
 * how the editor decides the seek bar's visibility.
 */
package util;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class GPUImageFilterTools {

    /**
     * Sets a filter's main parameter from a slider's 0..100, across the range that the filter
     * documents for it. Filters with no such parameter (invert, grayscale, tone curve, CGA, sketch,
     * dilation, false colour, weak pixel inclusion, 3x3 convolution, non-maximum suppression,
     * Laplacian) get no adjuster, and adjust leaves them as they are.
     */
    public static class FilterAdjuster {

        /**
         * One setter call for one percentage; each lambda in adjusterFor keeps the filter it was
         * made for.
         */
        private interface Adjuster {
            void adjust(int percentage);
        }

        /**
         * Fixed at construction; null when the filter matched no check, which makes canAdjust
         * false and adjust a no-op.
         */
        private final Adjuster adjuster;

        public FilterAdjuster(final GPUImageFilter filter) {
            adjuster = adjusterFor(filter);
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        /**
         * The percentage isn't clamped, so values outside 0..100 go past the range: 150 on 0..4
         * gives 6.
         */
        public void adjust(int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * Checks run top to bottom and the first match wins, so a filter class that extends one
         * listed here gets whichever setter comes first; a new case for a subclass must come
         * before its superclass's check.
         */
        private static Adjuster adjusterFor(final GPUImageFilter f) {
            // For example 50 gives a hue of 180.
            if (f instanceof GPUImageHueFilter)
                return p -> ((GPUImageHueFilter) f).setHue(range(p, 0.0f, 360.0f));
            if (f instanceof GPUImageColorMatrixFilter)
                return p -> ((GPUImageColorMatrixFilter) f).setIntensity(range(p, 0.0f, 2.0f));
            if (f instanceof GPUImageEmbossFilter)
                return p -> ((GPUImageEmbossFilter) f).setIntensity(range(p, 0.0f, 4.0f));
            // Only setRed is called; green and blue are left as set elsewhere.
            if (f instanceof GPUImageRGBFilter)
                return p -> ((GPUImageRGBFilter) f).setRed(range(p, 0.0f, 1.0f));
            if (f instanceof GPUImageLookupFilter)
                return p -> ((GPUImageLookupFilter) f).setIntensity(range(p, 0.0f, 1.0f));
            // Only the red midtone follows the slider, and green and blue midtones are set to 0 on
            // every call: 75 gives {0.5, 0, 0}.
            if (f instanceof GPUImageColorBalanceFilter)
                return p -> ((GPUImageColorBalanceFilter) f).setMidtones(new float[]{range(p, -1.0f, 1.0f), 0.0f, 0.0f});
            if (f instanceof GPUImageContrastFilter)
                return p -> ((GPUImageContrastFilter) f).setContrast(range(p, 0.0f, 4.0f));
            // Levels are whole numbers: 50 gives 1 + 49 * 0.5 = 25.5, which Math.round makes 26.
            if (f instanceof GPUImagePosterizeFilter)
                return p -> ((GPUImagePosterizeFilter) f).setColorLevels(Math.round(range(p, 1.0f, 50.0f)));
            if (f instanceof GPUImageGammaFilter)
                return p -> ((GPUImageGammaFilter) f).setGamma(range(p, 0.0f, 3.0f));
            if (f instanceof GPUImageBrightnessFilter)
                return p -> ((GPUImageBrightnessFilter) f).setBrightness(range(p, -1.0f, 1.0f));
            if (f instanceof GPUImageSaturationFilter)
                return p -> ((GPUImageSaturationFilter) f).setSaturation(range(p, 0.0f, 2.0f));
            if (f instanceof GPUImageHighlightShadowFilter)
                return p -> ((GPUImageHighlightShadowFilter) f).setShadows(range(p, 0.0f, 1.0f));
            if (f instanceof GPUImageMonochromeFilter)
                return p -> ((GPUImageMonochromeFilter) f).setIntensity(range(p, 0.0f, 1.0f));
            if (f instanceof GPUImageExposureFilter)
                return p -> ((GPUImageExposureFilter) f).setExposure(range(p, -10.0f, 10.0f));
            // The temperature runs 2000..8000, so 50 gives 5000.
            if (f instanceof GPUImageWhiteBalanceFilter)
                return p -> ((GPUImageWhiteBalanceFilter) f).setTemperature(range(p, 2000.0f, 8000.0f));
            if (f instanceof GPUImageToonFilter)
                return p -> ((GPUImageToonFilter) f).setThreshold(range(p, 0.0f, 1.0f));
            if (f instanceof GPUImageHazeFilter)
                return p -> ((GPUImageHazeFilter) f).setDistance(range(p, -0.3f, 0.3f));
            // Black point stays 0 and white point 1; only the middle value moves, so 60 gives 3.0.
            if (f instanceof GPUImageLevelsFilter)
                // The middle level is the gamma; the editor starts it at 3.
                return p -> ((GPUImageLevelsFilter) f).setMin(0.0f, range(p, 0.0f, 5.0f), 1.0f);
            if (f instanceof GPUImageBilateralFilter)
                return p -> ((GPUImageBilateralFilter) f).setDistanceNormalizationFactor(range(p, 0.0f, 15.0f));
            if (f instanceof GPUImageVignetteFilter)
                return p -> ((GPUImageVignetteFilter) f).setVignetteStart(range(p, 0.0f, 1.0f));
            // The range starts at 1, so a slider at 0 still gives a pixel size of 1.
            if (f instanceof GPUImagePixelationFilter)
                return p -> ((GPUImagePixelationFilter) f).setPixel(range(p, 1.0f, 100.0f));
            // 50 gives 0, the middle of -4..4, and lower values go below zero.
            if (f instanceof GPUImageSharpenFilter)
                return p -> ((GPUImageSharpenFilter) f).setSharpness(range(p, -4.0f, 4.0f));
            if (f instanceof GPUImageSobelEdgeDetection)
                return p -> ((GPUImageSobelEdgeDetection) f).setLineSize(range(p, 0.0f, 5.0f));
            if (f instanceof GPUImageSwirlFilter)
                return p -> ((GPUImageSwirlFilter) f).setAngle(range(p, 0.0f, 2.0f));
            if (f instanceof GPUImageSphereRefractionFilter)
                return p -> ((GPUImageSphereRefractionFilter) f).setRadius(range(p, 0.0f, 1.0f));
            if (f instanceof GPUImageGlassSphereFilter)
                return p -> ((GPUImageGlassSphereFilter) f).setRadius(range(p, 0.0f, 1.0f));
            if (f instanceof GPUImageBulgeDistortionFilter)
                return p -> ((GPUImageBulgeDistortionFilter) f).setScale(range(p, -1.0f, 1.0f));
            // Reached for every filter with no listed class, such as invert or grayscale.
            return null;
        }

        /**
         * For example 25 on -1..1 gives -0.5.
         */
        private static float range(int percentage, float start, float end) {
            // The product is float before the division, so no integer rounding happens; 0 gives
            // start and 100 gives end.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
