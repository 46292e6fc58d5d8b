/*
	Stand-in of the app's REST server (and of the Twitter endpoints it reaches), in-memory, for tests and the start.
	Class Name               :: TwitterStandIn
	Description              :: The few Twitter endpoints signpost and twitter4j 4.0.7 call, served under /twitter/ of
	                            the same server. OAuth signatures are not checked (any consumer key is accepted).

	  POST /twitter/oauth/request_token     -> oauth_token, oauth_token_secret, oauth_callback_confirmed=true
	  GET  /twitter/oauth/authorize?oauth_token=T[&user=<id|screen_name>]
	                                        -> 302 to <oauth_callback or twitterapp://connect>?oauth_token=T&oauth_verifier=V
	  POST /twitter/oauth/access_token      -> oauth_token, oauth_token_secret, user_id, screen_name
	  GET  /twitter/[1.1/]account/verify_credentials.json            -> user object
	  GET  /twitter/[1.1/]friends/ids.json?user_id=&cursor=          -> {ids, next_cursor, previous_cursor} (cursored)
	  POST /twitter/[1.1/]statuses/update.json (status)              -> status object
	  POST /twitter/[1.1/]statuses/update_with_media.json            -> status object (multipart: status + media[]),
	       which twitter4j 4.0.7 uses for updateStatus(StatusUpdate) carrying a media file
	  POST /twitter/[1.1/]media/upload.json (media)                  -> {media_id, media_id_string, size}

	For twitter4j set e.g. -Dtwitter4j.restBaseURL=<url>/twitter/1.1/ -Dtwitter4j.uploadBaseURL=<url>/twitter/1.1/
	-Dtwitter4j.oauth.requestTokenURL=<url>/twitter/oauth/request_token (and accessTokenURL, authorizationURL).

	Settings (system properties, read at start; the public methods change them at run time):
	  standin.twitter.users       "id:screen_name:Name;id2:screen_name2:Name 2" (no users by default)
	  standin.twitter.friends     "id:fid,fid;id2:fid" (a list without "id:" belongs to the first user)
	  standin.twitter.idsPerPage  friend ids per friends/ids page (default 5000)
	The access token belongs to the user chosen at authorize (?user=), else the login user (setLoginUser), else the
	first user. An unknown access token (e.g. one saved by an earlier run) is taken as that same default user.
*/
package standin.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static standin.server.Json.obj;

public final class TwitterStandIn {

	private static final class TwUser {
		final long id;
		final String screenName, name;
		final List<Long> friends = new ArrayList<Long>();
		final Date created = new Date();
		int statuses;

		TwUser(long id, String screenName, String name) {
			this.id = id;
			this.screenName = screenName;
			this.name = name;
		}
	}

	private static final class Tweet {
		long id, userId;
		String text;
		boolean media;
		Date created = new Date();
	}

	private final BackendServer server;
	private final Map<Long, TwUser> users = new LinkedHashMap<Long, TwUser>();
	/** request token -> {secret, callback, verifier, user id} */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, Long> accessTokens = new HashMap<String, Long>();
	private final List<Tweet> tweets = new ArrayList<Tweet>();
	private long loginUser = -1, nextTweet = 1000, nextMedia = 5000;
	private int idsPerPage = Integer.getInteger("standin.twitter.idsPerPage", 5000);

	TwitterStandIn(BackendServer server) {
		this.server = server;
		for (String u : System.getProperty("standin.twitter.users", "").split(";")) {
			String[] f = u.trim().split(":", 3);
			if (f.length >= 2)
				addUser(Long.parseLong(f[0].trim()), f[1].trim(), f.length > 2 ? f[2].trim() : f[1].trim());
		}
		for (String e : System.getProperty("standin.twitter.friends", "").split(";")) {
			if (e.trim().isEmpty() || users.isEmpty())
				continue;
			int colon = e.indexOf(':');
			long owner = colon < 0 ? users.keySet().iterator().next() : Long.parseLong(e.substring(0, colon).trim());
			List<Long> ids = new ArrayList<Long>();
			for (String id : e.substring(colon + 1).split(","))
				if (!id.trim().isEmpty())
					ids.add(Long.parseLong(id.trim()));
			if (users.containsKey(owner))
				users.get(owner).friends.addAll(ids);
		}
	}

	// ================================================================ settings and state for tests

	public synchronized void addUser(long id, String screenName, String name) {
		users.put(id, new TwUser(id, screenName, name));
	}

	/** Replaces the ids the user follows (friends/ids). */
	public synchronized void setFriends(long id, long... friendIds) {
		TwUser u = users.get(id);
		u.friends.clear();
		for (long f : friendIds)
			u.friends.add(f);
	}

	/** The user an authorization without ?user= signs in as (default: the first user). */
	public synchronized void setLoginUser(long id) {
		loginUser = id;
	}

	public synchronized void setIdsPerPage(int n) {
		idsPerPage = Math.max(1, n);
	}

	/** Texts of the statuses posted so far, oldest first. */
	public synchronized List<String> tweets() {
		List<String> out = new ArrayList<String>();
		for (Tweet t : tweets)
			out.add(t.text);
		return out;
	}

	/** Whether the index-th status came with a picture (update_with_media or media_ids). */
	public synchronized boolean tweetHasMedia(int index) {
		return tweets.get(index).media;
	}

	// ================================================================ routing

	synchronized void handle(Request r) throws IOException {
		String p = r.path.substring("/twitter/".length()).replaceFirst("^1\\.1/", "");
		Map<String, String> oauth = oauthParams(r);
		switch (p) {
		case "oauth/request_token": {
			String token = "rt" + UUID.randomUUID().toString().replace("-", "");
			String cb = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : "twitterapp://connect";
			requestTokens.put(token, new String[] { "rs" + token.substring(2), cb, "", "" });
			form(r, 200, "oauth_token=" + token + "&oauth_token_secret=rs" + token.substring(2) + "&oauth_callback_confirmed=true");
			return;
		}
		case "oauth/authorize":
		case "oauth/authenticate": {
			String[] rt = requestTokens.get(r.get("oauth_token"));
			TwUser u = pick(r.get("user"));
			if (rt == null || u == null) {
				BackendServer.sendText(r.exchange, 401, "text/html", "<html><body><p>" + (rt == null ? "Unknown request token"
						: "No Twitter stand-in users (set standin.twitter.users)") + "</p></body></html>");
				return;
			}
			rt[2] = "v" + UUID.randomUUID().toString().substring(0, 8);
			rt[3] = "" + u.id;
			String cb = rt[1].equals("oob") ? "twitterapp://connect" : rt[1];
			BackendServer.redirect(r.exchange, cb + (cb.contains("?") ? "&" : "?") + "oauth_token=" + BackendServer.enc(r.get("oauth_token"))
					+ "&oauth_verifier=" + rt[2]);
			return;
		}
		case "oauth/access_token": {
			String[] rt = requestTokens.get(oauth.get("oauth_token"));
			String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : "";
			if (rt == null || rt[3].isEmpty() || !rt[2].equals(verifier)) {
				form(r, 401, "error=invalid_request_token");
				return;
			}
			requestTokens.remove(oauth.get("oauth_token"));
			TwUser u = users.get(Long.parseLong(rt[3]));
			String token = u.id + "-" + UUID.randomUUID().toString().replace("-", "");
			accessTokens.put(token, u.id);
			form(r, 200, "oauth_token=" + token + "&oauth_token_secret=as" + token.hashCode() + "&user_id=" + u.id
					+ "&screen_name=" + BackendServer.enc(u.screenName));
			return;
		}
		default:
			break;
		}
		TwUser me = accessTokens.containsKey(oauth.get("oauth_token")) ? users.get(accessTokens.get(oauth.get("oauth_token"))) : pick("");
		if (me == null) {
			error(r, 401, 89, "Invalid or expired token.");
			return;
		}
		switch (p) {
		case "account/verify_credentials.json":
			json(r, user(me));
			return;
		case "friends/ids.json": {
			TwUser who = r.has("user_id") ? users.get(parseLong(r.get("user_id"))) : r.has("screen_name") ? pick(r.get("screen_name")) : me;
			if (who == null) {
				error(r, 404, 50, "User not found.");
				return;
			}
			long cursor = r.has("cursor") ? parseLong(r.get("cursor")) : -1;
			int start = cursor <= 0 ? 0 : (int) Math.min(cursor, who.friends.size());
			int end = Math.min(who.friends.size(), start + idsPerPage);
			long next = end < who.friends.size() ? end : 0, prev = start == 0 ? 0 : -start;
			json(r, obj("ids", new ArrayList<Long>(who.friends.subList(start, end)), "next_cursor", next, "next_cursor_str", "" + next,
					"previous_cursor", prev, "previous_cursor_str", "" + prev));
			return;
		}
		case "statuses/update.json":
		case "statuses/update_with_media.json": {
			String text = r.get("status");
			if (text.trim().isEmpty() && r.files.isEmpty()) {
				error(r, 403, 170, "Missing required parameter: status.");
				return;
			}
			Tweet t = new Tweet();
			t.id = nextTweet++;
			t.userId = me.id;
			t.text = text;
			t.media = !r.files.isEmpty() || !r.get("media_ids").isEmpty();
			tweets.add(t);
			me.statuses++;
			BackendServer.log("twitter: @" + me.screenName + " tweets \"" + text + "\"" + (t.media ? " with media" : ""));
			json(r, status(t, me));
			return;
		}
		case "media/upload.json": {
			Request.Part f = r.anyFile();
			if (f == null) {
				error(r, 400, 38, "media parameter is missing.");
				return;
			}
			long id = nextMedia++;
			json(r, obj("media_id", id, "media_id_string", "" + id, "size", f.data.length, "expires_after_secs", 86400));
			return;
		}
		default:
			error(r, 404, 34, "Sorry, that page does not exist.");
		}
	}

	// ================================================================ helpers

	private TwUser pick(String who) {
		who = who.trim();
		if (!who.isEmpty()) {
			for (TwUser u : users.values())
				if (("" + u.id).equals(who) || u.screenName.equalsIgnoreCase(who.replaceFirst("^@", "")))
					return u;
			return null;
		}
		if (users.containsKey(loginUser))
			return users.get(loginUser);
		return users.isEmpty() ? null : users.values().iterator().next();
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** OAuth parameters from the Authorization header (signpost, twitter4j) plus any in the query or body. */
	private static Map<String, String> oauthParams(Request r) {
		Map<String, String> m = new HashMap<String, String>();
		for (Map.Entry<String, String> e : r.params.entrySet())
			if (e.getKey().startsWith("oauth_"))
				m.put(e.getKey(), e.getValue());
		String h = r.header("Authorization");
		if (h != null && h.regionMatches(true, 0, "OAuth ", 0, 6)) {
			for (String kv : h.substring(6).split(",")) {
				int eq = kv.indexOf('=');
				if (eq < 0)
					continue;
				String v = kv.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2)
					v = v.substring(1, v.length() - 1);
				m.put(kv.substring(0, eq).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String date(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	private Map<String, Object> user(TwUser u) {
		String avatar = server.fileUrl("default_avatar.png");
		return obj("id", u.id, "id_str", "" + u.id, "name", u.name, "screen_name", u.screenName, "location", "", "description", "",
				"protected", false, "followers_count", 0, "friends_count", u.friends.size(), "listed_count", 0,
				"created_at", date(u.created), "favourites_count", 0, "verified", false, "statuses_count", u.statuses, "lang", "en",
				"profile_image_url", avatar, "profile_image_url_https", avatar, "default_profile", true, "default_profile_image", true);
	}

	private Map<String, Object> status(Tweet t, TwUser u) {
		List<Object> none = new ArrayList<Object>();
		return obj("created_at", date(t.created), "id", t.id, "id_str", "" + t.id, "text", t.text, "source", "stand-in",
				"truncated", false, "user", user(u), "retweet_count", 0, "favorite_count", 0, "favorited", false, "retweeted", false,
				"lang", "en", "entities", obj("hashtags", none, "symbols", none, "user_mentions", none, "urls", none));
	}

	private static void json(Request r, Object body) throws IOException {
		BackendServer.sendText(r.exchange, 200, "application/json", Json.write(body));
	}

	private static void error(Request r, int http, int code, String message) throws IOException {
		BackendServer.sendText(r.exchange, http, "application/json",
				Json.write(obj("errors", List.of(obj("code", code, "message", message)))));
	}

	private static void form(Request r, int http, String body) throws IOException {
		BackendServer.sendText(r.exchange, http, "application/x-www-form-urlencoded", body);
	}
}
