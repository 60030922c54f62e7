/*
 * Checks that both Sprite classes draw their bitmap with its top-left corner at the Point given to
 * the constructor. A Canvas subclass overrides drawBitmap to record the bitmap and coordinates
 * instead of drawing, and the assertions read those fields.
 */
package com.selvolix.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

	/**
	 * The 4x3 size does not matter; only the very same instance must reach drawBitmap.
	 */
	private final Bitmap mBitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
	private Bitmap mDrawn;
	private final float[] mTopLeft = new float[2];
	private final Canvas mCanvas = new Canvas() {
		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			mDrawn = bitmap;
			mTopLeft[0] = left;
			mTopLeft[1] = top;
		}
	};

	@Test
	public void drawsItsBitmapWithTheTopLeftCornerAtItsPoint() {
		new Sprite(new Point(7, 9), mBitmap).draw(mCanvas);
		assertDrawnAt(7, 9);
	}

	@Test
	public void otherVersionDrawsItsBitmapWithTheTopLeftCornerAtItsPoint() {
		new zok.android.colors.ru.Sprite(new Point(11, 2), mBitmap).draw(mCanvas);
		assertDrawnAt(11, 2);
	}

	private void assertDrawnAt(float left, float top) {
		assertSame(mBitmap, mDrawn);
		// A delta of 0 requires the coordinates to match exactly.
		assertEquals(left, mTopLeft[0], 0);
		assertEquals(top, mTopLeft[1], 0);
	}
}
