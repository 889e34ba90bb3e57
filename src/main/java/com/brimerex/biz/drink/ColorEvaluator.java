/*
 * Interpolates between two packed ARGB colours for the gray layer's fade, one byte channel at a
 * time.
 */
package com.brimerex.biz.drink;

import android.animation.TypeEvaluator;

/**
 * Blends two ARGB colours channel by channel, for the fade of the gray layer.
 */
class ColorEvaluator implements TypeEvaluator<Integer> {

	/**
	 * The activity argument is not stored; the result depends only on evaluate's arguments.
	 */
	ColorEvaluator(DrinkActivity activity) {
	}

	@Override
	public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
		int start = startValue;
		int end = endValue;
		int color = 0;
		// Shift 0 is blue and shift 24 is alpha. For example, alpha going from 0x00 to 0x99 at
		// fraction 0.5 gives 0 + (int)(0.5 * 153) = 76.
		for (int shift = 0; shift < 32; shift += 8) {
			int from = (start >>> shift) & 0xff;
			int to = (end >>> shift) & 0xff;
			color |= ((from + (int) (fraction * (to - from))) & 0xff) << shift;
		}
		return color;
	}
}
