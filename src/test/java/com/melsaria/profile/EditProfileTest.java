/*
 * Tests the edit-profile screen along each route the app uses to open it: right after sign-up,
 * from the profile list, from a feed share button while the account is unlinked, and directly as
 * the profile screens do. Each test creates its user on the backend server, marks it signed in
 * through TestHost and reads results from both the UI and the server's stored fields. Facebook and
 * Twitter linking use login ids prepared beforehand, and each link is judged by its share flag in
 * preferences. isProfileImageEdited is static, so setUp resets it and the photo test checks that
 * the profile screen clears it.
 */
package com.melsaria.profile;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.comments.PostSteps;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack1.twitterviadialog.TwitterDialog;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.BackendServer;
import standin.server.TwitterStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/* J29 edit profile: first-time completion, editing name and photo, linking Facebook and Twitter, password change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

	private BackendServer server;
	/**
	 * Lets the Twitter test register an account and choose which one logs in.
	 */
	private TwitterStandIn twitter;
	private Application app;

	@Before
	public void setUp() {
		twitter = TestHost.twitter();
		server = TestHost.server();
		app = RuntimeEnvironment.getApplication();
		// The flag is static, so it is reset here to keep one test's photo edit from carrying into
		// the next.
		Profile2EditProfileActivity.isProfileImageEdited = false;
	}

	@After
	public void tearDown() {
		Session.setActiveSession(null);
		// Removes the Facebook id set by the linking tests, so other tests see none.
		System.clearProperty("facebook.user.id");
	}

	private static String email(String who) {
		return PostSteps.uniq(who) + "@example.org";
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the edit screen the app started and waits until the user's data (edit_profile) is in. */
	private static Profile2EditProfileActivity openEdit(Intent intent) {
		Profile2EditProfileActivity edit = TestHost.open(intent);
		// The dialog shown while edit_profile data loads must have closed; assertTrue makes a
		// timeout fail here rather than further on.
		assertTrue(TestHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		return edit;
	}

	/** Edit profile as the app's profile screens open it. */
	private Profile2EditProfileActivity editAs(int user) {
		TestHost.signedIn("" + user);
		// A "parent" of "profile" marks this route; the sign-up route starts edit profile with no
		// such extra.
		return openEdit(new Intent(app, Profile2EditProfileActivity.class).putExtra("parent", "profile"));
	}

	/** Waits for the app's alert with this message; returns the message shown at the end. */
	private static String awaitAlert(String expected) {
		// Same polling as AuthScreens.awaitAlert, repeated here because AuthScreens is
		// package-private to another package.
		TestHost.idleUntil(() -> expected.equals(alertText()));
		return alertText();
	}

	private static String alertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_dialog_text);
		return text == null ? "" : text.getText().toString();
	}

	/** A feed row's share button while the account is not linked: the dialog's OK opens edit profile. */
	private Profile2EditProfileActivity editFromShareDialog(int me, int shareButton) {
		PostSteps.mediaPost(me, false, "Plank " + PostSteps.uniq("p"));
		// Both share flags are cleared first, so tapping a share button shows the not-linked
		// dialog instead of sharing.
		Utilities.saveBooleanDataToPreferences(app, "IS_FACEBOOK_CONNECTED", false);
		Utilities.saveBooleanDataToPreferences(app, "IS_TWITTER_CONNECTED", false);
		FeedScreenActivity feed = PostSteps.feed(me).get();
		// Row 0 is the post just created; its share button opens the dialog, whose OK starts edit
		// profile.
		PostSteps.row((ListView) feed.findViewById(R.id.listview_feeds), 0, shareButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_ok).performClick();
		Intent next = TestHost.nextStarted(feed);
		assertEquals("profile", next.getStringExtra("parent"));
		return openEdit(next);
	}

	@Test
	public void signUpCompletesProfileThenLaunchOpensFeed() throws Exception {
		Initial3LoginScreenActivity login = TestHost.open(new Intent(app, Initial3LoginScreenActivity.class));
		TestHost.click(login, R.id.rel_lay_newuser_signup_container);
		Activity signUp = TestHost.follow(login);
		String email = email("new");
		type(signUp, R.id.edt_name, "Nora");
		type(signUp, R.id.edt_email, email);
		type(signUp, R.id.edt_pwd, "secret1");
		TestHost.click(signUp, R.id.imgbtn_custom_sign_up);
		Intent next = TestHost.nextStarted(signUp);
		// Sign-up starts edit profile without "parent", the first-time completion route.
		assertFalse(next.hasExtra("parent"));

		Profile2EditProfileActivity edit = openEdit(next);
		assertEquals("Nora", text(edit, R.id.edt_edit_profile_name));
		// user_type "1" (not confirmed) is no profession
		assertEquals("", text(edit, R.id.edt_edit_profile_profession));
		type(edit, R.id.edt_edit_profile_profession, "Trainer");
		type(edit, R.id.edt_edit_profile_description, "Squats daily ✓");
		// On this route saving must open the feed and set key 12 true; from the profile route,
		// saving only finishes the screen.
		TestHost.click(edit, R.id.tv_edit_profile_save);

		assertEquals(FeedScreenActivity.class.getName(), TestHost.nextStarted(edit).getComponent().getClassName());
		assertTrue(edit.isFinishing());
		assertEquals(true, MyPrefManager.getData(app, 12));
		int id = server.userId(email);
		assertEquals("Trainer", server.userField(id, "user_type"));
		// The description is stored base64-encoded; decoding it as UTF-8 must give the check mark
		// back intact.
		assertEquals("Squats daily ✓", new String(Base64.decode(server.userField(id, "decoded_user_description"), 0),
				StandardCharsets.UTF_8));

		// With the profile completed, a fresh launch must now route to the feed; signPackage runs
		// before the launcher is built, as in LaunchTest.
		TestHost.signPackage();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(FeedScreenActivity.class.getName(), TestHost.nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void editFromProfileSavesNameAndPhotoShownOnProfile() throws Exception {
		int me = server.createUser(email("olga"), "Olga", "pw", "Coach");
		String oldPhoto = server.userField(me, "profile_image_url");
		TestHost.signedIn("" + me);
		// The profile screen is kept as a controller so it can be paused and stopped while edit
		// runs, then restarted to check that it refreshes.
		ActivityController<Profile1ProfileActivity> profile = Robolectric.buildActivity(Profile1ProfileActivity.class,
				new Intent(app, Profile1ProfileActivity.class)).setup();
		ListView list = (ListView) profile.get().findViewById(R.id.listview_profile_data);
		PostSteps.row(list, 0, R.id.img_edit_profile).performClick();
		Intent next = TestHost.nextStarted(profile.get());
		profile.pause().stop();

		Profile2EditProfileActivity edit = openEdit(next);
		assertEquals("Coach", text(edit, R.id.edt_edit_profile_profession));
		type(edit, R.id.edt_edit_profile_name, "Olga Stone");
		TestHost.click(edit, R.id.tv_edit_profile_change_photo);
		// Change photo starts an ACTION_PICK for a result, and the same intent also shows up as
		// the next started activity.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertSame(pick.intent, shadowOf(edit).getNextStartedActivity());
		// The content URI is built from the user id. registerInputStreamSupplier makes the
		// resolver return the PNG bytes for it, and receiveResult delivers the URI as the picked
		// image.
		Uri photo = Uri.parse("content://media/external/images/media/" + me);
		byte[] png = png();
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		TestHost.click(edit, R.id.tv_edit_profile_save);

		// Saving from the profile route finishes edit without starting any other screen.
		assertTrue(TestHost.idleUntil(edit::isFinishing));
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertEquals("Olga Stone", server.userField(me, "user_name"));
		String newPhoto = server.userField(me, "profile_image_url");
		assertNotEquals(oldPhoto, newPhoto);
		// Downloads the new photo and checks that its first two bytes are 0xFF and 0xD8: the
		// stored image must be a JPEG, even though a PNG was picked.
		try (InputStream in = new URL(newPhoto).openStream()) {
			byte[] head = in.readNBytes(2);
			assertEquals("a JPEG", 0xFFD8, (head[0] & 0xFF) << 8 | head[1] & 0xFF);
		}
		assertTrue(Profile2EditProfileActivity.isProfileImageEdited);

		// Restarting and resuming the profile screen must consume the static flag and reload the
		// list, which then shows the new name in upper case.
		profile.restart().resume();
		assertFalse(Profile2EditProfileActivity.isProfileImageEdited);
		assertTrue(TestHost.idleUntil(() -> "OLGA STONE".equals(
				((TextView) PostSteps.row(list, 0, R.id.tv_user_name)).getText().toString())));
	}

	private static byte[] png() {
		// A solid 40x30 bitmap compressed as PNG; PNG is lossless, so the quality value of 100 has
		// no effect.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void linkFacebookFromShareDialogSetsShareFlag() {
		// Appending nanoTime makes the Facebook id unique, so no earlier user already owns it.
		String fbId = "1000" + System.nanoTime();
		System.setProperty("facebook.user.id", fbId);
		int me = PostSteps.user("Fay");
		Profile2EditProfileActivity edit = editFromShareDialog(me, R.id.imgbtn_share_fb);
		TestHost.click(edit, R.id.btn_edit_profile_link_fb);

		// Linking finishes asynchronously; the share flag turning true marks the end, and by then
		// the server must hold the id.
		assertTrue(TestHost.idleUntil(() -> Utilities.getBooleanDataFromPreferences(app, "IS_FACEBOOK_CONNECTED", false)));
		assertEquals(fbId, server.userField(me, "fb_id"));
	}

	@Test
	public void linkTwitterFromShareDialogSetsShareFlag() throws Exception {
		// A large base plus nanoTime modulo 10^9 gives a unique id, and the screen name uses its
		// last five digits.
		long twitterId = 1234567890000000000L + System.nanoTime() % 1000000000L;
		twitter.addUser(twitterId, "ted" + twitterId % 100000, "Ted");
		twitter.setLoginUser(twitterId);
		int me = PostSteps.user("Ted");
		Profile2EditProfileActivity edit = editFromShareDialog(me, R.id.imgbtn_share_twitter);
		TestHost.click(edit, R.id.btn_edit_profile_link_twitter);

		// Waits until the TwitterDialog is showing and has built its web view before its loaded
		// URL is read.
		assertTrue("no Twitter dialog", TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog
				&& ((TwitterDialog) ShadowDialog.getLatestDialog()).getWebView() != null));
		TwitterDialog dialog = (TwitterDialog) ShadowDialog.getLatestDialog();
		// the browser's part: the authorize page redirects to the callback with the verifier
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(dialog.getWebView()).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header, the callback URL carrying the
		// verifier, can be handed to the dialog's WebViewClient as if the web view were navigating
		// there.
		page.setInstanceFollowRedirects(false);
		dialog.getWebViewClient().shouldOverrideUrlLoading(dialog.getWebView(), page.getHeaderField("Location"));

		assertTrue(TestHost.idleUntil(() -> Utilities.getBooleanDataFromPreferences(app, "IS_TWITTER_CONNECTED", false)));
		assertEquals(String.valueOf(twitterId), server.userField(me, "twitter_id"));
	}

	@Test
	public void facebookIdOfAnotherAccountIsRefusedAndLeavesShareOff() {
		String fbId = "2000" + System.nanoTime();
		System.setProperty("facebook.user.id", fbId);
		int owner = PostSteps.user("Owner");
		// The same Facebook id is given to another user first, so linking it for this user must be
		// refused.
		server.setUserField(owner, "fb_id", fbId);
		int me = PostSteps.user("Gus");
		Utilities.saveBooleanDataToPreferences(app, "IS_FACEBOOK_CONNECTED", false);
		Profile2EditProfileActivity edit = editAs(me);
		TestHost.click(edit, R.id.btn_edit_profile_link_fb);

		assertEquals("This account is already linked with another user",
				awaitAlert("This account is already linked with another user"));
		assertFalse(Utilities.getBooleanDataFromPreferences(app, "IS_FACEBOOK_CONNECTED", false));
		assertNotEquals(fbId, server.userField(me, "fb_id"));
	}

	@Test
	public void passwordChangeNeedsTheCurrentOneThenLoginTakesTheNewOne() {
		String email = email("pat");
		int me = server.createUser(email, "Pat", "old1", "Coach");
		Profile2EditProfileActivity edit = editAs(me);
		type(edit, R.id.edt_edit_profile_current_pwd, "wrong");
		type(edit, R.id.edt_edit_profile_new_pwd, "new2");
		TestHost.click(edit, R.id.btn_edit_profile_change_pwd);
		assertEquals("Old password is incorrect", awaitAlert("Old password is incorrect"));
		// The failed attempt must leave the stored password as old1.
		assertEquals("old1", server.userField(me, "password"));

		// The new-password field still holds "new2" from the first attempt; only the current
		// password is retyped.
		type(edit, R.id.edt_edit_profile_current_pwd, "old1");
		TestHost.click(edit, R.id.btn_edit_profile_change_pwd);
		assertEquals("Password changed successfully", awaitAlert("Password changed successfully"));
		assertEquals("new2", server.userField(me, "password"));

		// Logging in with the new password must reach the feed, which shows the server uses it for
		// login.
		Initial3LoginScreenActivity login = TestHost.open(new Intent(app, Initial3LoginScreenActivity.class));
		type(login, R.id.edt_login_email, email);
		type(login, R.id.edt_login_pwd, "new2");
		TestHost.click(login, R.id.imgbtn_custom_login);
		assertEquals(FeedScreenActivity.class.getName(), TestHost.nextStarted(login).getComponent().getClassName());
	}
}
