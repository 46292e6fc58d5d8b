package com.melsaria;

import android.support.v4.app.FragmentActivity;

import com.melsaria.pack0.utilities.ApplicationConstants;
import com.flurry.android.FlurryAgent;

/*
	Package Path             :: com.melsaria
	Class Name               :: BaseFragmentFlurryActivity
	Description              :: Base of the screens whose sliding menus hold support Fragments; each visible
	                            period is one Flurry session.
	Private/Public Methods   :: onStart, onStop
*/
public class BaseFragmentFlurryActivity extends FragmentActivity {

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
