/*
 * Extends the platform translate animation so it keeps the matrix of the last frame it computed.
 * Each frame, applyTransformation copies the nine matrix entries into mValues, and getDx and getDy
 * read the translation entries from that copy. Callers can then ask where the animated view is
 * drawn right now without computing a Transformation themselves.
 */
package com.selvolix.colors;

import android.graphics.Matrix;
import android.view.animation.Transformation;

/**
 * A {@link android.view.animation.TranslateAnimation} that tells the offset it applies now.
 */
public class TranslateAnimation extends android.view.animation.TranslateAnimation {

	/**
	 * Holds the nine matrix entries of the latest frame; until the first frame is applied every
	 * entry is 0, so getDx and getDy return 0 before the animation runs.
	 */
	private final float[] mValues = new float[9];

	public TranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The copy is taken after super has filled t, so the values are this frame's translation
		// and not the previous one.
		t.getMatrix().getValues(mValues);
	}

	public float getDx() {
		return mValues[Matrix.MTRANS_X];
	}

	public float getDy() {
		return mValues[Matrix.MTRANS_Y];
	}
}
