/*
 * Checked exception that carries a module name and an error code, plus an optional error page,
 * beside the usual message and cause. Most constructors delegate to the four-argument one, which
 * hands message and cause to Exception and stores module and code. The five-argument form adds the
 * error page, which the setter can also replace later.
 */
package com.melvavio.exception;

public class DomainException extends Exception {

	private static final long serialVersionUID = 520444917967365429L;
	protected String moduleName = null;
	protected String errCode = null;
	protected String errorPage = null;
	protected String errMessage = null;

	public DomainException() {
		super();
	}

	public DomainException(String message) {
		super(message);
	}

	public DomainException(String moduleName, String errCode, String message,
			Exception cause) {
		super(message, cause);
		this.moduleName = moduleName;
		this.errCode = errCode;
	}

	public DomainException(String moduleName, String errCode) {
		this(moduleName, errCode, null, null);
	}

	public DomainException(String moduleName, String message, Exception cause) {
		this(moduleName, null, message, cause);
	}

	public DomainException(String moduleName, String errCode, String message) {
		this(moduleName, errCode, message, null);
	}

	public DomainException(String moduleName, String errCode, String message,
			String errorPage, Exception cause) {
		this(moduleName, errCode, message, cause);
		this.errorPage = errorPage;
	}

	/**
	 * <p>
	 * Explanation: Get error code.
	 * </p>
	 * 
	 * @return error code
	 */
	public String getErrCode() {
		return errCode;
	}

	public String getModuleName() {
		return moduleName;
	}

	@Override
	public String toString() {
		return new StringBuffer(String.valueOf(moduleName)).append(":")
				.append(errCode).toString();
	}

	public String getErrorPage() {
		return errorPage;
	}

	public void setErrorPage(String errorPage) {
		this.errorPage = errorPage;
	}

}
