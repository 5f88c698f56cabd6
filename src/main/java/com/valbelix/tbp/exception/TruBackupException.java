/*
 * Checked exception that carries an ErrorCode alongside the usual message and cause, so callers
 * can branch on a code instead of parsing text. Every constructor except the no-argument one
 * stores the code through setErrorCode; the no-argument one leaves it null.
 */
package com.valbelix.tbp.exception;

import com.valbelix.tbp.domain.ErrorCode;

/**
 * Main Application Exception
 *
 */
public class TruBackupException extends Exception {

	/**
	 * Error Code
	 */
	private ErrorCode errorCode;

	public TruBackupException() {
		super();
	}

	public TruBackupException(String message, ErrorCode errorCode,
			Throwable cause) {
		super(message, cause);
		setErrorCode(errorCode);
	}

	public TruBackupException(String message, ErrorCode errorCode) {
		super(message);
		setErrorCode(errorCode);
	}

	public TruBackupException(ErrorCode errorCode, Throwable cause) {
		super(cause);
		setErrorCode(errorCode);
	}

	public TruBackupException(ErrorCode errorCode) {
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
