/*
 * Tests that the server's version settings send the app to ForceUpdateActivity from two places: a
 * completed sign-up and an opened feed. setMinVersion and setMaintenance change the server's
 * answer for the rest of the test, so tearDown resets both, along with the Facebook session.
 * gateScreen checks the intent's mode extra and the label on the gate's button; the tests then
 * click that button to see where it leads.
 */
package com.melsaria.initialsetup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.forseupdate.ForceUpdateActivity;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack1.initialsetup.Initial4SignUpScreenActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* J9 the version gate (500 force update, 502 maintenance). */
@RunWith(RobolectricTestRunner.class)
public class VersionGateTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	@After
	public void tearDown() {
		// Both settings are reset after each test, so a later test starts without the gate.
		server.setMinVersion("");
		server.setMaintenance(false);
		Session.setActiveSession(null);
	}

	/** Sign-up with a fresh address; returns the screen it leaves for. */
	private static Intent signUpLeadsTo() {
		// A fresh address on every call keeps the sign-up clear of the existing-user case.
		Initial4SignUpScreenActivity signUp = AuthScreens.signUp();
		AuthScreens.fillSignUp(signUp, "Gus", AuthScreens.uniqueEmail("gus"), "pw");
		TestHost.click(signUp, R.id.imgbtn_custom_sign_up);
		Intent next = TestHost.nextStarted(signUp);
		assertTrue(signUp.isFinishing());
		return next;
	}

	/** The feed of a signed-in user, as the launch opens it; returns the screen it leaves for. */
	private Intent feedLeadsTo() {
		int id = server.createUser(AuthScreens.uniqueEmail("fay"), "Fay", "pw", "Coach");
		// The new Coach user is marked signed in before the feed is opened directly, the way a
		// launch would open it.
		TestHost.signedIn(String.valueOf(id));
		Activity feed = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), FeedScreenActivity.class));
		Intent next = TestHost.nextStarted(feed);
		assertTrue(feed.isFinishing());
		return next;
	}

	private static ForceUpdateActivity gateScreen(Intent intent, String mode, String button) {
		assertEquals(ForceUpdateActivity.class.getName(), intent.getComponent().getClassName());
		// The extra key names the mode, KEY_UPDATE_APP or KEY_APP_UNDER_MAINTANANCE, and the
		// button must read "Update" or "Retry" to match.
		assertTrue(intent.hasExtra(mode));
		ForceUpdateActivity gate = TestHost.open(intent);
		assertEquals(button, ((Button) gate.findViewById(R.id.btn_update)).getText().toString());
		return gate;
	}

	@Test
	public void outdatedAppGetsTheUpdateScreen() {
		// A minimum version of 99.0 is above the app's own version, so both paths must be sent to
		// the update screen.
		server.setMinVersion("99.0");
		gateScreen(feedLeadsTo(), "KEY_UPDATE_APP", "Update");
		ForceUpdateActivity gate = gateScreen(signUpLeadsTo(), "KEY_UPDATE_APP", "Update");
		assertTrue(((TextView) gate.findViewById(R.id.tv_update_msg)).getText().toString().contains("update"));

		TestHost.click(gate, R.id.btn_update);
		// Update must open a VIEW intent on the market URI for this package.
		Intent store = shadowOf(gate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.melsaria"), store.getData());
	}

	@Test
	public void maintenanceGetsTheMaintenanceScreenAndRetryReturnsToLogin() {
		server.setMaintenance(true);
		gateScreen(signUpLeadsTo(), "KEY_APP_UNDER_MAINTANANCE", "Retry");
		ForceUpdateActivity gate = gateScreen(feedLeadsTo(), "KEY_APP_UNDER_MAINTANANCE", "Retry");

		TestHost.click(gate, R.id.btn_update);
		Intent login = TestHost.nextStarted(gate);
		assertEquals(Initial3LoginScreenActivity.class.getName(), login.getComponent().getClassName());
		// The retry intent must carry all three flags, which start login in a new task and clear
		// the old stack; masking ignores any other flags it carries.
		int clearing = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(clearing, login.getFlags() & clearing);
		assertTrue(gate.isFinishing());
	}
}
