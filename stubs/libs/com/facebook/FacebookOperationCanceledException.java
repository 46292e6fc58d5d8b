/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.FacebookOperationCanceledException): a plain
 * stand-in, reported when the user cancels a login (facebook.consent=cancel) or the feed dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
