/*
 * Shared constants and mutable static fields used across the app; ChargeReceiver writes PLUGGED,
 * LASTTIME and LASTPAGETIME on power events.
 */
package util;

import android.graphics.Bitmap;

public class Consts {

    public static final String SHARED_PREF = "ah_firebase";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static Bitmap MAIN_BITMAP;
    public static String FLASHMODE = "flashmode";


    /**
     * Mirrors charging state as 1 for connected and 0 for disconnected. It lives only in memory
     * and is 0 again in a new process.
     */
    public static int PLUGGED = 0;
    public static int BATTERY = 0;
    /**
     * Boxed and unset, so it stays null until the first power-connect broadcast stores
     * currentTimeMillis; unboxing it before then throws NullPointerException.
     */
    public static Long LASTTIME;
    public static Long LASTPAGETIME;

    /**
     * Names the image adjustment kinds; the constants carry no parameters or values of their own.
     */
    public enum BeautyType {
        CONTRAST,
        SEPIA,
        POSTERIZE,
        GAMMA,
        BRIGHTNESS,
        SATURATION,
        HIGHLIGHT_SHADOW,
        MONOCHROME,
        HUE,
        RGB,
        EXPOSURE,
        WHITE_BALANCE,
        TOON,
        HAZE,
        WEAK_PIXEL_INCLUSION,
        COLOR_BALANCE,
        LEVELS_FILTER_MIN,
        BILATERAL_BLUR,
        VIGNETTE,
        PIXELATION,
        SHARPEN,
        SOBEL_EDGE_DETECTION,
        THREE_X_THREE_CONVOLUTION,
        EMBOSS,
        SWIRL,
        SPHERE_REFRACTION,
        NON_MAXIMUM_SUPPRESSION,
        LAPLACIAN,
        GLASS_SPHERE,
        BULGE_DISTORTION
    }

}
