/*
 * Gives empty implementations of all three animation callbacks, so a subclass overrides only the
 * one it needs.
 */
package com.drararia.westore;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose methods do nothing, to override one at a time.
 */
public class AnimationListener implements Animation.AnimationListener {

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
