/*
 * Stand-in for the Pinterest Pin It SDK: a plain stand-in,
 * written from this app's calls only; not the library's code.
 */
package com.pinterest.pinit;

import android.util.Log;

/**
 * Stand-in for the Pin It SDK (com.pinterest.pinit.PinItListener): a plain stand-in. A
 * PinItButton tells it how a pin went: onStart, then onException if the pin could not be handed to
 * the system, and onComplete(true/false). The defaults only log.
 */
public class PinItListener {

	private static final String TAG = "PinItListener";

	public void onStart() {
		Log.d(TAG, "pin started");
	}

	public void onComplete(boolean completed) {
		Log.d(TAG, "pin completed: " + completed);
	}

	public void onException(Exception e) {
		Log.d(TAG, "pin failed: " + e);
	}
}
