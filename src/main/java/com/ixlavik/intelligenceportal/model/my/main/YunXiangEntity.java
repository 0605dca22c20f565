/*
 * Wrapper holding a single NetworkDisk reference, the same type NewParseMyMain stores as a foreign
 * field.
 */
package com.ixlavik.intelligenceportal.model.my.main;

public class YunXiangEntity {
	private NetworkDisk networkDisk;

	public NetworkDisk getNetworkDisk() {
		return networkDisk;
	}

	public void setNetworkDisk(NetworkDisk networkDisk) {
		this.networkDisk = networkDisk;
	}
	
}
