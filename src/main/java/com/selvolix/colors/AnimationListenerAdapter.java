/*
 * Gives empty bodies for all three listener callbacks, so a subclass overrides only the event it
 * handles and the other two do nothing.
 */
package com.selvolix.colors;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} that does nothing, for subclasses that need one event.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
