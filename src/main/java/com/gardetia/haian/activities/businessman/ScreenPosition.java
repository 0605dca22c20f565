/*
 * Plain holder for two integer screen positions, a left one and a right one, each read and written
 * through its own getter and setter.
 */
package com.gardetia.haian.activities.businessman;

public class ScreenPosition {
	private int left_position;
	private int right_position;

	public int getLeft_position() {
		return left_position;
	}

	public void setLeft_position(int left_position) {
		this.left_position = left_position;
	}

	public int getRight_position() {
		return right_position;
	}

	public void setRight_position(int right_position) {
		this.right_position = right_position;
	}

}
