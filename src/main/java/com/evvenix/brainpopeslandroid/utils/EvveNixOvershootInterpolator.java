package com.evvenix.brainpopeslandroid.utils;

import android.view.animation.OvershootInterpolator;

/**
 * Goes past the end value and settles back; a larger tension overshoots further.
 */
public class EvveNixOvershootInterpolator extends OvershootInterpolator {

	public EvveNixOvershootInterpolator(float tension) {
		super(tension);
	}
}
