package com.valbelix.tbp.media;

import com.valbelix.tbp.domain.ErrorCode;

/**
 * Exception class for for generic media errors.
 * 
 */
public class MediaException extends Exception {

	/**
	 * Defaults to UNKNOWN_ERROR, which the no-argument constructor keeps.
	 */
	private ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;

	public MediaException() {
		super();
	}

	/**
	 * @param errorCode error code to be stored
	 * @param throwable to be used
	 */
	public MediaException(ErrorCode errorCode, Throwable throwable) {
		super(throwable);
		// The given code replaces the default even when null, in which case getErrorCode returns
		// null.
		setErrorCode(errorCode);
	}

	/**
	 * @param detailMessage the message to be stored.
	 * @param errorCode error code to be stored 
	 * @param throwable to be used
	 */
	public MediaException(String detailMessage, ErrorCode errorCode,
			Throwable throwable) {
		super(detailMessage, throwable);
		setErrorCode(errorCode);
	}

	/**
	 * @return the stored message.
	 */
	@Override
	public String getMessage() {
		return super.getMessage();
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

}
