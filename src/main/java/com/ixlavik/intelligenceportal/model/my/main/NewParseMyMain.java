/*
 * OrmLite entity for table ParseMyMain, which is not the class name, keyed by a caller-supplied
 * string id (id = true, not generated), so the id must be set before the row is saved.
 * NetworkDisk, MeInfo, NewDlicense, NewCount, NewSocial and NewFund are foreign fields: this row
 * stores only their ids, OrmLite inserts them when they are new and reloads them whenever this row
 * is read. unicom and events have no @DatabaseField and are not persisted.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.ixlavik.intelligenceportal.model.CacheableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "ParseMyMain")
public class NewParseMyMain extends CacheableEntity {
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String calendarCount;
	/**
	 * foreignAutoRefresh runs a separate query for each foreign field on every load, so reading
	 * one row touches up to seven tables.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private NetworkDisk networkDisk;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private MeInfo meInfo;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private NewDlicense dlicense;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private NewCount count;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private NewSocial social;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private NewFund fund;
	/**
	 * Not persisted, so an object read back from the database has this as null until it is set
	 * again.
	 */
	private Unicom unicom;
	private List<Events> events;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCalendarCount() {
		return calendarCount;
	}

	public void setCalendarCount(String calendarCount) {
		this.calendarCount = calendarCount;
	}

	public NetworkDisk getNetworkDisk() {
		return networkDisk;
	}

	public void setNetworkDisk(NetworkDisk networkDisk) {
		this.networkDisk = networkDisk;
	}

	public MeInfo getMeInfo() {
		return meInfo;
	}

	public void setMeInfo(MeInfo meInfo) {
		this.meInfo = meInfo;
	}

	public NewDlicense getDlicense() {
		return dlicense;
	}

	public void setDlicense(NewDlicense dlicense) {
		this.dlicense = dlicense;
	}

	public NewCount getCount() {
		return count;
	}

	public void setCount(NewCount count) {
		this.count = count;
	}

	public NewSocial getSocial() {
		return social;
	}

	public void setSocial(NewSocial social) {
		this.social = social;
	}



	public NewFund getFund() {
		return fund;
	}

	public void setFund(NewFund fund) {
		this.fund = fund;
	}

	public Unicom getUnicom() {
		return unicom;
	}

	public void setUnicom(Unicom unicom) {
		this.unicom = unicom;
	}
}
