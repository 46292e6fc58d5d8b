/*
 * Stand-in for the Google Cloud Messaging client library (gcm.jar): a plain stand-in,
 * written from this app's calls only; not the library's code.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's client helper (com.google.android.gcm.GCMRegistrar): a
 * plain stand-in with no Google service behind it. register() makes a registration id
 * ("standin-" + a random UUID), keeps it in SharedPreferences and hands it to the app's
 * GCMIntentService (<package>.GCMIntentService) in a com.google.android.c2dm.intent.REGISTRATION
 * Intent with extra registration_id, as GCM would. Messages are sent to the app as the
 * com.google.android.c2dm.intent.RECEIVE broadcast (see GCMBroadcastReceiver).
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_MESSAGE_TYPE = "message_type";
	static final String EXTRA_TOTAL_DELETED = "total_deleted";
	static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private static final String TAG = "GCMRegistrarStandIn";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device counts as able to receive messages from this stand-in. */
	public static void checkDevice(Context context) {
		Log.v(TAG, "checkDevice: the stand-in serves every device");
	}

	/** Throws IllegalStateException when no receiver of the package takes the RECEIVE broadcast. */
	public static void checkManifest(Context context) {
		Intent receive = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(receive, 0);
		if (receivers == null || receivers.isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + ACTION_RECEIVE);
		}
	}

	/** The registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String registrationId = "standin-" + UUID.randomUUID();
		setRegistrationId(context, registrationId);
		Log.v(TAG, "registered as " + registrationId);
		Intent intent = serviceIntent(context, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	/** The stand-in holds no receiver or retry for the caller, so there is nothing to release. */
	public static void onDestroy(Context context) {
		Log.v(TAG, "onDestroy");
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(KEY_REG_ID, registrationId).commit();
	}

	/** An Intent for the app's GCMIntentService, which by convention is <package>.GCMIntentService. */
	static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		return intent;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
