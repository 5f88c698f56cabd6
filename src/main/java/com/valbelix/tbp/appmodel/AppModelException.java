/*
 * Checked exception that carries an optional ErrorCode alongside the usual message and cause, so
 * callers can branch on the code instead of parsing the message.
 */
package com.valbelix.tbp.appmodel;

import com.valbelix.tbp.domain.ErrorCode;

public class AppModelException extends Exception {

	/**
	 * Stays null after the no-argument constructor, or when null is passed, so readers of
	 * getErrorCode must handle null.
	 */
	private ErrorCode errorCode;
	
	public AppModelException() {
		super();
	}
	
	public AppModelException(String message, ErrorCode errorCode, Throwable cause) {
		super(message, cause);
		setErrorCode(errorCode);
	}
	
	public AppModelException(String message, ErrorCode errorCode) {
		super(message);
		setErrorCode(errorCode);
	}
	
	public AppModelException(ErrorCode errorCode, Throwable cause) {
		super(cause);
		setErrorCode(errorCode);
	}
	
	public AppModelException(ErrorCode errorCode) {
		super();
		setErrorCode(errorCode);
	}
	
	public ErrorCode getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
}
