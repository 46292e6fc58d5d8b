/*
 * Tests e-mail login and the forgot-password dialog against the backend server. Users are created
 * directly on the server with unique addresses, then the login screen is driven through its fields
 * and buttons. Results are read from the next started activity, from the values MyPrefManager
 * saved and from the text of the app's alert dialog. After each test the Facebook active session
 * is cleared.
 */
package com.melsaria.initialsetup;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.Session;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* J4 e-mail login and J5 forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Handle from TestHost.server(), used to create users and read the fields stored for them.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	@After
	public void tearDown() {
		Session.setActiveSession(null);
	}

	/**
	 * Opens a new login screen on every call, so repeated logins in one test never reuse a screen
	 * left in an earlier state.
	 */
	private static Initial3LoginScreenActivity logIn(String email, String password) {
		Initial3LoginScreenActivity login = AuthScreens.login();
		AuthScreens.type(login, R.id.edt_login_email, email);
		AuthScreens.type(login, R.id.edt_login_pwd, password);
		TestHost.click(login, R.id.imgbtn_custom_login);
		return login;
	}

	@Test
	public void emailLoginOpensFeedOrEditProfileByProfileState() {
		String confirmed = AuthScreens.uniqueEmail("ann"), fresh = AuthScreens.uniqueEmail("ben");
		int ann = server.createUser(confirmed, "Ann", "pw-ann", "Coach");
		// The two users differ only in user_type: "Coach" must lead to the feed, and "1" to edit
		// profile with key 12 false.
		int ben = server.createUser(fresh, "Ben", "pw-ben", "1");

		Initial3LoginScreenActivity login = logIn(confirmed, "pw-ann");
		Intent next = TestHost.nextStarted(login);
		assertEquals(FeedScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Keys 10, 11 and 12 must hold the server id as a string, "CUSTOM", and true for this
		// Coach user.
		assertEquals(String.valueOf(ann), MyPrefManager.getData(login, 10));
		assertEquals("CUSTOM", MyPrefManager.getData(login, 11));
		assertEquals(true, MyPrefManager.getData(login, 12));

		login = logIn(fresh, "pw-ben");
		next = TestHost.nextStarted(login);
		assertEquals(Profile2EditProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(ben), MyPrefManager.getData(login, 10));
		assertEquals(false, MyPrefManager.getData(login, 12));
	}

	@Test
	public void loginErrorsShowAlertsAndKeepTheScreen() {
		String email = AuthScreens.uniqueEmail("cid");
		server.createUser(email, "Cid", "right-pw", "Coach");

		// The address has no @, so the expected alert is the format error, not a failed login.
		logIn("cid.example.com", "right-pw");
		assertEquals("Please enter valid email.", AuthScreens.awaitAlert("Please enter valid email."));
		// A password of a single space must count as empty.
		logIn(email, " ");
		assertEquals("Please enter password.", AuthScreens.awaitAlert("Please enter password."));

		// A wrong password gets the same message as an unknown address; nothing is started and key
		// 10 stays empty.
		Initial3LoginScreenActivity login = logIn(email, "wrong-pw");
		assertEquals("Invalid Email Id...!!!", AuthScreens.awaitAlert("Invalid Email Id...!!!"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", MyPrefManager.getData(login, 10));
	}

	@Test
	public void forgotPasswordResetsAKnownEmailOnly() {
		String email = AuthScreens.uniqueEmail("dora");
		int dora = server.createUser(email, "Dora", "old-pw", "Coach");
		Initial3LoginScreenActivity login = AuthScreens.login();

		requestPassword(login, email);
		assertEquals("Password sent to your email address", AuthScreens.awaitAlert("Password sent to your email address"));
		// Checks only that the stored password was replaced, not what it was replaced with.
		assertNotEquals("old-pw", server.userField(dora, "password"));

		// An address never created on the server gets the unknown-address alert.
		requestPassword(login, AuthScreens.uniqueEmail("nobody"));
		assertEquals("Invalid Email Id...!!!", AuthScreens.awaitAlert("Invalid Email Id...!!!"));
	}

	private static void requestPassword(Initial3LoginScreenActivity login, String email) {
		// Clicks the label on every call, so the latest dialog is the newly opened one. OK must
		// close that dialog; its result comes as a separate alert that the caller waits for.
		TestHost.click(login, R.id.tv_forgot_pwd_label);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edt_enter_email)).setText(email);
		dialog.findViewById(R.id.img_btn_ok).performClick();
		assertTrue(!dialog.isShowing());
	}
}
