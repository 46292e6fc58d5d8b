package com.melsaria.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.melsaria.GCMIntentService;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack6.settings.BodyStreamSettingsActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import standin.server.BackendServer;

/** J40: the feed registers the device for push; messages become notifications that open their screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private BackendServer server;
	private Application app;
	private int uid;

	/** The feed registers the device in the background when it opens a second time. */
	@After
	public void tearDown() {
		TestHost.finishTasks();
	}

	@Before
	public void setUp() {
		server = TestHost.server();
		app = RuntimeEnvironment.getApplication();
		uid = server.createUser("push" + System.nanoTime() + "@example.com", "Push User", "pw", "0");
		TestHost.signedIn("" + uid);
		TestHost.signPackage();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("355000111222333");
	}

	/** Runs the GCMIntentService Intent the app or the stand-in started last, as the service's worker does. */
	private void runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", intent);
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	private Activity launch() {
		Activity splash = TestHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return TestHost.follow(splash);
	}

	@Test
	public void openingTheFeedRegistersTheDevice() {
		Activity feed = launch();
		assertEquals(FeedScreenActivity.class, feed.getClass());
		runService();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.startsWith("standin-"));
		assertEquals(regId, server.deviceRegId(uid));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// the feed's display-message receiver took the status broadcasts under a wake lock
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// GCM drops the registration: the server forgets it and the status text is broadcast
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.melsaria"));
		shadowOf(Looper.getMainLooper()).idle();
		runService();
		assertNull(server.deviceRegId(uid));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.melsaria.DISPLAY_MESSAGE".equals(i.getAction())
				&& app.getString(R.string.gcm_unregistered).equals(i.getStringExtra("message"))));
	}

	@Test
	public void logoutMarksTheDeviceOffAndTheNextFeedRegistersItAgain() {
		launch();
		runService();
		String regId = GCMRegistrar.getRegistrationId(app);
		Activity settings = TestHost.open(new Intent(app, BodyStreamSettingsActivity.class));
		TestHost.click(settings, R.id.tv_logout);
		assertNotNull(TestHost.nextStarted(settings));
		assertNull(server.deviceRegId(uid));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		// signed in again, the feed sends the id it already has to the server, off the UI thread
		TestHost.signedIn("" + uid);
		launch();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(TestHost.idleUntil(() -> regId.equals(server.deviceRegId(uid)) && GCMRegistrar.isRegisteredOnServer(app)));
	}

	/** Delivers a push as GCM does (RECEIVE broadcast → manifest receiver → GCMIntentService) and returns its notification. */
	private Notification push(String type, String message, String requiredId, String sender) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notification_type", type)
				.putExtra("notification_message", message).putExtra("required_id", requiredId).putExtra("sent_user", sender));
		shadowOf(Looper.getMainLooper()).idle();
		runService();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.parseInt(type));
	}

	/** Taps the notification and opens the screen its Intent names. */
	private Activity tap(Notification n) throws Exception {
		n.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull("tap started nothing", started);
		return TestHost.open(started);
	}

	/** Whether a TextView on the activity's screen shows the text (ignoring case). */
	private static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(text.toLowerCase())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void eachMessageTypeOpensItsScreen() throws Exception {
		int sender = server.createUser("sender" + System.nanoTime() + "@example.com", "Sally Sender", "pw", "0");
		int followee = server.createUser("fred" + System.nanoTime() + "@example.com", "Fred Followee", "pw", "0");
		int follower = server.createUser("fiona" + System.nanoTime() + "@example.com", "Fiona Follower", "pw", "0");
		server.follow(uid, followee);
		server.follow(follower, uid);
		int post = server.createPost(sender, 1, "Squats at dawn");
		Notification follow = push("1", "Sally Sender started following you", "" + sender, "Sally Sender");
		assertEquals("Sally Sender started following you", shadowOf(follow).getContentText());
		Notification like = push("2", "Sally liked your post", "" + post, "Sally Sender");
		Notification comment = push("3", "Sally commented", "" + post, "Sally Sender");
		Notification circle = push("5", "Sally invited you to \"Lifters\"", "1", "Sally Sender");

		Activity profile = tap(follow);
		assertTrue(TestHost.idleUntil(() -> shows(profile, "SALLY SENDER") && shows(profile, "Squats at dawn")));
		// the older of two notifications naming the post screen still opens it
		Activity detail = tap(like);
		assertTrue(TestHost.idleUntil(() -> shows(detail, "Squats at dawn")));
		Activity detail2 = tap(comment);
		assertTrue(TestHost.idleUntil(() -> shows(detail2, "Squats at dawn")));
		Activity buddies = tap(circle);
		assertTrue(TestHost.idleUntil(() -> shows(buddies, "Fred Followee")));
		assertFalse(shows(buddies, "Fiona Follower"));

		// a message of a type the app does not know is ignored
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int shown = shadowOf(nm).size();
		assertNull(push("9", "Something new", "" + post, "Sally Sender"));
		assertEquals(shown, shadowOf(nm).size());

		// while a screen of the app is on top, no notification is posted
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, FeedScreenActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		assertNull(push("7", "Sally tagged you", "" + post, "Sally Sender"));
	}
}
