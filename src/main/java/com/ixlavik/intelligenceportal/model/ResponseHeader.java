package com.ixlavik.intelligenceportal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "header" object of a portal reply: retStatus (0 = success, 99 = token expired) and
 * retMessage.
 */
public class ResponseHeader {
	private int retStatus;
	private String retMessage;

	/**
	 * retStatus may come as a number or as numeric text; a missing or non-numeric value reads as 0.
	 * A missing retMessage reads as "".
	 */
	public static ResponseHeader parse(String headerStr) throws JSONException {
		JSONObject json = new JSONObject(headerStr);
		ResponseHeader header = new ResponseHeader();
		header.retStatus = json.optInt("retStatus");
		header.retMessage = json.optString("retMessage");
		return header;
	}

	public int getRetStatus() {
		return retStatus;
	}

	public String getRetMessage() {
		return retMessage;
	}
}
