/*
 * Callback that receives a request's result code, response bytes and request id, plus constants
 * for ready, ok, error, cancelled and timeout.
 */
package com.ixlavik.intelligenceportal.net;

public interface HttpHandler {
	static final int READY = 0;
	static final int OK = 1;
	static final int ERROR = 2;
	static final int CANCELED = 3;
	static final int TIMEOUT = 4;

	/**
	 * 请求结果回调
	 * 
	 * @param resultCode
	 *            结果码
	 */
	public void response(int resultCode, byte[] rs, int requestId);

}
