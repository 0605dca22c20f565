package com.ixlavik.intelligenceportal.utils.gird;

public class GridRoundUtil {

	/**
	 * @param X
	 * @param Y
	 * @param Radius
	 * @param pointX
	 * @param pointY
	 * @return
	 * @Description:判断某点是否在某圆内
	 */
	public static boolean checkInRound(float X, float Y, float Radius,
			float pointX, float pointY) {
		double invitation = Math.sqrt((X - pointX) * (X - pointX)
				+ (Y - pointY) * (Y - pointY));

		// Strict less-than, so a point exactly on the edge counts as outside. Centre (0,0), radius
		// 5 and point (3,4) give false.
		if (invitation < Radius)
			return true;
		else
			return false;
	}

}
