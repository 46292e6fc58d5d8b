package com.melsaria.pack4.buddies;

import android.content.Intent;
import android.os.Bundle;

import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.SessionCallMethodCompleteListenerForFb;
import com.facebook.model.GraphUser;

/**
 * Starts Facebook login on create and saves the Facebook id. It then returns RESULT_OK to a caller
 * that passed FACEBOOK_CALL, or otherwise opens the invite screen.
 */
public class Buddies2GetFbSessionActivity extends BaseFacebookActivity implements SessionCallMethodCompleteListenerForFb {

	private String tag;
	private String strEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getClass().getSimpleName();
		initialize();
		setSessionMethodComplListner(this);
	}

	private void initialize() {
		if (Utilities.isOnline(Buddies2GetFbSessionActivity.this)) {
			onClickLogin();
		} else {
			Utilities.showAlertDialogWithTitle(Buddies2GetFbSessionActivity.this, "Bodystream",
					"No internet connection");
		}
	}

	/**
	 * This method receives a call from BaseFacebookActivity when facebook API
	 * gives some response
	 */
	@Override
	public void onSessionCallMethodCompleted(GraphUser mUser) {

		Logger.logger(tag, "LoginScreenActivity onSessionCallMethodCompleted");
		printGraphUserDataAndCallFbTask(mUser);

	}

	/**
	 * This method gets a GraphUser object, saves the facebook id and logs the
	 * email obtained from facebook. Then it either returns a result to the
	 * caller or opens the screen to invite facebook friends.
	 * 
	 * @param user
	 */
	private void printGraphUserDataAndCallFbTask(GraphUser user) {

		String strFbName = user.getName();
		String strFbUId = user.getId();

		// The id is saved even when no name comes back.
		Utilities.saveDataToPreferences(Buddies2GetFbSessionActivity.this, "FB_ID", strFbUId);

		if (user.asMap().get("email") != null) {

			strEmail = user.asMap().get("email").toString();
			Logger.logger(tag, "strEmail=======" + strEmail);
		} else {

			Logger.logger(tag, "Email not obtained.......!!!");
		}
		
		// An empty or missing name finishes without setting a result, so a caller waiting for one
		// sees RESULT_CANCELED.
		if (strFbName != null && strFbName.length() > 0) {

			if (getIntent().hasExtra("FACEBOOK_CALL")) {
				Intent dataBAckIntent = new Intent();
				setResult(RESULT_OK, dataBAckIntent);
				finish();
			}else{
			Utilities.startNewActivity(this, new Intent(Buddies2GetFbSessionActivity.this, Buddies3InviteFacebookFriendsActivity.class));
			finish();
			}

		} else {
			finish();
		}

	}
}
