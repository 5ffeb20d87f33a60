package com.brilenia.errorobject;

/**
 * An error from a server call, read from the "error" of the answer's envelope. errorCode is the
 * server's code ("sinv0123" when the session is missing), or "cncws" when the server could not be
 * reached; errorMessage is meant to be shown to the user.
 */
public class ErrorObject {

	private String errorCode;
	private String errorMessage;

	public ErrorObject() {
		super();
	}

	public ErrorObject(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
