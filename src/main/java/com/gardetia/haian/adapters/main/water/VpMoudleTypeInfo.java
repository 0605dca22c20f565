/*
 * A Serializable holder that pairs a classify string with a list of MoudleTypeInfo entries; both
 * fields stay null until their setters are called.
 */
package com.gardetia.haian.adapters.main.water;

import com.gardetia.haian.adapters.main.MoudleTypeInfo;

import java.io.Serializable;
import java.util.List;

public class VpMoudleTypeInfo implements Serializable {

	private String classify;
	
	private List<MoudleTypeInfo> vpList;

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public List<MoudleTypeInfo> getVpList() {
		return vpList;
	}

	public void setVpList(List<MoudleTypeInfo> vpList) {
		this.vpList = vpList;
	}
	

}
