package com.melsaria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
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

import standin.server.BackendServer;

/** J41–J43: stream privacy, logout and the pages opened from BodyStreamSettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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

	@After
	public void tearDown() {
		Session.setActiveSession(null);
	}

	private BodyStreamSettingsActivity openSettings() {
		BodyStreamSettingsActivity settings = TestHost.open(new Intent(app, BodyStreamSettingsActivity.class));
		assertTrue(TestHost.idleUntil(() -> !"1".equals("x") && settings.findViewById(R.id.tv_save) != null));
		return settings;
	}

	private static int gymBuddiesColour(Activity a) {
		return ((Button) a.findViewById(R.id.btn_buddies_in_the_gym)).getCurrentTextColor();
	}

	@Test
	public void privacyLoadsSavesAndShowsOnReopen() {
		server.setUserField(uid, "kitchen", "1");
		BodyStreamSettingsActivity settings = openSettings();
		assertTrue(TestHost.idleUntil(() -> Utilities.getBooleanDataFromPreferences(app, "IN_THE_KITCHEN", false)));
		assertEquals(BUDDIES, ((Button) settings.findViewById(R.id.btn_buddies_in_the_kitchen)).getCurrentTextColor());
		assertEquals(GLOBAL, gymBuddiesColour(settings));

		TestHost.click(settings, R.id.btn_buddies_in_the_gym);
		TestHost.click(settings, R.id.btn_global_in_the_kitchen);
		TestHost.click(settings, R.id.tv_save);
		assertTrue(TestHost.idleUntil(() -> "1".equals(server.userField(uid, "gym"))));
		assertEquals("0", server.userField(uid, "kitchen"));
		assertEquals("0", server.userField(uid, "mirror"));

		BodyStreamSettingsActivity again = openSettings();
		assertTrue(TestHost.idleUntil(() -> gymBuddiesColour(again) == BUDDIES));
		assertTrue(Utilities.getBooleanDataFromPreferences(app, "IN_THE_GYM", false));
		assertFalse(Utilities.getBooleanDataFromPreferences(app, "IN_THE_KITCHEN", true));
	}

	@Test
	public void logoutClearsTheUserAndNextLaunchRoutesToLogin() {
		MyPrefManager.saveData(app, 9, true);
		GCMRegistrar.setRegisteredOnServer(app, true);
		Utilities.saveBooleanDataToPreferences(app, "IS_TWITTER_CONNECTED", true);
		BodyStreamSettingsActivity settings = openSettings();
		TestHost.click(settings, R.id.tv_logout);
		Intent login = TestHost.nextStarted(settings);
		assertNotNull(login);
		assertEquals(Initial3LoginScreenActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(settings.isFinishing());
		assertEquals("", MyPrefManager.getData(app, 10));
		assertEquals(false, MyPrefManager.getData(app, 12));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertFalse(Utilities.getBooleanDataFromPreferences(app, "IS_TWITTER_CONNECTED", true));

		TestHost.signPackage();
		Activity splash = TestHost.open(new Intent(app, Initial1SplashscreenActivity.class));
		Intent next = TestHost.nextStarted(splash);
		assertEquals(Initial3LoginScreenActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void tutorialTermsAndPrivacyOpenFromSettings() {
		BodyStreamSettingsActivity settings = openSettings();
		TestHost.click(settings, R.id.tv_view_tutorial);
		Intent tutorial = TestHost.nextStarted(settings);
		assertEquals(Initial2TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("settings", tutorial.getStringExtra("settings"));

		TestHost.click(settings, R.id.tv_view_terms);
		Intent terms = TestHost.nextStarted(settings);
		assertEquals(Initial5TermsAndConditionActivity.class.getName(), terms.getComponent().getClassName());
		TestHost.click(settings, R.id.tv_view_policy);
		assertEquals("policy", TestHost.nextStarted(settings).getStringExtra("settings"));
	}
}
