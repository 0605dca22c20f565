/*
 * Default parse hooks: both methods return null unless a subclass overrides them.
 */
package com.gardetia.haian.network;

public class BaseParseResponse {
	public BaseParseResponse parseResponse(Object responseData) throws Exception{
		return null;
	}
	
	public BaseParseResponse networkError() throws Exception{
		return null;
	}
}
