/*
 * Bean that extends CacheableEntity and groups a list of FeeEntity items under a familyId string;
 * its accessors only store and return these values.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.ixlavik.intelligenceportal.model.CacheableEntity;
import com.ixlavik.intelligenceportal.model.family.FeeEntity;

import java.util.List;

public class GasListMain extends CacheableEntity{
	/**
	 * The list is stored and returned by reference, so changes made through either side are
	 * shared.
	 */
	private List<FeeEntity> gasFeeList;
	private String familyId;


	public List<FeeEntity> getGasFeeList() {
		return gasFeeList;
	}

	public void setGasFeeList(List<FeeEntity> gasFeeList) {
		this.gasFeeList = gasFeeList;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

}
