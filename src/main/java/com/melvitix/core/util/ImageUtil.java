package com.melvitix.core.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state-list backgrounds from loaded images.
 */
public class ImageUtil {

	private static ImageUtil imageUtil;

	public static ImageUtil getInstance() {
		if (imageUtil == null) {
			imageUtil = new ImageUtil();
		}
		return imageUtil;
	}

	/**
	 * The image with a darker copy for the pressed state (75% opacity over the normal one).
	 */
	public StateListDrawable getStateListDrawable(Drawable normal) {
		StateListDrawable sld = new StateListDrawable();
		Drawable pressed = normal.getConstantState() != null
				? normal.getConstantState().newDrawable().mutate() : normal;
		pressed.setAlpha(0xC0);
		sld.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		sld.addState(new int[] { android.R.attr.state_enabled }, normal);
		sld.addState(new int[] {}, normal);
		return sld;
	}

	/**
	 * Background for a RadioButton: the checked image while checked, the normal one otherwise.
	 */
	public StateListDrawable getRadioButtonBg(Drawable normal, Drawable checked) {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_checked }, checked);
		sld.addState(new int[] { android.R.attr.state_pressed }, checked);
		sld.addState(new int[] {}, normal);
		return sld;
	}
}
