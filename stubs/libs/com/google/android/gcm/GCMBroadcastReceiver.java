/*
 * Stand-in for the Google Cloud Messaging client library (gcm.jar): a plain stand-in,
 * written from this app's calls only; not the library's code.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Cloud Messaging's client receiver
 * (com.google.android.gcm.GCMBroadcastReceiver): a plain stand-in. The manifest declares it for
 * com.google.android.c2dm.intent.RECEIVE and REGISTRATION; it starts the app's GCMIntentService
 * with the same action and extras.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = GCMRegistrar.serviceIntent(context, intent.getAction());
		if (intent.getExtras() != null) {
			service.putExtras(intent.getExtras());
		}
		context.startService(service);
	}
}
