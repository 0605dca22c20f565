package com.gardetia.haian.activities.education;

/**
 * One entry of the school information carousel (code 100076, "data" array). Gson fills it, so
 * the field name is the JSON key.
 */
public class BannerBean {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
