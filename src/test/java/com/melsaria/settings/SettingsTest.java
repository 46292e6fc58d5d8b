/*
 * Robolectric tests for BodyStreamSettingsActivity against the BackendServer from
 * TestHost.server(), with a new user signed in before each test. The tests cover stream privacy
 * (loaded, saved and shown again), logout and what it clears, a logout the server refuses, one
 * toast per failing request, the tutorial and legal pages, and the left menu. The privacy tests
 * judge the chosen half of each switch by the text colour of its two buttons. tearDown clears the
 * active Facebook session that the logout test opens.
 */
package com.melsaria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gcm.GCMRegistrar;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial2TutorialActivity;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack1.initialsetup.Initial5TermsAndConditionActivity;
import com.melsaria.pack6.settings.BodyStreamSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BackendServer;

/** J41–J43: stream privacy, logout and the pages opened from BodyStreamSettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * colour() returns white for the chosen half of a switch and this grey for the other half.
	 */
	private static final int BUDDIES = Color.parseColor("#ffffff");
	private static final int GLOBAL = Color.parseColor("#4d6473");

	private BackendServer server;
	private Application app;
	private int uid;

	@Before
	public void setUp() {
		server = TestHost.server();
		app = RuntimeEnvironment.getApplication();
		uid = server.createUser("settings" + System.nanoTime() + "@example.com", "Set User", "pw", "0");
		TestHost.signedIn("" + uid);
	}

	/**
	 * Clears the active Facebook session so a session opened by a test does not carry into the
	 * next one.
	 */
	@After
	public void tearDown() {
		Session.setActiveSession(null);
	}

	/** Opens settings by the Intent the left menus build. */
	private BodyStreamSettingsActivity openSettings() {
		return TestHost.open(new Intent(app, BodyStreamSettingsActivity.class));
	}

	/** The text colour of a switch half: white when that half is the chosen one. */
	private static int colour(Activity a, int id) {
		// Reads the button's current text colour, which these tests compare with BUDDIES and
		// GLOBAL.
		return ((Button) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void privacyLoadsSavesAndShowsOnReopen() {
		server.setUserField(uid, "kitchen", "1");
		BodyStreamSettingsActivity settings = openSettings();
		// The server field is fetched when the screen opens and stored as the IN_THE_KITCHEN
		// preference, so the test waits for that preference first.
		assertTrue(TestHost.idleUntil(() -> Utilities.getBooleanDataFromPreferences(app, "IN_THE_KITCHEN", false)));
		assertEquals(BUDDIES, colour(settings, R.id.btn_buddies_in_the_kitchen));
		assertEquals(GLOBAL, colour(settings, R.id.btn_buddies_in_the_gym));

		TestHost.click(settings, R.id.btn_buddies_in_the_gym);
		// Gym is switched to buddies and kitchen to global before a single save sends both.
		TestHost.click(settings, R.id.btn_global_in_the_kitchen);
		TestHost.click(settings, R.id.tv_save);
		assertTrue(TestHost.idleUntil(() -> "1".equals(server.userField(uid, "gym"))));
		assertEquals("0", server.userField(uid, "kitchen"));
		// Mirror was never set on the server and is expected to be saved as 0.
		assertEquals("0", server.userField(uid, "mirror"));

		BodyStreamSettingsActivity again = openSettings();
		// A second screen must show the saved choice from the fetch, and the preferences must
		// match it.
		assertTrue(TestHost.idleUntil(() -> colour(again, R.id.btn_buddies_in_the_gym) == BUDDIES));
		assertTrue(Utilities.getBooleanDataFromPreferences(app, "IN_THE_GYM", false));
		assertFalse(Utilities.getBooleanDataFromPreferences(app, "IN_THE_KITCHEN", true));
	}

	@Test
	public void logoutClearsTheUserAndNextLaunchRoutesToLogin() {
		// Sets the MyPrefManager slot, the GCM flag and the Twitter flag so the test can check
		// below that logout clears each one.
		MyPrefManager.saveData(app, 9, true);
		GCMRegistrar.setRegisteredOnServer(app, true);
		Utilities.saveBooleanDataToPreferences(app, "IS_TWITTER_CONNECTED", true);
		BodyStreamSettingsActivity settings = openSettings();
		Session facebook = Session.openActiveSession(settings, true, null);
		assertTrue(TestHost.idleUntil(facebook::isOpened));
		TestHost.click(settings, R.id.tv_logout);
		Intent login = TestHost.nextStarted(settings);
		assertNotNull(login);
		assertEquals(Initial3LoginScreenActivity.class.getName(), login.getComponent().getClassName());
		// CLEAR_TASK means the login screen replaces the whole task, and settings also finishes.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(settings.isFinishing());
		assertEquals("", MyPrefManager.getData(app, 10));
		assertEquals(false, MyPrefManager.getData(app, 12));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertFalse(Utilities.getBooleanDataFromPreferences(app, "IS_TWITTER_CONNECTED", true));
		assertNull(Session.getActiveSession());
		assertTrue(facebook.isClosed());
		// A new Session in state CREATED has no cached token to reopen.
		assertEquals(SessionState.CREATED, new Session(app).getState());

		TestHost.signPackage();
		// Launching the app again after logout routes the splash screen to login.
		Activity splash = TestHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent next = TestHost.nextStarted(splash);
		assertEquals(Initial3LoginScreenActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void refusedLogoutKeepsTheUserSignedIn() {
		// This id was never created on the server, so the logout request is refused.
		TestHost.signedIn("999999");
		BodyStreamSettingsActivity settings = openSettings();
		// Waits for the dialog shown while opening to close, so the next check sees the logout's
		// own dialog.
		assertTrue(TestHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		TestHost.click(settings, R.id.tv_logout);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertFalse(settings.isFinishing());
		// The stored values are unchanged, so the user stays signed in.
		assertEquals("999999", MyPrefManager.getData(app, 10));
		assertEquals(true, MyPrefManager.getData(app, 12));
	}

	@Test
	public void failingServerEndsEachRequestWithOneToast() {
		// the fetch at opening, a save and a logout each try once and end with the toast
		BodyStreamSettingsActivity[] settings = new BodyStreamSettingsActivity[1];
		// The one-slot array keeps the activity built inside the lambda for the next two clicks.
		assertEquals(1, TestHost.refused(() -> settings[0] = openSettings()));
		assertEquals(1, TestHost.refused(() -> TestHost.click(settings[0], R.id.tv_save)));
		assertEquals(1, TestHost.refused(() -> TestHost.click(settings[0], R.id.tv_logout)));
		assertFalse(settings[0].isFinishing());
		// The failed logout keeps the signed-in id.
		assertEquals("" + uid, MyPrefManager.getData(app, 10));
	}

	@Test
	public void tutorialTermsAndPrivacyOpenFromSettings() {
		BodyStreamSettingsActivity settings = openSettings();
		TestHost.click(settings, R.id.tv_view_tutorial);
		Activity tutorial = TestHost.follow(settings);
		assertEquals(Initial2TutorialActivity.class, tutorial.getClass());
		// in its settings mode DONE goes back instead of on to the login screen
		TestHost.click(tutorial, R.id.tv_skip);
		assertTrue(TestHost.idleUntil(tutorial::isFinishing));
		// Finishing without starting another activity is what separates the settings mode from the
		// first-run tutorial.
		assertNull(shadowOf(tutorial).getNextStartedActivity());

		TestHost.click(settings, R.id.tv_view_terms);
		assertTrue(pageOf(TestHost.follow(settings)).endsWith("/legal/terms.html"));
		TestHost.click(settings, R.id.tv_view_policy);
		assertTrue(pageOf(TestHost.follow(settings)).endsWith("/legal/privacy.html"));
	}

	private static String pageOf(Activity terms) {
		// Both legal pages open in the same activity, and the page is told apart by the URL its
		// WebView last loaded.
		assertEquals(Initial5TermsAndConditionActivity.class, terms.getClass());
		return shadowOf((WebView) terms.findViewById(R.id.webview_terms_condition)).getLastLoadedUrl();
	}

	@Test
	public void leftMenuOpensSettingsAndItsMenuToggles() {
		TestHost.signPackage();
		Activity feed = TestHost.follow(TestHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
		TestHost.click(feed, R.id.rel_lay_my_settings);
		BodyStreamSettingsActivity settings = TestHost.follow(feed);
		// The settings screen has its own left menu with a row under the same id as the feed's
		// settings row.
		View menuRow = settings.findViewById(R.id.rel_lay_my_settings);
		assertFalse(menuRow.isShown());
		TestHost.click(settings, R.id.img_left_slide_out_settings);
		assertTrue(menuRow.isShown());
		// LeftMenu4's own Settings row only closes the menu
		menuRow.performClick();
		assertFalse(menuRow.isShown());
		// The menu key opens the closed menu again.
		settings.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menuRow.isShown());
		settings.onBackPressed();
		assertFalse(menuRow.isShown());
		// Back closes the open menu instead of finishing the screen.
		assertFalse(settings.isFinishing());
	}
}
