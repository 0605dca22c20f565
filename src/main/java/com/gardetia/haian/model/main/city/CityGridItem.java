/*
 * Immutable pair of an icon resource id and its label: both are set only by the constructor, and
 * the class has no setters.
 */
package com.gardetia.haian.model.main.city;

/**
 * 九宫格的一项：图标资源和名称
 */
public class CityGridItem {

	private int resourceId;
	private String text;

	public CityGridItem(int resourceId, String text) {
		this.resourceId = resourceId;
		this.text = text;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getText() {
		return text;
	}
}
