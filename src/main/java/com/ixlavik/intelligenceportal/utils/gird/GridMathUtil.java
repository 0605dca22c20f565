/*
 * Plane-geometry helpers: distance gives the Euclidean distance, e.g. (0,0) to (3,4) gives 5, and
 * pointTotoDegrees gives atan2(y, x) in degrees, from -180 to 180.
 */
package com.ixlavik.intelligenceportal.utils.gird;

public class GridMathUtil {

	// 两点之间距离计算
	public static double distance(final double topx, final double topy,
			final double bottomx, final double bottomy) {
		double distance = Math.sqrt(Math.abs((topx - bottomx))
				* Math.abs((topx - bottomx))
				+ Math.abs((topy - bottomy)) * Math.abs((topy - bottomy)));
		return distance;

	}

	// 坐标转角度
	public static double pointTotoDegrees(double y, double x) {
	return Math.toDegrees(Math.atan2(y, x));
	}
}
