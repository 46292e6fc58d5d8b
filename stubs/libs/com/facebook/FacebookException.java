/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.FacebookException): a plain stand-in, the error
 * the sign-in stand-in reports.
 */
public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
