package com.melvitix.zip4j.exception;

/**
 * A zip archive could not be read, written or decrypted.
 */
public class ZipException extends Exception {

	private static final long serialVersionUID = 4516731290217381213L;

	public ZipException(String message) {
		super(message);
	}

	public ZipException(String message, Throwable cause) {
		super(message, cause);
	}

	public ZipException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
