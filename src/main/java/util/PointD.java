package util;

/**
 * A point with double coordinates, as Util's geometry helpers return it.
 */
public class PointD {
    public double x;
    public double y;

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
