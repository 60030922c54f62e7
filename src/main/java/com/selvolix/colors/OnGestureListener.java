/*
 * Sorts each fling by its stronger axis. A mostly vertical fling is reported as not consumed. A
 * horizontal fling goes to one of two abstract hooks chosen by its sign, and is then reported as
 * consumed.
 */
package com.selvolix.colors;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling into a call of the method of its direction.
 */
public abstract class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Equal speeds on both axes count as vertical, so an exactly diagonal fling is never
		// handled.
		if (Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		// velocityX cannot be zero here, because its magnitude already exceeded that of velocityY;
		// negative means the finger moved left.
		if (velocityX < 0) {
			onLeftFling();
		} else {
			onRightFling();
		}
		return true;
	}

	protected abstract void onRightFling();

	protected abstract void onLeftFling();
}
