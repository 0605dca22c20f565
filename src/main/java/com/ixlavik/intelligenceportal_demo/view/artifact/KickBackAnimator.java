/*
 * ObjectAnimator evaluator with a back ease-out curve: the value passes its end by up to about 10%
 * of the change, then lands exactly on it at fraction 1.
 */
package com.ixlavik.intelligenceportal_demo.view.artifact;

import android.animation.TypeEvaluator;

public class KickBackAnimator implements TypeEvaluator<Float> {

	private final float overshoot = 1.70158f;
	float mDuration = 0;

	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		return calculate((mDuration * fraction), startValue, endValue
				- startValue, mDuration);
	}

	public Float calculate(float time, float begin, float change,
			float duration) {
		// Time shifts to -1..0, so fraction 0 gives begin; 600→0 at 0.7 gives about -48. Zero
		// duration yields NaN.
		time = (time / duration) - 1f;
		return change * (time * time * ((overshoot + 1) * time + overshoot) + 1)
				+ begin;
	}

}
