package com.melsaria.pack4.buddies;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack1.initialsetup.SessionCallMethodCompleteListenerForFb;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * class BaseFacebookActivity
 * 
 * 	superclass for all the activity which need to access the Facebook API
 * 
 *
 */
public class BaseFacebookActivity extends Activity 
{
	private static String TAG = "BaseFacebookActivity";
	private ProgressDialog mDialog;
	/**
	 * Set once the first non-null user has been passed to the listener. Later callbacks on this
	 * instance skip the listener, so it fires at most once.
	 */
	public boolean isThisActivityFinished = false;
	private SessionCallMethodCompleteListenerForFb mSessionCallMethodCompleteListener;
	
	/**
	 * A single callback instance is shared so that onStop removes exactly the one that onStart
	 * added.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	public int result_canceld=0;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		printKeyHashForThisDevice();
		checkFacebookLoginStatus(savedInstanceState);	
	}
	
	
	/**
	 * 
	 * method updateView(Session mSession)
	 * 
	 * 	call graph request to get the data of the current user from the facebook server
	 * 
	 * @param mSession
	 * 
	 */
	private void updateView(Session mSession)
	{
		Logger.logger(TAG, "updateView session.isOpened() ===========  "+ mSession.isOpened());
		// The request runs asynchronously. A null user leaves the listener uncalled and any
		// progress dialog still showing.
		Request.newMeRequest(mSession, new Request.GraphUserCallback()
		{

			@Override
			public void onCompleted(GraphUser user, Response response)
			{
				Logger.logger(TAG, "onCompleted user ===  "+ user);

				if (user != null)
				{
					if(!isThisActivityFinished)
					{

							try
							{
										if(mDialog != null)
										{
											Logger.logger(TAG, "=========================");
											Logger.logger(TAG, "CustomprogressDialog dismissed");
											Logger.logger(TAG, "=========================");
											mDialog.dismiss();
										}	
							}
							catch (Exception e)
							{ 
								e.printStackTrace();
							}
							
						Logger.logger(TAG, "onCompleted======="+user+  "  -------------------isThisActivityFinished===== "+ isThisActivityFinished);
						isThisActivityFinished = true;
						// setSessionMethodComplListner must have been called before the first user
						// arrives, because there is no null check here.
						mSessionCallMethodCompleteListener.onSessionCallMethodCompleted(user);
					}
				}
				Logger.logger(TAG, "###### Inside onComplete ===="+System.currentTimeMillis());

			}
		}).executeAsync();

	}
	
/**
 * 
 * method called in on create of the base activity 
 * 
 * @param savedInstanceState
 */	
	private void checkFacebookLoginStatus(Bundle savedInstanceState)
	{
		Logger.logger(TAG, "oncreate checkFacebookLoginStatus ");
		Session mSession;
		 mSession = Session.getActiveSession();
		Logger.logger(TAG, "session == "+mSession);
		// Only when no active session exists: restore one from the saved bundle, otherwise create
		// a new one. It is opened right away only if a cached token was loaded.
		if (mSession == null)
		{
			if (savedInstanceState != null)	{
				Logger.logger(TAG, "inside savedInstanceState != null");
				mSession = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			if (mSession == null) {
				Logger.logger(TAG, "still session null so create new object");
				mSession = new Session(this);
			}
			Session.setActiveSession(mSession);
			if (mSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				Logger.logger(TAG, "session.getState().equals(SessionState.CREATED_TOKEN_LOADED)");
				mSession.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			}
		}

		

		// Runs on every path, so an already open session requests the user at once. A session that
		// is not yet open is requested again by the status callback when its state changes.
		updateView(mSession);
	}


	/**
	 * Logs the Base64 SHA digest of each signing certificate of the package named here. Lookup and
	 * digest failures are ignored.
	 */
	private void printKeyHashForThisDevice() {
        // Print out the key hash of each signature of this package
        try {
            PackageInfo packageinfo = getPackageManager().getPackageInfo("com.melsaria", PackageManager.GET_SIGNATURES);
            for (Signature signature : packageinfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.logger(TAG, "============================================");
                Logger.logger(TAG, "KeyHash================  "+ KeyHash);
                Logger.logger(TAG, "============================================");
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

/**
 * 
 * method to set the SessionMethodComplListner
 * 
 * @param listener
 */	
public void setSessionMethodComplListner(SessionCallMethodCompleteListenerForFb listener)
{
	mSessionCallMethodCompleteListener = listener;
}

/**
 * 
 * method called when the login button is pressed
 * 
 * trigger the open close session call
 * 
 */
public void onClickLogin()
{
	Logger.logger(TAG, "onClickLogin");
	Session mSession = Session.getActiveSession();
	// A session that is neither open nor closed is opened for read directly. Otherwise
	// openActiveSession sets up a new active session and may show the login UI.
	if(!mSession.isOpened() && !mSession.isClosed())
	{
		mSession.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
	}
	else
	{
		Session.openActiveSession(this, true, statusCallback);
	}
}
	
/**
 * 
 * On start register the status callback on the active session
 */
public void onStart()
{
	super.onStart();
	Logger.logger(TAG, "onStart");	
	// Assumes an active session exists. onCreate calls setActiveSession whenever none is set.
	Session.getActiveSession().addCallback(statusCallback);
}

/**
 * 
 * on stop it remove the callback
 */
public void onStop()
{
	super.onStop();
	Logger.logger(TAG, "onStop");
	Session.getActiveSession().removeCallback(statusCallback);
}			

	
/**
 * 
 * save the active session to the instance state bundle
 */	
@Override
protected void onSaveInstanceState(Bundle outState)
{
	super.onSaveInstanceState(outState);
	Logger.logger(TAG, "onSaveInstanceState");
	Session mSession = Session.getActiveSession();
	Session.saveSession(mSession, outState);
}

/**
 * 
 * Handle the result of the request else close and clear the session information and destroy the activity
 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than cancel is forwarded to the session. A progress dialog is shown,
		// which updateView dismisses once a user arrives, and login is retried. A cancel clears
		// the token and finishes the activity.
		if (resultCode != RESULT_CANCELED ) 
		{
				Logger.logger(TAG, "onActivityResult()-> RESULT_CANCELED");
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
				
				mDialog = new ProgressDialog(this);
				mDialog.show();
				onClickLogin();

		} else {
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().closeAndClearTokenInformation();
			}
			finish();
		}

	}
	
	/**
	 * 
	 * Session status callback which requests the user data again whenever the session state changes
	 *
	 */
	private class SessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			Logger.logger(TAG, "SessionStatusCallback");
			// Cancel and authorization errors are only printed, and updateView still runs for
			// every state change.
			if(exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)
			{
				exception.printStackTrace();
			}
			
		 updateView(session);
		
		}
	}
	
}
