/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.HttpMethod): a plain stand-in.
 */
public enum HttpMethod {
	GET, POST
}
