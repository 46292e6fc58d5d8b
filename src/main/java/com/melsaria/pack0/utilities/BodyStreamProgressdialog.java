package com.melsaria.pack0.utilities;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melsaria.pack0.servercommunication.CustomprogressDialog;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: BodyStreamProgressdialog
	Description              :: The one modal "please wait" dialog shown around server calls. Showing it again
	                            while it is up on the same screen does nothing; dismissing it is safe when none
	                            is shown or its screen is gone.
	Instance Private Variable:: mProgressDialog, mOwner
	Private/Public Methods   :: showProgressDialog, dismissProgressDialog
*/
public class BodyStreamProgressdialog {

	private static ProgressDialog mProgressDialog;
	private static Activity mOwner;

	public static void showProgressDialog(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing() && mOwner == activity) {
			return;
		}
		// A dialog left over from another screen is closed before the new one is shown
		dismissProgressDialog();
		mProgressDialog = CustomprogressDialog.getCustomProgressDialog(activity);
		mOwner = activity;
	}

	public static void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			Logger.logger("BodyStreamProgressdialog", e.getMessage());
		}
		mProgressDialog = null;
		mOwner = null;
	}
}
