/*
 * Holds a serializable latitude and longitude pair with component-wise add and subtract that each
 * return a new instance and leave both operands unchanged.
 */
package com.gardetia.haian.activities.newpark;

import java.io.Serializable;

public class HYCoodinates implements Serializable {
	private static final long serialVersionUID = 1L;

	public double latitude;
	public double longitude;

	public HYCoodinates(){
	}
	public HYCoodinates(double lat,double lon){
		this.latitude=lat;
		this.longitude=lon;
	}
	/**
	 * Copies both fields; a null argument throws NullPointerException.
	 */
	public HYCoodinates(HYCoodinates coord){
		this.latitude=coord.getLat();
		this.longitude=coord.getLon();
	}
	public double getLat() { return latitude; }
	public double getLon() { return longitude; }

	public void setLat(double lat) {
		this.latitude = lat;
	}

	public void setLon(double lon) {
		this.longitude = lon;
	}

	/**
	 * e.g. (32.5, 120.4) minus (32.0, 120.0) gives about (0.5, 0.4) after double rounding; degrees
	 * are neither wrapped nor clamped.
	 */
	public HYCoodinates substract(HYCoodinates hycoord2){
		double lat=this.latitude-hycoord2.getLat();
		double lon=this.longitude-hycoord2.getLon();

		return new HYCoodinates(lat,lon);
	}

	public HYCoodinates add(HYCoodinates hycoord2){
		double lat=this.latitude+hycoord2.getLat();
		double lon=this.longitude+hycoord2.getLon();

		return new HYCoodinates(lat,lon);
	}
}
