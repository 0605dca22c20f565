package com.melvavio.exception;

/**
 * A business rule failed; carries an error code with the message. Unchecked, so it can leave
 * any method.
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = -6094157316815728212L;
	private final String errCode;

	public BusinessException(String errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public BusinessException(String errCode, String message, Throwable cause) {
		super(message, cause);
		this.errCode = errCode;
	}

	public String getErrCode() {
		return errCode;
	}

	@Override
	public String toString() {
		return new StringBuffer(String.valueOf(errCode)).append(":").append(getMessage()).toString();
	}
}
