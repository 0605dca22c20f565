package com.ixlavik.intelligenceportal.model;

/**
 * A parsed portal reply whose body is an object of the class the request names (see
 * BasePaserMessageUtil), or null.
 */
public class ParseResponse1 {
	private ResponseHeader header;
	private Object body;

	public ResponseHeader getHeader() {
		return header;
	}

	public void setHeader(ResponseHeader header) {
		this.header = header;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
