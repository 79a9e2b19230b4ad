/*
 * Pairs a server call's result code with a message that is never null.
 */
package com.melrerex.xiaoshengchu.error;

/**
 * The outcome of a server call: a result code and the message to show.
 */
public class MyError {

	private ErrorCode errorCode;
	private String message;

	public MyError(ErrorCode errorCode, String message) {
		this.errorCode = errorCode;
		// A null message is stored as "", so callers can show or compare it directly.
		this.message = message == null ? "" : message;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
