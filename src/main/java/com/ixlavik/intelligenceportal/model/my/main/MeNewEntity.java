/*
 * Aggregate bean bundling a calendar count, a NewCount, a DLicenseEntity, a list of Events, a
 * MeInfo record, a family-exists flag, a total score and a list of HomeEntity items. Counts,
 * scores and flags are held as strings, and each accessor pair only stores or returns the
 * reference. Unlike NewParseMyMain, it carries no OrmLite annotations, so it is never mapped to a
 * table.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.ixlavik.intelligenceportal.model.family.HomeEntity;

import java.util.List;

public class MeNewEntity {
	
	private String  calendarCount;
	
	private NewCount count;
	
	private DLicenseEntity dlicense;
	
	private List<Events> events;
	
	private MeInfo meInfo;
	
	/**
	 * A String rather than a boolean, so callers must compare its text value.
	 */
	private String isExistFamily;

	private String totalScore;

	private List<HomeEntity> homes;

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getIsExistFamily() {
		return isExistFamily;
	}

	public void setIsExistFamily(String isExistFamily) {
		this.isExistFamily = isExistFamily;
	}

	public DLicenseEntity getDlicense() {
		return dlicense;
	}

	public void setDlicense(DLicenseEntity dlicense) {
		this.dlicense = dlicense;
	}

	public NewCount getCount() {
		return count;
	}

	public void setCount(NewCount count) {
		this.count = count;
	}

	public MeInfo getMeInfo() {
		return meInfo;
	}

	public void setMeInfo(MeInfo meInfo) {
		this.meInfo = meInfo;
	}

	public List<Events> getEvents() {
		return events;
	}

	public void setEvents(List<Events> events) {
		this.events = events;
	}

	public String getCalendarCount() {
		return calendarCount;
	}

	public void setCalendarCount(String calendarCount) {
		this.calendarCount = calendarCount;
	}

	public List<HomeEntity> getHomes() {return homes;}

	public void setHomes(List<HomeEntity> homes) {this.homes = homes; }
}
