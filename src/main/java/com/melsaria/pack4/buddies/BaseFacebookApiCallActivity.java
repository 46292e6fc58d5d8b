/*
 * Runs two FQL queries over the signed-in user's Facebook friends through FbAsyncTask. One query
 * fetches friends who use the app (is_app_user=1) and the other fetches those who do not
 * (is_app_user=0). Each parsed result is kept in its own field, and the caller is then told
 * through the listener stored by setFacebookApiCallCompleteListener. That listener must be set
 * before any result arrives, because the callbacks call it without a null check.
 */
package com.melsaria.pack4.buddies;

import android.app.Activity;

import com.melsaria.pack0.modelclasses.FriendDetailsResponse;
import com.melsaria.pack0.servercommunication.FbAsyncTask;
import com.melsaria.pack0.servercommunication.FbAsyncTaskCompleteListener;
import com.melsaria.pack0.utilities.AppStatus;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.facebook.Response;

public class BaseFacebookApiCallActivity extends Activity {

	private static final String TAG = "BaseFacebookApiCallActivity";
	FacebookApiCompleteListener apiCompleteListener;

	/**
	 * friendDetailsResponse holds friends who use the app and friendDetailsForNonBodySrteameUsers
	 * holds the rest. Read each one after facebookapiCallCompleted fires.
	 */
	FriendDetailsResponse friendDetailsResponse,friendDetailsForNonBodySrteameUsers;

	public void setFacebookApiCallCompleteListener(FacebookApiCompleteListener mFacebookApiCompleteListener){

		apiCompleteListener = mFacebookApiCompleteListener;
	}

	/**
	 * Fetches app-using friends sorted by first name and shows no progress dialog.
	 */
	public void callAsyncTaskForSelectingBodyStreamUpFriends() {
		Logger.logger(TAG, "callAsyncTaskForSelectingBodyStreamUpFriends()----------");
		String fqlQuery = "SELECT uid, name, pic_square FROM user "
				+ "WHERE is_app_user=1 AND uid IN "
				+ "(SELECT uid2 FROM friend WHERE uid1 = me()) ORDER BY first_name";

		// When offline, no task starts and the listener is never called.
		if (AppStatus.getInstance(BaseFacebookApiCallActivity.this).isOnline(
				BaseFacebookApiCallActivity.this)) {

			FbAsyncTask mFbAsyncTask = new FbAsyncTask(BaseFacebookApiCallActivity.this,fqlQuery);
			mFbAsyncTask.execute();
			mFbAsyncTask.setOnResultsListener(new FbAsyncTaskCompleteListener() {

				@Override
				public void onFbsResultsSucceeded(Response result) {
					Logger.logger(TAG, "callAsyncTaskForSelectingBodyStreamUpFriends()-> fql result ======= "+ result );

					// Parses the inner JSON of the graph object into a FriendDetailsResponse.
					friendDetailsResponse = (FriendDetailsResponse) Utilities.getParsedResponse(result.getGraphObject().getInnerJSONObject().toString(), FriendDetailsResponse.class);
					apiCompleteListener.facebookapiCallCompleted();
					
				}
			});

		}

	}
	
	
	/**
	 * Fetches friends who do not use the app, with a progress dialog shown while the query runs.
	 */
	public void callAsyncTaskForSelectingNonBodyStreameFriends() {
		Logger.logger(TAG, "callAsyncTaskForSelectingNonBodyStreameFriends()----------");
		String fqlQuery = "SELECT uid, name, pic_square FROM user "
				+ "WHERE is_app_user=0 AND uid IN "
				+ "(SELECT uid2 FROM friend WHERE uid1 = me()) ORDER BY first_name";

		if (AppStatus.getInstance(BaseFacebookApiCallActivity.this).isOnline(
				BaseFacebookApiCallActivity.this)) {

			BodyStreamProgressdialog.showProgressDialog(BaseFacebookApiCallActivity.this);
			
			FbAsyncTask mFbAsyncTask = new FbAsyncTask(BaseFacebookApiCallActivity.this,fqlQuery);
			mFbAsyncTask.execute();
			mFbAsyncTask.setOnResultsListener(new FbAsyncTaskCompleteListener() {

				@Override
				public void onFbsResultsSucceeded(Response result) {
					// The dialog is dismissed before parsing, so it is already gone even if
					// parsing throws.
					BodyStreamProgressdialog.dismissProgressDialog();
					Logger.logger(TAG, "callAsyncTaskForSelectingNonBodyStreameFriends() -> fql result ======= "+ result );

					friendDetailsForNonBodySrteameUsers = (FriendDetailsResponse) Utilities.getParsedResponse(result.getGraphObject().getInnerJSONObject().toString(), FriendDetailsResponse.class);
					apiCompleteListener.facebookapiCallCompleted();
				}
			});

		}

	}

}
