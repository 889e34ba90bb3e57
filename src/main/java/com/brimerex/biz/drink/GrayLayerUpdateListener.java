/*
 * On every animation frame it paints the gray layer with the animator's current value, a colour
 * that ColorEvaluator blends between the start and end ARGB values.
 */
package com.brimerex.biz.drink;

import android.animation.ValueAnimator;

/**
 * Paints the gray layer with each colour of its fade.
 */
class GrayLayerUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private final DrinkActivity activity;

	GrayLayerUpdateListener(DrinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		activity.grayLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
	}
}
