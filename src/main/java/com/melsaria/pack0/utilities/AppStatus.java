package com.melsaria.pack0.utilities;

import android.content.Context;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: AppStatus
	Description              :: Tells whether the device has a connected network.
	Instance Private Variable:: instance
	Private/Public Methods   :: getInstance, isOnline
*/
public class AppStatus {

	private static AppStatus instance = new AppStatus();

	public static AppStatus getInstance(Context context) {
		return instance;
	}

	public boolean isOnline(Context context) {
		return Utilities.isOnline(context);
	}
}
