package com.melsaria.pack1.initialsetup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.melsaria.R;
import com.melsaria.pack0.utilities.ApplicationConstants;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;
import com.flurry.android.FlurryAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Launch screen. Only the first-run branch waits splashDelay (1500 ms); the other two branches
 * start their screen and finish right away inside onCreate.
 */
public class Initial1SplashscreenActivity extends Activity {
	private long splashDelay = 1500L;
	private String strLoginUserId = "";
	private Initial1SplashscreenActivity mCurreActivity;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen_layout);
		mCurreActivity = this;
		Utilities.createDirIfNotExists();
		printKeyHashForThisDevice();
		Utilities.logFlurryEvent("App_Launch");

		// The cast and the equalsIgnoreCase check assume key 10 always yields a non-null String.
		strLoginUserId = (String) MyPrefManager.getData(mCurreActivity, 10);

		if (strLoginUserId.equalsIgnoreCase("")) {
			// if userid not set, then user is new, launch the onBoarding
			// activity (first run use case)
			TimerTask task = new TimerTask() {
				// Runs on the Timer's background thread, after splashDelay has passed.
				@Override
				public void run() {
					// if tutorial is seen, launch loginScreen directly,
					// otherwise launch tutorials
					boolean isTutorialSeen = (Boolean) MyPrefManager.getData(
							Initial1SplashscreenActivity.this, 9);

					// Initial2TutorialActivity sets key 9 to true as soon as it opens, so the
					// tutorial is shown only until its first opening.
					if (isTutorialSeen) {
						// if tutorial already seen, launch loginscreen
						// directly
						Intent mIntent = new Intent(
								Initial1SplashscreenActivity.this,
								Initial3LoginScreenActivity.class);
						Utilities.startNewActivity(
								Initial1SplashscreenActivity.this, mIntent);
						Utilities
								.finishThisActivityWithFadeOut(Initial1SplashscreenActivity.this.mCurreActivity);
					} else {
						Intent mIntent = new Intent(
								Initial1SplashscreenActivity.this,
								Initial2TutorialActivity.class);
						Utilities.startNewActivity(
								Initial1SplashscreenActivity.this, mIntent);
						Utilities
								.finishThisActivityWithFadeOut(Initial1SplashscreenActivity.this.mCurreActivity);
					}
				}
			};

			Timer timer = new Timer();
			timer.schedule(task, splashDelay);

		}
		else if ((Boolean) MyPrefManager.getData(mCurreActivity, 12)) {
			// User already logged in and profile set up, start feedActivity.
			// A circle chosen since the last launch (value other than -1)
			// sets the selected button state and clears the pending selection
			if ((Integer) MyPrefManager.getData(this, 8) != -1) {
				// Key 22 is set before key 8 goes back to -1, so a pending value is applied once
				// and is not applied again on the next launch.
				MyPrefManager.saveData(this, 22, true);
				MyPrefManager.saveData(this, 8, -1);
			}
			else {
				Logger.logger("SplashscreenActivity", "circle is NOT SELECTED.........");
			}
			Intent mIntent = new Intent(mCurreActivity, FeedScreenActivity.class);
			Utilities.startNewActivity(this, mIntent);
			Utilities.finishThisActivityWithFadeOut(mCurreActivity);
		}
		else {
			// profile not set up yet, start edit screen
			Intent mIntent = new Intent(mCurreActivity, Profile2EditProfileActivity.class);
			Utilities.startNewActivity(this, mIntent);
			Utilities.finishThisActivityWithFadeOut(mCurreActivity);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop; keep the two calls paired.
		FlurryAgent.onStartSession(this, ApplicationConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Logs a Base64 SHA-1 hash of each signing certificate of the package. Lookup and digest
	 * errors are ignored, so launch goes on.
	 */
	private void printKeyHashForThisDevice() {
		try {
			String PACKAGE_NAME = "com.melsaria";
			PackageInfo info = getPackageManager().getPackageInfo(PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT ends the output with a line break.
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Logger.logger("============================================");
				Logger.logger("KeyHash================  ", keyHash);
				Logger.logger("============================================");
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}

}
