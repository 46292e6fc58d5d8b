/*
 * Stand-in for the Flurry Analytics SDK: a plain stand-in that only logs,
 * written from this app's calls only; not the library's code.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): a plain stand-in that
 * sends nothing anywhere; sessions and events are written to the Android log (tag "FlurryAgent")
 * while logging is enabled (the default).
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static volatile boolean logEnabled = true;
	private static int openSessions;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		int open;
		synchronized (FlurryAgent.class) {
			open = ++openSessions;
		}
		log("session started by " + context.getClass().getSimpleName() + " (key " + apiKey + ", " + open + " open)");
	}

	public static void onEndSession(Context context) {
		int open;
		synchronized (FlurryAgent.class) {
			openSessions = Math.max(0, openSessions - 1);
			open = openSessions;
		}
		log("session ended by " + context.getClass().getSimpleName() + " (" + open + " open)");
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void logEvent(String eventId) {
		log("event " + eventId);
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.i(TAG, message);
		}
	}
}
