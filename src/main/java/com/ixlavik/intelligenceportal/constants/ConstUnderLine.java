/*
 * Holds one string key name for an underline picture id.
 */
package com.ixlavik.intelligenceportal.constants;

public class ConstUnderLine {
	public static final String UnderLinePicId = "underLinePicId";
}
