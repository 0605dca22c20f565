/*
 * Parses a JSON response string into a ParseResponse holding a ResponseHeader and the body as a
 * JSONObject. parseJson first fills both fields, then parseResponse copies them.
 */
package com.ixlavik.intelligenceportal.model;

import com.ixlavik.intelligenceportal.utils.LogUtil;

import org.json.JSONObject;

public class BaseParseResponse {
	protected JSONObject responseBody;
	protected ResponseHeader responseHeader;

	public ParseResponse parseResponse(Object response) throws Exception {
		if (response != null) {
			String responseStr = (String) response;
			LogUtil.i("", "返回的报文为:retXml =" + responseStr);
			ParseResponse pr = new ParseResponse();
			parseJson(responseStr);
			pr.setHeader(this.responseHeader);
			pr.setBody(this.responseBody);
			return pr;
		}
		return null;
	}

	/**
	 * Both parts are required. A missing header makes toString throw on null, and a missing body
	 * leaves optString's empty default, which the JSONObject constructor rejects.
	 */
	private void parseJson(String jsonStr) throws Exception {
		JSONObject json = new JSONObject(jsonStr);
		this.responseHeader = ResponseHeader.parse(json.optJSONObject("header")
				.toString());
		String bodyStr = json.optString("body");
		this.responseBody = new JSONObject(bodyStr);
	}
}
