package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The sticker layer over the editor's photo. Each placed sticker keeps its own matrix: one finger
 * drags the touched sticker, two fingers scale and turn it about their midpoint.
 */
public class StickerBtn extends View {

    private final ArrayList<Bitmap> stickers = new ArrayList<>();
    private final ArrayList<Matrix> matrices = new ArrayList<>();
    /**
     * The sticker under the first finger, or -1 when the touch missed every sticker.
     */
    private int current = -1;
    private float lastX, lastY;
    private double lastDistance, lastAngle;

    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places bitmap on top of the others: where matrix puts it, or in the middle without one.
     */
    public void setWaterMark(Bitmap bitmap, Matrix matrix) {
        Matrix placed = new Matrix();
        if (matrix != null) {
            placed.set(matrix);
        } else {
            placed.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
        stickers.add(bitmap);
        matrices.add(placed);
        invalidate();
    }

    public int getTotalSize() {
        return stickers.size();
    }

    /**
     * A copy of bitmap with the stickers drawn over it as they stand in this layer, which lies
     * over the captured photo at the same place and size.
     */
    public Bitmap saveBitmap(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        onDraw(new Canvas(result));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), matrices.get(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = stickerAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // A touch beside every sticker is left to the views below.
                return current >= 0;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current < 0) {
                    break;
                }
                Matrix matrix = matrices.get(current);
                if (event.getPointerCount() > 1) {
                    double distance = distance(event);
                    double angle = angle(event);
                    PointD mid = Util.getMidpointCoordinate(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float scale = (float) (distance / lastDistance);
                    matrix.postScale(scale, scale, (float) mid.x, (float) mid.y);
                    matrix.postRotate((float) (angle - lastAngle), (float) mid.x, (float) mid.y);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    private static double distance(MotionEvent event) {
        return Util.lineSpace(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private static double angle(MotionEvent event) {
        return Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * The topmost sticker whose bitmap, turned back through its matrix, holds the point.
     */
    private int stickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            float[] point = {x, y};
            matrices.get(i).invert(inverse);
            inverse.mapPoints(point);
            if (point[0] >= 0 && point[1] >= 0
                    && point[0] < stickers.get(i).getWidth() && point[1] < stickers.get(i).getHeight()) {
                return i;
            }
        }
        return -1;
    }
}
