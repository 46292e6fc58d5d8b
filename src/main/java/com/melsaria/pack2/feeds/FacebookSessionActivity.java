package com.melsaria.pack2.feeds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * class FacebookSessionActivity
 * 
 * 	opens the active Facebook session (login if needed) and asks for the publish permission, so
 * 	that the caller can share a post. It has no view of its own; it finishes with RESULT_OK when
 * 	the session is open and RESULT_CANCELED when the login failed or was cancelled.
 *
 */
public class FacebookSessionActivity extends Activity {

	private static final String TAG = "FacebookSessionActivity";
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/** The publish permission is asked for once; a refusal still leaves the session open. */
	private boolean isPublishPermissionRequested = false;
	private boolean isResultSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logger(TAG, "onCreate");

		if (!Utilities.isOnline(this)) {
			Utilities.showToast(this, "Please check your internet connection");
			finishWithResult(RESULT_CANCELED);
			return;
		}

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			session.addCallback(statusCallback);
			checkPublishPermission(session);
		} else {
			// Opens a new active session, showing the login when no token is cached. The state
			// changes come to statusCallback.
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * 
	 * asks for the publish permission if the open session does not have it yet, otherwise
	 * returns the open session to the caller
	 * 
	 * @param session
	 */
	private void checkPublishPermission(Session session) {
		List<String> permissions = session.getPermissions();
		if (!isPublishPermissionRequested
				&& (permissions == null || !permissions.contains("publish_actions"))) {
			Logger.logger(TAG, "requesting publish permission");
			isPublishPermissionRequested = true;
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PUBLISH_PERMISSIONS));
		} else {
			finishWithResult(RESULT_OK);
		}
	}

	private void finishWithResult(int resultCode) {
		if (isResultSet) {
			return;
		}
		isResultSet = true;
		Logger.logger(TAG, "finishWithResult === " + resultCode);
		setResult(resultCode);
		finish();
	}

	/**
	 * 
	 * hands the login / permission result to the active session, which reports the new state
	 * to statusCallback
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		} else {
			finishWithResult(RESULT_CANCELED);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(statusCallback);
		}
	}

	/**
	 * 
	 * Session status callback: an open session goes on to the publish permission, a closed one
	 * (or an error before opening) ends the login; other states are still opening.
	 *
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Logger.logger(TAG, "SessionStatusCallback state === " + state);
			if (exception != null) {
				exception.printStackTrace();
			}
			if (session.isOpened()) {
				checkPublishPermission(session);
			} else if (session.isClosed() || exception != null) {
				finishWithResult(RESULT_CANCELED);
			}
		}
	}
}
