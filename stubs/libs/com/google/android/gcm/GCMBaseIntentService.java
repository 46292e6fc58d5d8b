/*
 * Stand-in for the Google Cloud Messaging client library (gcm.jar): a plain stand-in,
 * written from this app's calls only; not the library's code.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Google Cloud Messaging's client base service
 * (com.google.android.gcm.GCMBaseIntentService): a plain stand-in. It turns the Intents that
 * GCMRegistrar and GCMBroadcastReceiver send into the app's callbacks: REGISTRATION with
 * registration_id -> onRegistered, with unregistered -> onUnregistered, with error -> onError
 * (onRecoverableError for SERVICE_NOT_AVAILABLE); RECEIVE -> onMessage, or onDeletedMessages when
 * message_type is "deleted_messages" (count in total_deleted).
 */
public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds != null && senderIds.length > 0 ? senderIds[0] : ""));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Returns true to ask for a retry; the stand-in has nothing to retry against. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/** Public so that a test can hand an Intent over directly, as the worker thread does. */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
				String old = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, old);
			} else if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				boolean retry = onRecoverableError(context, error);
				Log.v(TAG, "recoverable error " + error + ", retry wanted: " + retry);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_MESSAGE_TYPE))) {
				int total = 0;
				try {
					total = Integer.parseInt(String.valueOf(intent.getExtras().get(GCMRegistrar.EXTRA_TOTAL_DELETED)));
				} catch (NumberFormatException e) {
					Log.v(TAG, "no count of deleted messages");
				}
				onDeletedMessages(context, total);
			} else {
				onMessage(context, intent);
			}
		} else {
			Log.v(TAG, "ignored Intent " + action);
		}
	}
}
