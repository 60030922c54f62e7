/*
 * Holds a bitmap and a fixed top-left point and draws the bitmap onto a canvas at that point, with
 * no paint.
 */
package zok.android.colors.ru;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public class Sprite {

    private Point mPoint;
    private Bitmap mBitmap;

    public Sprite(Point point, Bitmap bitmap) {
        mPoint = point;
        mBitmap = bitmap;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mPoint.x, mPoint.y, null);
    }

}
