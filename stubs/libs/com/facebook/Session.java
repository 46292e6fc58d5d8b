/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.Session): a plain sign-in stand-in, no Facebook
 * login screen and no network. Opening a session signs in the local identity of LocalIdentity at
 * once (unless facebook.consent=cancel, which ends the login as CLOSED_LOGIN_FAILED with a
 * FacebookOperationCanceledException). State changes reach the StatusCallbacks on the main looper,
 * as they would after the SDK's login screen returned. A signed-in session leaves a token mark in
 * SharedPreferences, so a new Session starts as CREATED_TOKEN_LOADED until
 * closeAndClearTokenInformation() clears it.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private final List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions.clear();
			if (permissions != null) {
				this.permissions.addAll(permissions);
			}
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
		}
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Session build() {
			return new Session(context);
		}
	}

	private static final String TAG = "FacebookSessionStandIn";
	private static final String TOKEN_CACHE = "com.facebook.standin.TokenCache";
	private static final String KEY_PERMISSIONS = "permissions";
	private static final String BUNDLE_STATE = "com.facebook.standin.Session.state";
	private static final String BUNDLE_PERMISSIONS = "com.facebook.standin.Session.permissions";

	private static Session activeSession;

	private final Context context;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;

	public Session(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		String cached = tokenCache().getString(KEY_PERMISSIONS, null);
		if (cached != null) {
			state = SessionState.CREATED_TOKEN_LOADED;
			permissions.addAll(split(cached));
		} else {
			state = SessionState.CREATED;
		}
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/** A new session opened at once for read, made the active one; null if it may not log in. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** The session saved by saveSession in this bundle, or null if none was saved. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
			Bundle bundle) {
		if (bundle == null || !bundle.containsKey(BUNDLE_STATE)) {
			return null;
		}
		Session session = new Session(context);
		SessionState saved = SessionState.valueOf(bundle.getString(BUNDLE_STATE));
		// a login that was under way when the state was saved starts again from CREATED
		session.state = saved == SessionState.OPENING ? SessionState.CREATED : saved;
		session.permissions.clear();
		ArrayList<String> savedPermissions = bundle.getStringArrayList(BUNDLE_PERMISSIONS);
		if (savedPermissions != null) {
			session.permissions.addAll(savedPermissions);
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			synchronized (session) {
				bundle.putString(BUNDLE_STATE, session.state.name());
				bundle.putStringArrayList(BUNDLE_PERMISSIONS, new ArrayList<String>(session.permissions));
			}
		}
	}

	public synchronized SessionState getState() {
		return state;
	}

	public synchronized boolean isOpened() {
		return state.isOpened();
	}

	public synchronized boolean isClosed() {
		return state.isClosed();
	}

	public synchronized List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public synchronized void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Signs the local identity in. The result (OPENED, or CLOSED_LOGIN_FAILED when the user
	 * cancels) arrives on the main looper. Only a CREATED or CREATED_TOKEN_LOADED session opens.
	 */
	public void openForRead(OpenRequest openRequest) {
		final boolean tokenLoaded;
		final List<String> asked = new ArrayList<String>(openRequest.permissions);
		synchronized (this) {
			addCallback(openRequest.callback);
			if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
				Log.w(TAG, "openForRead ignored: the session is " + state);
				return;
			}
			tokenLoaded = state == SessionState.CREATED_TOKEN_LOADED;
			state = SessionState.OPENING;
		}
		onMainLooper(new Runnable() {
			@Override
			public void run() {
				finishOpening(tokenLoaded, asked);
			}
		});
	}

	private void finishOpening(boolean tokenLoaded, List<String> asked) {
		Exception exception = null;
		synchronized (this) {
			if (state != SessionState.OPENING) {
				return; // closed meanwhile
			}
			if (!tokenLoaded && !LocalIdentity.consentGiven()) {
				state = SessionState.CLOSED_LOGIN_FAILED;
				exception = new FacebookOperationCanceledException("Log in attempt aborted.");
			} else {
				for (String permission : asked) {
					if (!permissions.contains(permission)) {
						permissions.add(permission);
					}
				}
				state = SessionState.OPENED;
				saveToken();
			}
		}
		Log.i(TAG, "login of " + LocalIdentity.userId() + " -> " + state);
		notifyCallbacks(exception);
	}

	public void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPermissions(newPermissionsRequest);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPermissions(newPermissionsRequest);
	}

	/**
	 * Grants the permissions at once, unless the user cancels (facebook.consent=cancel); the
	 * callbacks hear OPENED_TOKEN_UPDATED, or the cancel with the state unchanged, on the main looper.
	 */
	private void requestNewPermissions(final NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			Log.w(TAG, "permission request ignored: the session is not open");
			return;
		}
		onMainLooper(new Runnable() {
			@Override
			public void run() {
				Exception exception = null;
				synchronized (Session.this) {
					if (!state.isOpened()) {
						return;
					}
					if (!LocalIdentity.consentGiven()) {
						exception = new FacebookOperationCanceledException("Permission request aborted.");
					} else {
						for (String permission : newPermissionsRequest.permissions) {
							if (!permissions.contains(permission)) {
								permissions.add(permission);
							}
						}
						state = SessionState.OPENED_TOKEN_UPDATED;
						saveToken();
					}
				}
				notifyCallbacks(exception);
			}
		});
	}

	/** No login screen of this stand-in ever waits for an activity result. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		synchronized (this) {
			tokenCache().edit().clear().commit();
			permissions.clear();
			if (state.isClosed()) {
				return;
			}
			state = SessionState.CLOSED;
		}
		onMainLooper(new Runnable() {
			@Override
			public void run() {
				notifyCallbacks(null);
			}
		});
	}

	private void notifyCallbacks(Exception exception) {
		List<StatusCallback> targets;
		SessionState current;
		synchronized (this) {
			targets = new ArrayList<StatusCallback>(callbacks);
			current = state;
		}
		for (StatusCallback callback : targets) {
			callback.call(this, current, exception);
		}
	}

	private SharedPreferences tokenCache() {
		return context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
	}

	private void saveToken() {
		StringBuilder joined = new StringBuilder();
		for (String permission : permissions) {
			joined.append(joined.length() == 0 ? "" : ",").append(permission);
		}
		tokenCache().edit().putString(KEY_PERMISSIONS, joined.toString()).commit();
	}

	private static List<String> split(String joined) {
		List<String> list = new ArrayList<String>();
		for (String part : joined.split(",")) {
			if (part.length() > 0) {
				list.add(part);
			}
		}
		return list;
	}

	@Override
	public synchronized String toString() {
		return "{Session state:" + state + ", permissions:" + permissions + "}";
	}

	/** Runs the work on the main looper later, where the SDK delivers its results. */
	private static void onMainLooper(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}
}
