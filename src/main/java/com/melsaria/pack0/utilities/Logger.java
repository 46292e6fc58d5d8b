package com.melsaria.pack0.utilities;

import android.util.Log;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: Logger
	Description              :: Debug logging for the whole app. Silent unless ApplicationConstants.isInDebugMode
	                            is true; null tags and messages are accepted.
	Constant Used            :: TAG
	Private/Public Methods   :: logger
*/
public class Logger {

	private static final String TAG = "BodyStream";

	public static void logger(String msg) {
		logger(TAG, msg);
	}

	public static void logger(String tag, String msg) {
		if (ApplicationConstants.isInDebugMode) {
			Log.d(tag == null ? TAG : tag, String.valueOf(msg));
		}
	}
}
