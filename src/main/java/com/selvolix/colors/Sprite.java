/*
 * Draws one bitmap with its top-left corner at a fixed point on a canvas, without a paint.
 */
package com.selvolix.colors;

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

	public void draw(Canvas c) {
		c.drawBitmap(mBitmap, mPoint.x, mPoint.y, null);
	}

}
