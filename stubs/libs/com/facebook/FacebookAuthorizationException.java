/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.FacebookAuthorizationException): a plain
 * stand-in; the app only tests for this type.
 */
public class FacebookAuthorizationException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
