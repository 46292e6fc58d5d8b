/*
 * Drives the Twitter sign-in, sign-up, tweet and friend-invite flows under Robolectric, playing
 * the browser's part of the OAuth exchange by hand. A test registers a login user with the twitter
 * object from TestHost, taps a Twitter button, then twitterDialog waits for the login dialog,
 * browse fetches the page it loaded without following redirects, and redirect hands the Location
 * back to the dialog's WebViewClient, so the app completes sign-in as if the WebView had followed
 * it. The package-visible static helpers are also used by FacebookTest, which reuses
 * createAccountDialog. Assertions check server user fields, preference slots, started activities,
 * toasts and the tweets the twitter object records.
 */
package com.melsaria.social;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.comments.PostSteps;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack1.initialsetup.Initial4SignUpScreenActivity;
import com.melsaria.pack1.twitterviadialog.TwitterDialog;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.buddies.Buddies4InviteTwitterFriendActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.server.BackendServer;
import standin.server.TwitterStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J7 Twitter login and sign-up, J19 tweet a post, J34 Twitter friends, through the Twitter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * Static, so ids keep counting up across all tests in the run. The offset is (nanoTime %
	 * 100000) * 10, as % and * bind left to right: remainder 12345 gives 1234567890123579450.
	 */
	private static long next = 1234567890123456000L + System.nanoTime() % 100000 * 10;
	private BackendServer server;
	private TwitterStandIn twitter;

	@Before
	public void setUp() {
		twitter = TestHost.twitter();
		server = TestHost.server();
	}

	/** A Twitter user of the stand-in (ids as large as Twitter's), who signs in at the next authorize. */
	private long twitterUser(String screenName) {
		long id = next++;
		// The remainder binds before the concatenation, so id 1234567890123579450 with "newcomer"
		// gives screen name "newcomer79450".
		twitter.addUser(id, screenName + id % 100000, "Tw " + screenName);
		twitter.setLoginUser(id);
		return id;
	}

	/** The TwitterDialog on screen once it has loaded its page. */
	static TwitterDialog twitterDialog() {
		// Also waits for the WebView, since browse reads the URL that view last loaded.
		assertTrue("no Twitter dialog", TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog
				&& ((TwitterDialog) ShadowDialog.getLatestDialog()).getWebView() != null));
		return (TwitterDialog) ShadowDialog.getLatestDialog();
	}

	/** Plays the browser: fetches the page the dialog loaded and returns where it redirects. */
	static String browse(TwitterDialog dialog) throws Exception {
		String url = shadowOf(dialog.getWebView()).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects must not be followed, so the 302's Location can be read and passed to the app
		// instead of fetched.
		connection.setInstanceFollowRedirects(false);
		assertEquals(url, 302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}

	static void redirect(TwitterDialog dialog, String location) {
		// Calls the dialog's own client directly, the way a WebView reports a redirect, so the
		// app's OAuth callback handling runs on this URL.
		dialog.getWebViewClient().shouldOverrideUrlLoading(dialog.getWebView(), location);
	}

	static Dialog createAccountDialog() {
		assertTrue("no create-account dialog", TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.edt_pwd) != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void twitterLoginCreatesAccount() throws Exception {
		long id = twitterUser("newcomer");
		Initial3LoginScreenActivity login = TestHost.open(new Intent(RuntimeEnvironment.getApplication(),
				Initial3LoginScreenActivity.class));
		TestHost.click(login, R.id.imgbtn_login_twitter_sign_up);
		TwitterDialog dialog = twitterDialog();
		redirect(dialog, browse(dialog));

		Dialog create = createAccountDialog();
		String email = "tw" + id + "@x.org";
		((EditText) create.findViewById(R.id.edt_email)).setText(email);
		((EditText) create.findViewById(R.id.edt_pwd)).setText("secret1");
		create.findViewById(R.id.img_btn_ok).performClick();

		Intent started = TestHost.nextStarted(login);
		assertEquals(Profile2EditProfileActivity.class.getName(), started.getComponent().getClassName());
		int user = server.userId(email);
		assertEquals(String.valueOf(id), server.userField(user, "twitter_id"));
		// Preference slot 4 is expected to hold the Twitter id and slot 2 a saved value after
		// sign-in; refusedAccessToken checks both stay unset.
		assertEquals(String.valueOf(id), MyPrefManager.getData(login, 4));
		assertEquals("twitter", MyPrefManager.getData(login, 11));
		assertNotNull(MyPrefManager.getData(login, 2));
	}

	@Test
	public void refusedAccessTokenIsReportedAndMakesNoAccount() throws Exception {
		long id = twitterUser("refused");
		Initial4SignUpScreenActivity signUp = TestHost.open(new Intent(RuntimeEnvironment.getApplication(),
				Initial4SignUpScreenActivity.class));
		TestHost.click(signUp, R.id.imgbtn_twitter_sign_up);
		TwitterDialog dialog = twitterDialog();
		// a verifier the stand-in never gave: it refuses the access token
		redirect(dialog, browse(dialog).replaceAll("oauth_verifier=[^&]*", "oauth_verifier=forged"));

		assertTrue(TestHost.idleUntil(() -> "Error getting access token".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(MyPrefManager.getData(signUp, 2));
		// The error must also dismiss the Twitter dialog and leave the sign-up screen in place.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertFalse(signUp.isFinishing());
		assertNotEquals(String.valueOf(id), MyPrefManager.getData(signUp, 4));
	}

	@Test
	public void twitterSignUpOfKnownAccountOpensFeed() throws Exception {
		long id = twitterUser("known");
		int user = server.createUser("known" + id + "@x.org", "Known", "pw", "Coach");
		server.setUserField(user, "twitter_id", String.valueOf(id));
		Initial4SignUpScreenActivity signUp = TestHost.open(new Intent(RuntimeEnvironment.getApplication(),
				Initial4SignUpScreenActivity.class));
		TestHost.click(signUp, R.id.imgbtn_twitter_sign_up);
		TwitterDialog dialog = twitterDialog();
		redirect(dialog, browse(dialog));

		Intent started = TestHost.nextStarted(signUp);
		assertEquals(FeedScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(user), MyPrefManager.getData(signUp, 10));
		assertTrue(Utilities.getBooleanDataFromPreferences(signUp, "IS_TWITTER_CONNECTED", false));
	}

	@Test
	public void tweetPostFromFeedRowWithLinkAndPicture() {
		long id = twitterUser("sharer");
		int me = PostSteps.user("Sharer");
		String text = "Squats " + PostSteps.uniq("t");
		int post = PostSteps.mediaPost(me, false, text);
		Utilities.saveBooleanDataToPreferences(RuntimeEnvironment.getApplication(), "IS_TWITTER_CONNECTED", true);
		// Slots 2 and 3 are filled before the feed opens; the test drives no login dialog, so the
		// tweet must go out on these saved values.
		MyPrefManager.saveData(RuntimeEnvironment.getApplication(), 2, id + "-savedtoken");
		MyPrefManager.saveData(RuntimeEnvironment.getApplication(), 3, "savedsecret");
		FeedScreenActivity feed = PostSteps.feed(me).get();
		// Counts earlier tweets so only the one posted by this tap is inspected.
		int before = twitter.tweets().size();
		PostSteps.row((ListView) feed.findViewById(R.id.listview_feeds), 0, R.id.imgbtn_share_twitter).performClick();

		assertTrue(TestHost.idleUntil(() -> "Shared on Twitter".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, twitter.tweets().size());
		String tweet = twitter.tweets().get(before);
		assertTrue(tweet, tweet.startsWith(text + " "));
		// What follows the text and its space is a short link the server resolves to this post's
		// URL.
		assertTrue(tweet, server.resolveShortUrl(tweet.substring(text.length() + 1)).endsWith("post_id=" + post));
		assertTrue(twitter.tweetHasMedia(before));
	}

	@Test
	public void inviteTwitterFriendsFollowsFriendIdsOverCursors() throws Exception {
		long id = twitterUser("inviter");
		long friend1 = next++, friend2 = next++, stranger = next++;
		// The stranger sits between the two friends and has no server user, and two ids per page
		// forces the id list over two cursor pages: two ids, then one.
		twitter.setFriends(id, friend1, stranger, friend2);
		twitter.setIdsPerPage(2);
		int me = PostSteps.user("Inviter");
		int a = PostSteps.user("Ann " + PostSteps.uniq("A"));
		int b = PostSteps.user("Ben " + PostSteps.uniq("B"));
		server.setUserField(a, "twitter_id", String.valueOf(friend1));
		server.setUserField(b, "twitter_id", String.valueOf(friend2));
		TestHost.signedIn("" + me);
		Utilities.saveBooleanDataToPreferences(RuntimeEnvironment.getApplication(), "IS_TWITTER_CONNECTED", true);
		Buddies1BuddiesActivityWithHeader buddies = TestHost.open(new Intent(RuntimeEnvironment.getApplication(),
				Buddies1BuddiesActivityWithHeader.class));
		TestHost.click(buddies, R.id.img_invite_twitter_buddy);
		TwitterDialog dialog = twitterDialog();
		redirect(dialog, browse(dialog));

		Intent started = TestHost.nextStarted(buddies);
		// Puts the page size back at 5000 so later calls are not paged two at a time.
		twitter.setIdsPerPage(5000);
		assertEquals(Buddies4InviteTwitterFriendActivity.class.getName(), started.getComponent().getClassName());
		// All three ids, joined in their original order, prove the app followed the cursor to the
		// second page.
		assertEquals(friend1 + "," + stranger + "," + friend2, started.getStringExtra("followers_id"));
		Buddies4InviteTwitterFriendActivity invite = TestHost.open(started);
		ListView list = ((HeaderListView) invite.findViewById(R.id.listview_invite_twitter_friends)).mListView;
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows without the name label, such as section headers, give null and are skipped.
			TextView name = adapter.getView(i, null, list).findViewById(R.id.tv_user_name_label);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		// Only the two friends with server accounts are listed; the stranger is not.
		assertEquals(2, names.size());
		assertTrue(names.toString(), names.contains(server.userField(a, "user_name")));
		assertTrue(names.toString(), names.contains(server.userField(b, "user_name")));
	}
}
