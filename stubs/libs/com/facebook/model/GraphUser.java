/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.model.GraphUser): a plain stand-in, the user the
 * "me" request of the sign-in stand-in returns.
 */
public interface GraphUser extends GraphObject {

	String getId();

	String getName();

	String getLink();
}
