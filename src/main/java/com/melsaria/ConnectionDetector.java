package com.melsaria;

import android.content.Context;

import com.melsaria.pack0.utilities.Utilities;

/*
	Package Path             :: com.melsaria
	Class Name               :: ConnectionDetector
	Description              :: Tells whether the device has a connected network.
	Instance Private Variable:: mContext
	Private/Public Methods   :: isConnectingToInternet
*/
public class ConnectionDetector {

	private Context mContext;

	public ConnectionDetector(Context context) {
		this.mContext = context;
	}

	public boolean isConnectingToInternet() {
		return Utilities.isOnline(mContext);
	}
}
