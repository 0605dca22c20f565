/*
 * Wrapper holding one Unicom reference, with a getter and setter only.
 */
package com.ixlavik.intelligenceportal.model.my.main;

public class UnicomEntity {
	private Unicom unicom;

	public Unicom getUnicom() {
		return unicom;
	}

	public void setUnicom(Unicom unicom) {
		this.unicom = unicom;
	}
	
}
