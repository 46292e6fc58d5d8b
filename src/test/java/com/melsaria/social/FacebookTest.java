/*
 * Drives the app's Facebook sign-in, sign-up, share and friend-invite screens under Robolectric,
 * and checks what lands on the backend server, in preferences and on screen. Each test first sets
 * the Facebook identity through system properties (facebookUser, plus facebook.consent or
 * facebook.friends where needed). It then opens a screen through TestHost, taps a button and
 * follows the started activity or the latest dialog. setUp and tearDown both clear the static
 * active Session, and tearDown clears every property in SETTINGS, so no identity or session
 * carries into the next test. Helpers read dialogs and rows by collecting TextView texts and press
 * dialog buttons by their label.
 */
package com.melsaria.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.comments.PostSteps;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack1.initialsetup.Initial4SignUpScreenActivity;
import com.melsaria.pack2.feeds.FacebookSessionActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.buddies.Buddies2GetFbSessionActivity;
import com.melsaria.pack4.buddies.Buddies3InviteFacebookFriendsActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J6 Facebook login and sign-up, J19 share to Facebook, J33 Facebook friends, with the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * Every system property a test may set; tearDown clears each one, so a consent of cancel or a
	 * friends list set by one test never reaches the next.
	 */
	private static final String[] SETTINGS = {"facebook.user.id", "facebook.user.name", "facebook.user.email",
			"facebook.friends", "facebook.consent"};
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
		// Session.setActiveSession is static, so a session opened by an earlier test would
		// otherwise already be active here.
		Session.setActiveSession(null);
	}

	@After
	public void tearDown() {
		Session.setActiveSession(null);
		for (String setting : SETTINGS) {
			System.clearProperty(setting);
		}
	}

	/** The Facebook identity the stand-in signs in; returns its id. */
	private static String facebookUser(String email) {
		// The nanoTime remainder keeps ids apart between calls. For example, nanoTime
		// 123456789012345 gives remainder 56789012345 and the id "100056789012345".
		String id = "1000" + (System.nanoTime() % 100000000000L);
		System.setProperty("facebook.user.id", id);
		System.setProperty("facebook.user.name", "Fb " + id);
		System.setProperty("facebook.user.email", email);
		return id;
	}

	/**
	 * Builds an explicit Intent for the screen on the Robolectric application and lets TestHost
	 * start it and return the activity.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return TestHost.open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Texts of the TextViews under the view, in order. */
	private static List<String> texts(View view) {
		// Walks the tree depth-first in pre-order, so a TextView's own text comes before the texts
		// of any children it has.
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static void press(Dialog dialog, String button) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches the whole decor view, so buttons inside the dialog's web content are found too;
		// the assertion fails with the label when nothing matches, and only the first match is
		// clicked.
		dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no " + button, found.isEmpty());
		found.get(0).performClick();
	}

	@Test
	public void facebookLoginCreatesAccount() {
		String email = PostSteps.uniq("fb") + "@x.org";
		String id = facebookUser(email);
		Initial3LoginScreenActivity login = open(Initial3LoginScreenActivity.class);
		TestHost.click(login, R.id.imgbtn_fb_login_sign_up);

		// The same dialog as in the Twitter sign-up; the shared helper waits until a shown dialog
		// holds the password field.
		Dialog create = TwitterTest.createAccountDialog();
		// The e-mail field is expected to be prefilled from the Facebook identity's e-mail.
		assertEquals(email, ((EditText) create.findViewById(R.id.edt_email)).getText().toString());
		((EditText) create.findViewById(R.id.edt_pwd)).setText("secret1");
		create.findViewById(R.id.img_btn_ok).performClick();

		Intent started = TestHost.nextStarted(login);
		assertEquals(Profile2EditProfileActivity.class.getName(), started.getComponent().getClassName());
		int user = server.userId(email);
		assertEquals(id, server.userField(user, "fb_id"));
		assertEquals("Fb " + id, server.userField(user, "user_name"));
		// Preference slots 10 and 11 are expected to hold the new server user id and "fb".
		assertEquals(String.valueOf(user), MyPrefManager.getData(login, 10));
		assertEquals("fb", MyPrefManager.getData(login, 11));
		assertTrue(Utilities.getBooleanDataFromPreferences(login, "IS_FACEBOOK_CONNECTED", false));
	}

	@Test
	public void facebookSignUpWithoutEmailTakesTheTypedEmail() {
		// An empty e-mail leaves the create-account field blank, so the user must type one.
		String id = facebookUser("");
		String email = PostSteps.uniq("fbt") + "@x.org";
		Initial4SignUpScreenActivity signUp = open(Initial4SignUpScreenActivity.class);
		TestHost.click(signUp, R.id.imgbtn_fb_sign_up);

		Dialog create = TwitterTest.createAccountDialog();
		assertEquals("", ((EditText) create.findViewById(R.id.edt_email)).getText().toString());
		((EditText) create.findViewById(R.id.edt_pwd)).setText("secret1");
		// OK without an e-mail only says so, and the screen stays
		create.findViewById(R.id.img_btn_ok).performClick();
		// The toast is the only reaction expected; no activity starts and the sign-up screen stays
		// open.
		assertEquals("Invalid email id", ShadowToast.getTextOfLatestToast());
		assertFalse(signUp.isFinishing());
		((EditText) create.findViewById(R.id.edt_email)).setText(email);
		create.findViewById(R.id.img_btn_ok).performClick();

		Intent started = TestHost.nextStarted(signUp);
		assertEquals(Profile2EditProfileActivity.class.getName(), started.getComponent().getClassName());
		int user = server.userId(email);
		assertEquals(id, server.userField(user, "fb_id"));
		assertEquals(String.valueOf(user), MyPrefManager.getData(signUp, 10));
	}

	@Test
	public void facebookSignUpOfKnownAccountOpensFeed() {
		String email = PostSteps.uniq("fbk") + "@x.org";
		String id = facebookUser("other" + email);
		// The server user has a different e-mail from the Facebook identity but carries its fb_id,
		// so the match must go by fb_id.
		int user = server.createUser(email, "Known", "pw", "Coach");
		server.setUserField(user, "fb_id", id);
		Initial4SignUpScreenActivity signUp = open(Initial4SignUpScreenActivity.class);
		TestHost.click(signUp, R.id.imgbtn_fb_sign_up);

		Intent started = TestHost.nextStarted(signUp);
		assertEquals(FeedScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(user), MyPrefManager.getData(signUp, 10));
		// No second account was made for the Facebook e-mail.
		assertEquals(-1, server.userId("other" + email));
	}

	@Test
	public void facebookSignUpAndLoginWithCachedTokenProceedOnTap() {
		String email = PostSteps.uniq("fbs") + "@x.org";
		String id = facebookUser(email);
		int user = server.createUser(email, "Known", "pw", "Coach");
		server.setUserField(user, "fb_id", id);
		Initial4SignUpScreenActivity first = open(Initial4SignUpScreenActivity.class);
		TestHost.click(first, R.id.imgbtn_fb_sign_up);
		// This first pass goes through sign-in and leaves a token cached for the restart below.
		assertEquals(FeedScreenActivity.class.getName(), TestHost.nextStarted(first).getComponent().getClassName());
		// the app starts again: the cached token opens the session while the screen opens
		Session.setActiveSession(null);
		Initial4SignUpScreenActivity signUp = open(Initial4SignUpScreenActivity.class);
		// The tap must wait for the session to open; idleUntil runs the main looper until the
		// condition holds or gives up.
		assertTrue(TestHost.idleUntil(() -> Session.getActiveSession().isOpened()));
		TestHost.click(signUp, R.id.imgbtn_fb_sign_up);

		Intent started = TestHost.nextStarted(signUp);
		assertNotNull(started);
		assertEquals(FeedScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(user), MyPrefManager.getData(signUp, 10));
		// the login screen, opened with the session still open, proceeds on a tap too
		Initial3LoginScreenActivity login = open(Initial3LoginScreenActivity.class);
		// The session opened above is still active, so this tap must go straight on to the feed.
		TestHost.click(login, R.id.imgbtn_fb_login_sign_up);
		assertEquals(FeedScreenActivity.class.getName(), TestHost.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void cancelledFacebookLoginMakesNoAccountAndStays() {
		String email = PostSteps.uniq("fbc") + "@x.org";
		facebookUser(email);
		System.setProperty("facebook.consent", "cancel");
		Initial3LoginScreenActivity login = open(Initial3LoginScreenActivity.class);
		TestHost.click(login, R.id.imgbtn_fb_login_sign_up);

		// With consent set to cancel, the session is expected to end closed rather than open.
		assertTrue(TestHost.idleUntil(() -> Session.getActiveSession().isClosed()));
		// Runs any tasks still posted on the main looper, so a late dialog or activity start would
		// show up in the assertions below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals(-1, server.userId(email));
	}

	/** Shares the first feed row to Facebook, the login going through FacebookSessionActivity. */
	private FeedScreenActivity shareFirstRow(String text, int[] post) {
		// post is a one-element array so the caller gets back the id of the post created here.
		int me = PostSteps.user("Poster");
		post[0] = PostSteps.mediaPost(me, false, text);
		// Marks Facebook as connected before the feed opens, so the share button takes the session
		// route checked below.
		Utilities.saveBooleanDataToPreferences(RuntimeEnvironment.getApplication(), "IS_FACEBOOK_CONNECTED", true);
		FeedScreenActivity feed = PostSteps.feed(me).get();
		PostSteps.row((ListView) feed.findViewById(R.id.listview_feeds), 0, R.id.imgbtn_share_fb).performClick();

		ShadowActivity.IntentForResult[] forResult = new ShadowActivity.IntentForResult[1];
		// The array lets the lambda store the intent it finds; a lambda can only capture
		// effectively final locals.
		assertTrue(TestHost.idleUntil(() -> (forResult[0] = shadowOf(feed).getNextStartedActivityForResult()) != null));
		assertEquals(FacebookSessionActivity.class.getName(), forResult[0].intent.getComponent().getClassName());
		FacebookSessionActivity session = Robolectric.buildActivity(FacebookSessionActivity.class, forResult[0].intent)
				.setup().get();
		// FacebookSessionActivity finishes itself once its login attempt ends, whether it opened a
		// session or was cancelled.
		assertTrue(TestHost.idleUntil(session::isFinishing));
		// Hands the session activity's result code back to the feed as its activity result, with
		// no data, as the framework would.
		shadowOf(feed).receiveResult(forResult[0].intent, shadowOf(session).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return feed;
	}

	@Test
	public void shareFeedRowToFacebook() {
		facebookUser("");
		String text = "Deadlift " + PostSteps.uniq("d");
		int[] post = new int[1];
		shareFirstRow(text, post);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		List<String> shown = texts(dialog.getWindow().getDecorView());
		// Drops everything before the "BodyStream post" caption; if the caption is missing,
		// indexOf gives -1 and subList throws.
		shown = shown.subList(shown.indexOf("BodyStream post"), shown.size());
		assertEquals("Post created by Poster", shown.get(1));
		assertEquals(text, shown.get(2));
		// The fourth text is a short link; the server resolves it and the target must name this
		// post's id.
		assertTrue(shown.get(3), server.resolveShortUrl(shown.get(3)).endsWith("post_id=" + post[0]));
		assertEquals(server.postField(post[0], "post_image_url"), shown.get(4));
		// Sharing needs the publish permission on the session the login opened.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		press(dialog, "Share");
		assertEquals("Successfully posted on facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledFacebookLoginSharesNothing() {
		facebookUser("");
		System.setProperty("facebook.consent", "cancel");
		shareFirstRow("Bench " + PostSteps.uniq("b"), new int[1]);
		// After a cancelled login the feed dialog never appears, so the latest dialog, if any, is
		// of another type.
		assertFalse(ShadowDialog.getLatestDialog() instanceof WebDialog);
	}

	@Test
	public void inviteFacebookFriends() {
		facebookUser("");
		// Three adjacent friend ids: onApp, onApp + 1 (the one invited) and onApp + 2. For
		// example, remainder 42 gives 500042, 500043 and 500044.
		long onApp = 500000 + System.nanoTime() % 100000, invited = onApp + 1;
		String ann = "Ann " + PostSteps.uniq("A");
		// Entries are separated by ";" with "id:name" in each; only the first entry, the one also
		// set as a server user's fb_id below, carries the leading "*".
		System.setProperty("facebook.friends", "*" + onApp + ":" + ann + ";" + invited + ":Bob Invitee;"
				+ (onApp + 2) + ":Cat Other");
		int me = PostSteps.user("Inviter");
		server.setUserField(PostSteps.user(ann), "fb_id", String.valueOf(onApp));
		TestHost.signedIn("" + me);
		TestHost.signPackage();
		Utilities.saveBooleanDataToPreferences(RuntimeEnvironment.getApplication(), "IS_FACEBOOK_CONNECTED", true);
		Buddies1BuddiesActivityWithHeader buddies = open(Buddies1BuddiesActivityWithHeader.class);
		TestHost.click(buddies, R.id.img_invite_fb_buddy);
		Buddies2GetFbSessionActivity getSession = TestHost.follow(buddies);
		Buddies3InviteFacebookFriendsActivity invite = TestHost.follow(getSession);
		// The session activity hands over to the invite screen and finishes.
		assertTrue(getSession.isFinishing());

		ListView list = ((HeaderListView) invite.findViewById(R.id.listview_invite_fb_friends)).mListView;
		// The friend list loads asynchronously, so the test waits until the adapter has at least
		// one row.
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		ListAdapter adapter = list.getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			shown.addAll(texts(row));
			// Only Bob's row is tapped, so only his id is expected among the recipients in the
			// request dialog.
			if (texts(row).contains("Bob Invitee")) {
				row.findViewById(R.id.img_invite).performClick();
			}
		}
		assertTrue(shown.toString(), shown.contains(ann) && shown.contains("Cat Other"));
		TestHost.click(invite, R.id.tv_invite_fb_friends);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		// The request dialog lists the invited friend by Facebook id, not by name.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(String.valueOf(invited)));
		press(dialog, "Send");
		assertEquals("Invitation sent successfully", ShadowToast.getTextOfLatestToast());
	}
}
