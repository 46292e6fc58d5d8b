/*
 * Tests e-mail sign-up, reached from the login screen, and the terms page it opens for a result.
 * The sign-up tests type into the form, press the sign-up button and then check the started
 * activity, the user row the backend server stored and the values in MyPrefManager. The error
 * cases instead wait for the app's alert and check that nothing was stored or started. The terms
 * test plays the result round trip by hand: it opens the requested activity, clicks a button there
 * and passes the result back to sign-up through handBack.
 */
package com.melsaria.initialsetup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.Session;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack1.initialsetup.Initial4SignUpScreenActivity;
import com.melsaria.pack1.initialsetup.Initial5TermsAndConditionActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* J3 e-mail sign-up (terms tick, the app's checks, e-mail taken) and J8 the terms page. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	private BackendServer server;

	@Before
	public void setUp() {
		// Handle from TestHost.server(); its URL is also published as a system property for the
		// terms page.
		server = TestHost.server();
		// each Robolectric sandbox runs its own stand-in: the terms page reads the setting when first loaded
		System.setProperty("bodystream.server", server.url());
	}

	@After
	public void tearDown() {
		Session.setActiveSession(null);
	}

	@Test
	public void emailSignUpSavesTheUserAndOpensEditProfile() {
		Initial4SignUpScreenActivity signUp = AuthScreens.signUp();
		// The tick shows its state only through its drawable resource. Each click on the accept
		// text toggles it, so three clicks leave it checked for the sign-up below.
		ImageButton tick = (ImageButton) signUp.findViewById(R.id.imgbtn_terms_condition);
		TestHost.click(signUp, R.id.tv_accept_term);
		assertEquals(R.drawable.btn_checked, shadowOf(tick.getDrawable()).getCreatedFromResId());
		TestHost.click(signUp, R.id.tv_accept_term);
		assertEquals(R.drawable.btn_unchecked, shadowOf(tick.getDrawable()).getCreatedFromResId());
		TestHost.click(signUp, R.id.tv_accept_term);

		String email = AuthScreens.uniqueEmail("new");
		AuthScreens.fillSignUp(signUp, "Nora", email, "secret1");
		TestHost.click(signUp, R.id.imgbtn_custom_sign_up);

		Intent next = TestHost.nextStarted(signUp);
		assertEquals(Profile2EditProfileActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(signUp.isFinishing());
		// userId returns the new user's id; a positive value shows the row exists, while -1, used
		// in the next test, means no such user.
		int id = server.userId(email);
		assertTrue(id > 0);
		assertEquals("Nora", server.userField(id, "user_name"));
		// New e-mail users are stored with user_type "1" and key 12 false, the same state that
		// sends a user_type "1" login to edit profile in LoginTest.
		assertEquals("1", server.userField(id, "user_type"));
		assertEquals(String.valueOf(id), MyPrefManager.getData(signUp, 10));
		assertEquals("CUSTOM", MyPrefManager.getData(signUp, 11));
		assertEquals(false, MyPrefManager.getData(signUp, 12));
	}

	@Test
	public void signUpErrorsKeepTheScreen() {
		Initial4SignUpScreenActivity signUp = AuthScreens.signUp();
		// All three error cases reuse one sign-up screen and refill every field each time; a name
		// made only of spaces must be rejected as empty.
		AuthScreens.fillSignUp(signUp, "  ", AuthScreens.uniqueEmail("x"), "pw");
		TestHost.click(signUp, R.id.imgbtn_custom_sign_up);
		assertEquals("Please enter name!!", AuthScreens.awaitAlert("Please enter name!!"));

		String bad = "nora.example.com";
		AuthScreens.fillSignUp(signUp, "Nora", bad, "pw");
		TestHost.click(signUp, R.id.imgbtn_custom_sign_up);
		// The double space inside the expected message is part of the app's text and must match
		// exactly.
		assertEquals("Please enter valid  email id!!", AuthScreens.awaitAlert("Please enter valid  email id!!"));
		// -1 from userId confirms the invalid address never reached the server.
		assertEquals(-1, server.userId(bad));

		String taken = AuthScreens.uniqueEmail("taken");
		int owner = server.createUser(taken, "First", "pw0", "0");
		// The address is upper-cased, so the duplicate check has to ignore case; the first owner's
		// name and password must stay unchanged.
		AuthScreens.fillSignUp(signUp, "Second", taken.toUpperCase(), "pw1");
		TestHost.click(signUp, R.id.imgbtn_custom_sign_up);
		assertEquals("User already exists...!!!", AuthScreens.awaitAlert("User already exists...!!!"));
		assertEquals("First", server.userField(owner, "user_name"));
		assertEquals("pw0", server.userField(owner, "password"));

		// After all three failures, no activity was started and key 10 is still empty.
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertEquals("", MyPrefManager.getData(signUp, 10));
	}

	@Test
	public void termsAgreeHandsTheAcceptanceBackToSignUp() {
		Initial4SignUpScreenActivity signUp = AuthScreens.signUp();
		TestHost.click(signUp, R.id.tv_term_condition);
		// Terms is opened for a result, so the request is captured once and reused for both round
		// trips below.
		ShadowActivity.IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
		assertEquals(Initial5TermsAndConditionActivity.class.getName(), request.intent.getComponent().getClassName());

		// Back: not accepted, sign-up keeps the terms line
		Activity terms = TestHost.open(request.intent);
		// Back must still finish terms with RESULT_OK (handBack asserts this), yet the terms line
		// on sign-up stays visible.
		TestHost.click(terms, R.id.tv_back);
		handBack(signUp, request, terms);
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.tv_accept_term).getVisibility());

		terms = TestHost.open(request.intent);
		assertEquals("TERMS & CONDITIONS", ((TextView) terms.findViewById(R.id.tv_aboutus_header_label)).getText().toString());
		// The web view loads the terms page from the server URL that setUp published as a system
		// property.
		assertEquals(server.url() + "/legal/terms.html",
				shadowOf((WebView) terms.findViewById(R.id.webview_terms_condition)).getLastLoadedUrl());
		TestHost.click(terms, R.id.tv_agree);
		// Agree puts accepted=true into the result intent; once it is delivered, both the accept
		// text and the terms link become invisible.
		assertEquals(true, shadowOf(terms).getResultIntent().getBooleanExtra("accepted", false));
		handBack(signUp, request, terms);
		assertEquals(View.INVISIBLE, signUp.findViewById(R.id.tv_accept_term).getVisibility());
		assertEquals(View.INVISIBLE, signUp.findViewById(R.id.tv_term_condition).getVisibility());
	}

	private static void handBack(Activity signUp, ShadowActivity.IntentForResult request, Activity terms) {
		// Shared by both paths: terms must be finishing with RESULT_OK, and its result code and
		// intent reach sign-up through receiveResult, keyed by the original request intent.
		assertTrue(terms.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
		shadowOf(signUp).receiveResult(request.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
	}
}
