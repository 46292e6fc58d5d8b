/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.FacebookRequestError): a plain stand-in, the error
 * a request of the sign-in stand-in answers with.
 */
public final class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + errorMessage + "}";
	}
}
