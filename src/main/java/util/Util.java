/*
 * Static geometry helpers: a cached screen size, the Euclidean distance between two points and
 * their midpoint.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class Util {
    /**
     * Filled on the first call and never refreshed, so later calls return the same Point object
     * even after the display size changes, such as on rotation.
     */
    private static Point point;

    public static Point getDisplayWidthPixels(Context context) {
        if (point != null) {
            return point;
        }

        // The cast requires an Activity; any other Context throws ClassCastException on the first
        // call.
        WindowManager wm = ((Activity) context).getWindowManager();
        point = new Point();
        wm.getDefaultDisplay().getSize(point);

        return point;
    }

    public static double lineSpace(final double x1, final double y1, final double x2, final double y2) {

        final double xd = (x1 - x2);
        final double yd = (y1 - y2);
        // Example: from (0,0) to (3,4) this gives sqrt(9 + 16) = 5.
        return Math.sqrt((xd * xd) + (yd * yd));
    }

    public static PointD getMidpointCoordinate(final double startX, final double startY, final double endX, final double endY) {
        final PointD midpointCoordinate = new PointD();
        final double x = (startX + endX) / 2;
        final double y = (startY + endY) / 2;
        midpointCoordinate.set(x, y);
        return midpointCoordinate;
    }

}
