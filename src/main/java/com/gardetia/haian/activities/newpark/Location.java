package com.gardetia.haian.activities.newpark;

import java.io.Serializable;

/**
 * A place for navigation: AMap (GCJ-02) latitude and longitude with a readable address.
 */
public class Location implements Serializable {
	private static final long serialVersionUID = 1L;

	private double lat;
	private double lng;
	private String address;

	public Location(double lat, double lng, String address) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}
}
