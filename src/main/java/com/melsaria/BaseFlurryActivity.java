package com.melsaria;

import android.app.Activity;

import com.melsaria.pack0.utilities.ApplicationConstants;
import com.flurry.android.FlurryAgent;

/*
	Package Path             :: com.melsaria
	Class Name               :: BaseFlurryActivity
	Description              :: Base of the plain screens; each visible period is one Flurry session.
	Private/Public Methods   :: onStart, onStop
*/
public class BaseFlurryActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, ApplicationConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
