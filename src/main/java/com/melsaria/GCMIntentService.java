/*
 * Handles the callbacks of the GCM base service. On registration, the new registration id, the
 * stored user id and the phone's device id go to ServerUtilities. Unregistration, deleted messages
 * and errors each broadcast a text through CommonUtilities.displayMessage. Each incoming message
 * goes to generateNotification. It reads the notification type from the extras, picks the screen
 * to open and its extras, and posts a vibrating notification keyed by that type. The notification
 * is skipped when the app's own package is on top of the current task.
 */
package com.melsaria;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * These are the values of the notification_type extra. Each also becomes the notification id
	 * and the PendingIntent request code, so a new message of a type replaces the previous
	 * notification of that type.
	 */
	private static final int NOTIFICATION_TYPE_FOLLOW = 1;
	private static final int NOTIFICATION_TYPE_LIKE = 2;
	private static final int NOTIFICATION_TYPE_COMMENT = 3;
	private static final int NOTIFICATION_TYPE_RESTREAM = 4;
	private static final int NOTIFICATION_TYPE_CIRCLE_REQUEST = 5;
	private static final int NOTIFICATION_TYPE_CIRCLE_POST_ADDED = 6;
	private static final int NOTIFICATION_TYPE_TAGGING = 7;

	private static final String TAG = "GCMIntentService";

	/**
	 * Passes the sender id to the base class, which registers with GCM for it.
	 */
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		Logger.logger(TAG, "Device registered");

		/**
		 * collecting device id and calling utilities class to register id
		 */
		String userId = MyPrefManager.getData(context, 10).toString();
		// getDeviceId needs the phone-state permission. The id is sent to the server with the
		// registration id and the stored user id.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		ServerUtilities.register(context, registrationId, userId, device_id);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

		Logger.logger(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		// The message is broadcast to the screen before the server is told, so the user sees it
		// even if the server call is slow.
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Logger.logger(TAG, "Received message");
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

		Logger.logger(TAG, "Received deleted messages notification");
		// The resource string is formatted with total, the number of messages the GCM server
		// discarded.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {

		Logger.logger(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		Logger.logger(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// Returns the base class's answer, which tells GCM whether to retry the operation.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification
	 */
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, Intent intent) {

		String message = null;
		String strNotificationType = null;
		String required_id = null;
		String userName = null;
		Logger.logger("------------------- generateNotification ----------------------");
		Intent notificationIntent = null;
		// This value is only used after the switch, and the default branch returns before that, so
		// a posted notification always has an id from 1 to 7.
		Integer notificationId = 0;
		int type = 0;
		// A missing extras bundle or a non-numeric notification_type ends up here. type then stays
		// 0, which matches no case below, and the message is ignored.
		try {
			message = intent.getExtras().getString("notification_message");
			strNotificationType = intent.getExtras().getString("notification_type");
			required_id = intent.getExtras().getString("required_id");
			userName = intent.getExtras().getString("sent_user");
			type = Integer.parseInt(strNotificationType);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Types 2, 3, 4, 6 and 7 open the comments screen for the post in required_id. Type 1
		// opens the sender's profile and type 5 opens the buddies screen. For example,
		// notification_type "3" gives type 3, which opens ViewCommentsActivityNew with
		// FEED_POST_ID set to required_id and uses notification id 3.
		switch (type) {
		case NOTIFICATION_TYPE_FOLLOW:
			Logger.logger("---------- NOTIFICATION_TYPE_FOLLOW ---------");
			notificationIntent = new Intent(context, Profile1ProfileActivity.class);
			notificationIntent.putExtra("friend_id", required_id);
			notificationIntent.putExtra("user_name", userName);
			notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
			notificationId = type;
			break;
		case NOTIFICATION_TYPE_LIKE:
			Logger.logger("---------- NOTIFICATION_TYPE_LIKE ---------");
			notificationIntent = new Intent(context, ViewCommentsActivityNew.class);
			notificationIntent.putExtra("FEED_POST_ID", required_id);
			notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
			notificationId = type;
			break;
		case NOTIFICATION_TYPE_COMMENT:
			Logger.logger("---------- NOTIFICATION_TYPE_COMMENT ---------");
			notificationIntent = new Intent(context, ViewCommentsActivityNew.class);
			notificationIntent.putExtra("FEED_POST_ID", required_id);
			notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
			notificationId = type;
			break;
		case NOTIFICATION_TYPE_RESTREAM:
			Logger.logger("---------- NOTIFICATION_TYPE_RESTREAM ---------");
			notificationIntent = new Intent(context, ViewCommentsActivityNew.class);
			notificationIntent.putExtra("FEED_POST_ID", required_id);
			notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
			notificationId = type;
			break;
		case NOTIFICATION_TYPE_CIRCLE_REQUEST:
			Logger.logger("---------- NOTIFICATION_TYPE_CIRCLE_REQUEST ---------");
			notificationIntent = new Intent(context, Buddies1BuddiesActivityWithHeader.class);
			notificationIntent.putExtra("FOLLOWING", "FOLLOWING");
			notificationIntent.putExtra("FEED_POST_ID", required_id);
			notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
			notificationId = type;
			break;
		case NOTIFICATION_TYPE_CIRCLE_POST_ADDED:
			Logger.logger("---------- NOTIFICATION_TYPE_CIRCLE_POST_ADDED ---------");
			notificationIntent = new Intent(context, ViewCommentsActivityNew.class);
			notificationIntent.putExtra("FEED_POST_ID", required_id);
			notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
			notificationId = type;
			break;
		case NOTIFICATION_TYPE_TAGGING:
			Logger.logger("---------- NOTIFICATION_TYPE_TAGGING ---------");
			notificationIntent = new Intent(context, ViewCommentsActivityNew.class);
			notificationIntent.putExtra("FEED_POST_ID", required_id);
			notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
			notificationId = type;
			break;
		default:
			return;
		}

		// One PendingIntent per notification id, so a newer notification for the same screen
		// (types 2/3/4/6/7) leaves the older one's tap working
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Notification.Builder is used with the deprecated build path, so the warning is
		// suppressed on this method.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = context.getResources();
		Notification.Builder builder = new Notification.Builder(context);
		// setAutoCancel removes the notification once it is tapped. The ticker shows the app name
		// resource, while the title is fixed text and the body is the server's
		// notification_message.
		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.body_stream_notification_icon).setTicker(res.getString(R.string.app_name)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Bodystrea.am")
		.setContentText(message);
		Notification n = builder.build();
		// Vibration is OR-ed into the defaults after build, so the builder's other defaults are
		// left unchanged.
		n.defaults |= Notification.DEFAULT_VIBRATE;
		// The notification is posted only when the top task's package differs, ignoring case, from
		// the app's package. An empty result from getRunningAppPackage counts as different, so the
		// user is notified when no task is listed.
		if (!getRunningAppPackage(context).equalsIgnoreCase("com.melsaria")) {
			nm.notify(notificationId, n);
		} else {
			Logger.logger(TAG, "----------------Do not notify user-------------------------- ");
		}
	}

	/**
	 * Returns the package of the top activity in the most recent task, or an empty string when the
	 * task list is empty.
	 */
	private static String getRunningAppPackage(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// get the info from the currently running task; since API 21 only the app's own tasks are
		// listed, and with none of them left no screen of the app is on top
		if (am.getRunningTasks(1).isEmpty()) return "";
		// topActivity is the activity currently at the top of that task's back stack.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

		return cn.getPackageName();
	}

}
