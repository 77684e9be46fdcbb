/*
 * Wraps int and string reads and writes on one private SharedPreferences file; ChargeReceiver uses
 * it for its charging and settings flags.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every call reopens the private "slicePref" file and clears the shared field afterwards.
 */
public class Pref {
    public static String MyPref = "slicePref";
    /**
     * Holds a handle only between openPref and the end of the calling helper; outside those calls
     * it is null.
     */
    public static SharedPreferences preferences;

    public static void openPref(Context context) {
        preferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
    }

    public static void setStrValue(Context context, String type, String value) {
        openPref(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(type, value);
        // commit writes synchronously and returns only after the file is saved, so a caller on the
        // main thread waits on disk I/O.
        editor.commit();

        preferences = null;
    }

    public static String getStrValue(Context context, String type, String defValue) {
        openPref(context);

        String value = preferences.getString(type, defValue);
        preferences = null;

        return value;

    }

    public static void setIntValue(Context context, String type, int value) {
        openPref(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(type, value);
        editor.commit();

        preferences = null;
    }

    public static int getIntValue(Context context, String type, int defValue) {
        openPref(context);

        // getInt throws ClassCastException if the key holds a non-int value, for example one
        // stored through setStrValue under the same key.
        int value = preferences.getInt(type, defValue);
        preferences = null;

        return value;

    }
}
