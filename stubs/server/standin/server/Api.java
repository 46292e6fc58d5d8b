/*
	Stand-in of the app's REST server (and of the Twitter endpoints it reaches), in-memory, for tests and the start.
	Class Name               :: Api
	Description              :: The endpoints of WebserviceBuilder (api_1_5), the multipart post upload, the profile
	                            photo upload and the push device registration. Every answer is a JSON object whose
	                            declared fields are all present and non-null, with the status key and type the app's
	                            model class declares (see shared/notes/server-api.md).
*/
package standin.server;

import standin.server.Store.Circle;
import standin.server.Store.Comment;
import standin.server.Store.Notification;
import standin.server.Store.Post;
import standin.server.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static standin.server.Json.obj;

/**
 * Routes each endpoint name to a handler that reads the Request, reads or changes the Store held
 * in s, and builds the answer with Json.obj. Apart from the blank user and the random source it
 * keeps no state, so every change lives in the Store. Users, circles and posts are always looked
 * up by the ids the request carries.
 */
final class Api {

	/**
	 * Rows per page for page(). A request with offset 20 gets rows 20 to 29.
	 */
	static final int PAGE = 10;

	/** A row of a feed or profile: the post, the user whose restream put it there (or null), and its time. */
	private static final class Entry {
		final Post post;
		/**
		 * Null marks the author's own post; core() turns it into restream "0" and an empty
		 * restream_id and restream_author.
		 */
		final User by;
		/**
		 * The sort key of the row: the creation time for an original, the restream time for a
		 * restream, so a restream places the post by when it was restreamed.
		 */
		final long time;

		Entry(Post post, User by, long time) {
			this.post = post;
			this.by = by;
			this.time = time;
		}
	}

	private final Store s;
	private final BackendServer server;
	/**
	 * Stands in for a missing user. The constructor sets its strings to empty so that answers
	 * built from it carry "" instead of null.
	 */
	private final User blank = new User();
	/**
	 * Only used for the temporary passwords of forgotPassword.
	 */
	private final Random random = new Random();

	Api(Store store, BackendServer server) {
		s = store;
		this.server = server;
		blank.email = "";
		blank.name = "";
		blank.password = "";
		blank.userType = "";
	}

	/**
	 * Dispatches on the endpoint name. An unknown name still gets a JSON object, with status
	 * "404", not an exception.
	 */
	Map<String, Object> handle(String endpoint, Request r) {
		switch (endpoint) {
		case "registration/custom": return signUp(r);
		case "login/process_login": return processLogin(r);
		case "login/login_status": return loginStatus(r);
		case "registration/forgot_password": return forgotPassword(r);
		case "registration/change_password": return changePassword(r);
		case "login/logout": return logout(r);
		case "registration/social_link": return socialLink(r);
		case "user/get_user_profile": return profile(r);
		case "user/edit_profile": return editProfile(r, false);
		case "user/update_profile": return editProfile(r, true);
		case "user/upload_image": return uploadImage(r);
		case "user/setting_view": return settingView(r);
		case "user/setting": return setting(r);
		case "user/follow_unfollow": return followUnfollow(r);
		case "user/follower_following_list": return followerList(r);
		case "user/search_user": return searchUser(r);
		case "user/featured_user": return featuredUser();
		case "user/submit_data": return submitData(r);
		case "user/get_comment_like": return commentLike(r);
		case "user/view_notification_message": return notifications(r);
		case "user/view_email_list": return emailList(r);
		case "user/view_facebook_list": return socialList(r, true);
		case "user/view_twitter_list": return socialList(r, false);
		case "user/invite_email_friend": return inviteEmail(r);
		case "circle/buddies": return buddiesSummary(r);
		case "circle/filter_screen": return filterScreen(r);
		case "circle/fetch_circle_name": return allCircles(r);
		case "circle/create_circle": return createCircle(r);
		case "circle/buddies_list": return buddiesList(r, null);
		case "circle/edit_buddies_list": return editBuddiesList(r);
		case "circle/update_buddies": return updateBuddies(r);
		case "circle/fetch_circle_user": return circleUsers(r);
		case "circle/delete_buddies": return deleteBuddies(r);
		case "circle/delete_circle": return deleteCircle(r);
		case "circle/confirm_circle": return circleAnswer(r, true);
		case "circle/cancel_circle_request": return circleAnswer(r, false);
		case "feed/create_feed": return createFeed(r);
		case "feed/fetch_feed": return fetchFeed(r);
		case "feed/delete_feed": return deleteFeed(r);
		case "feed/restream": return restream(r);
		case "feed/undo_restream": return undoRestream(r);
		case "feed/flag": return flag(r);
		case "device/register": return deviceRegister(r);
		case "device/unregister": return deviceUnregister(r);
		default: return obj("status", "404", "status_info", "Unknown endpoint " + endpoint);
		}
	}

	// ================================================================ helpers

	private String photo(User u) {
		// Stored file names become URLs through the server; a user without a photo gets the
		// default avatar's URL.
		return server.fileUrl(u.photo != null ? u.photo : "default_avatar.png");
	}

	private User orBlank(User u) {
		return u == null ? blank : u;
	}

	/**
	 * Parses the trimmed text and falls back to def on anything unparsable, so " 12 " gives 12 and
	 * "abc" or "" gives def. v must not be null, because trim() would throw.
	 */
	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Splits a comma list into distinct positive ids in first-seen order, dropping blanks,
	 * non-numbers, zero and negatives. For example, "3, 3,x,-2,5" gives [3, 5].
	 */
	private static List<Integer> csv(String v) {
		List<Integer> out = new ArrayList<Integer>();
		for (String p : v.split(","))
			if (num(p, -1) > 0 && !out.contains(num(p, -1)))
				out.add(num(p, -1));
		return out;
	}

	/**
	 * Gives the age of a timestamp, floored to whole units: 59 s is "just now", 90 s is "1 min
	 * ago", 7200 s is "2 hours ago". A time in the future counts as 0 s.
	 */
	private static String ago(long t) {
		long sec = Math.max(0, (System.currentTimeMillis() - t) / 1000);
		if (sec < 60)
			return "just now";
		if (sec < 3600)
			return unit(sec / 60, "min");
		if (sec < 86400)
			return unit(sec / 3600, "hour");
		return unit(sec / 86400, "day");
	}

	/**
	 * Adds the plural s unless n is exactly 1, so 1 gives "1 day ago" and 0 or 2 give "days".
	 */
	private static String unit(long n, String u) {
		return n + " " + u + (n == 1 ? "" : "s") + " ago";
	}

	/**
	 * Copies one page of at most PAGE items. A negative offset counts as 0 and an offset past the
	 * end gives an empty list: with 22 items, offset 15 gives items 15 to 21 and offset 30 gives
	 * none.
	 */
	private static <T> List<T> page(List<T> all, int offset) {
		int from = Math.min(Math.max(offset, 0), all.size());
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	/** The version gate: 502 in maintenance, 500 when the sent version is below the lowest accepted. */
	private Integer gate(Request r) {
		// Only requests that send a version are gated; without one, the check is skipped even
		// during maintenance.
		if (!r.has("version"))
			return null;
		// Maintenance is tested first, so it wins over an old version.
		if (server.maintenance())
			return 502;
		String min = server.minVersion();
		// An unset or empty lowest version accepts every version.
		if (min != null && !min.isEmpty() && BackendServer.compareVersions(r.get("version"), min) < 0)
			return 500;
		return null;
	}

	private static String gateText(int code) {
		return code == 502 ? "Server under maintenance, please try again later" : "Please update the app to the latest version";
	}

	// ================================================================ accounts

	/** user_info of CustomSignUp/CustomLogin/FacebookLoginAndSignup: user_id is a number, status too. */
	private Map<String, Object> account(int status, String info, User u) {
		// A null user is replaced by the blank user so that every user_info key is present. Status
		// stays a number here, while most other answers send it as a string.
		u = orBlank(u);
		return obj("status", status, "status_info", info,
				"user_info", obj("user_name", u.name, "user_id", u.id, "user_type", u.userType, "email_id", u.email));
	}

	private Map<String, Object> signUp(Request r) {
		// The gate runs before any field is read, so an old app gets 500 or 502 even when its
		// fields are bad.
		Integer g = gate(r);
		if (g != null)
			return account(g, gateText(g), null);
		// The result of r.get is trimmed directly, so this code expects a string, not null, for a
		// field that was not sent.
		String email = r.get("email_id").trim(), pwd = r.get("password");
		if (email.isEmpty() || pwd.isEmpty())
			return account(400, "Missing Email id / pwd", null);
		// Emails are unique: signing up with a taken email gets 401 and creates nothing.
		if (s.byEmail(email) != null)
			return account(401, "User already exists", null);
		User u = s.createUser(email, r.get("user_name").trim(), pwd);
		// The new user's push token is stored with an empty device id.
		s.addDevice(u.id, r.get("device_token"), "", r.get("type"));
		return account(200, "Registered successfully", u);
	}

	private Map<String, Object> processLogin(Request r) {
		Integer g = gate(r);
		if (g != null)
			return account(g, gateText(g), null);
		// Handles three login kinds. Custom checks the stored password; fb and twitter find or
		// create the user by email and bind the social id; any other req_type gets 404.
		String type = r.get("req_type"), email = r.get("email_id").trim(), pwd = r.get("password");
		if (type.equals("custom")) {
			if (email.isEmpty() || pwd.isEmpty())
				return account(404, "Missing parameters", null);
			User u = s.byEmail(email);
			// An unknown email and a wrong password get the same 403 answer.
			if (u == null || !u.password.equals(pwd))
				return account(403, "Invalid Email Id", null);
			s.addDevice(u.id, r.get("device_token"), "", r.get("type"));
			return account(200, "Login successful", u);
		}
		if (!type.equals("fb") && !type.equals("twitter"))
			return account(404, "Missing parameters", null);
		boolean fb = type.equals("fb");
		// The social id is normalised before both the emptiness check and the owner lookup, and
		// the normalised form is what gets stored.
		String social = Store.normSocial(r.get(fb ? "fb_id" : "twitter_id"));
		if (social.isEmpty() || email.isEmpty())
			return account(404, "Missing parameters", null);
		User owner = s.bySocial(fb, social);
		User u = s.byEmail(email);
		// An existing email must come with its password, and the social id must not belong to
		// someone else; a new email needs the social id to be free. For example, fb id 55 bound to
		// user 3 and sent with user 4's email gives 401.
		if (u != null) {
			if (!u.password.equals(pwd))
				return account(403, "Invalid Email Id", null);
			if (owner != null && owner != u)
				return account(401, "This account is linked to another user", null);
		} else {
			if (owner != null)
				return account(401, "This account is linked to another user", null);
			u = s.createUser(email, r.get("user_name").trim(), pwd);
		}
		// Binding replaces any id of this kind that the user had before.
		if (fb)
			u.fbId = social;
		else
			u.twitterId = social;
		s.addDevice(u.id, r.get("device_token"), "", r.get("type"));
		return account(200, "Login successful", u);
	}

	/**
	 * Unlike the login answers, status and user_id come back as strings, and user_id is empty when
	 * no user matched.
	 */
	private Map<String, Object> loginStatus(Request r) {
		Integer g = gate(r);
		User u = null;
		int status;
		if (g != null) {
			status = g;
		} else {
			boolean fb = r.get("req_type").equals("fb");
			u = s.bySocial(fb, r.get(fb ? "fb_id" : "twitter_id"));
			String email = r.get("email_id").trim();
			// For Facebook only: when no user has this fb id, a user found by email whose fbId is
			// still empty gets it bound and counts as found. A user already bound to another fb id
			// counts as not found.
			if (u == null && fb && !email.isEmpty()) {
				u = s.byEmail(email);
				if (u != null && u.fbId.isEmpty())
					u.fbId = Store.normSocial(r.get("fb_id"));
				else
					u = null;
			}
			// 400 means not found and 200 means found; a gate code replaces both.
			status = u == null ? 400 : 200;
		}
		User v = orBlank(u);
		return obj("status", "" + status, "status_info", g != null ? gateText(g) : u == null ? "User not found" : "User exists",
				"user_info", obj("user_id", u == null ? "" : "" + v.id, "user_name", v.name, "user_type", v.userType));
	}

	private Map<String, Object> forgotPassword(Request r) {
		String email = r.get("email_id").trim();
		int status;
		String info;
		if (email.isEmpty()) {
			status = 404;
			info = "Missing parameters";
		} else if (s.byEmail(email) == null) {
			status = 403;
			info = "Invalid Email Id";
		} else {
			User u = s.byEmail(email);
			// The temporary password is "tmp" plus a number from 100000 to 999999, and it replaces
			// the old password at once. It is written to the server log, not into the answer.
			u.password = "tmp" + (100000 + random.nextInt(900000));
			BackendServer.log("forgot_password: temporary password of " + u.email + " is " + u.password);
			status = 200;
			info = "Password sent to your email address";
		}
		// The same text goes out as both status_info and message.
		return obj("status", status, "status_info", info, "message", info);
	}

	/**
	 * Checks in this order: the user exists, the new password is non-empty, the old password
	 * matches; only then is the password replaced. An empty new password is refused even when the
	 * old password is wrong.
	 */
	private Map<String, Object> changePassword(Request r) {
		User u = s.user(r.get("user_id"));
		String status, info;
		if (u == null) {
			status = "401";
			info = "Invalid User Id";
		} else if (r.get("new_password").isEmpty()) {
			status = "404";
			info = "Missing parameters";
		} else if (!u.password.equals(r.get("old_password"))) {
			status = "401";
			info = "Old password is incorrect";
		} else {
			u.password = r.get("new_password");
			status = "200";
			info = "Password changed successfully";
		}
		// Result echoes user_id as it was sent, even when it matched no user.
		return obj("status", status, "status_info", info, "Result", obj("user_id", r.get("user_id")));
	}

	/**
	 * This endpoint answers with the capitalised keys Status and StatusInfo.
	 */
	private Map<String, Object> logout(Request r) {
		User u = s.user(r.get("user_id"));
		if (u == null)
			return obj("Status", "400", "StatusInfo", "Invalid User Id");
		String device = r.get("device_id");
		// An empty device_id logs the user out of every device; otherwise only that user's devices
		// with that id are removed.
		s.devices.removeIf(d -> d.userId == u.id && (device.isEmpty() || device.equals(d.deviceId)));
		return obj("Status", "200", "StatusInfo", "Logged out successfully");
	}

	private Map<String, Object> socialLink(Request r) {
		User u = s.user(r.get("user_id"));
		// Facebook is chosen when fb_id is sent at all, or when req_type starts with f in either
		// case; everything else links Twitter.
		boolean fb = r.has("fb_id") || r.get("req_type").toLowerCase().startsWith("f");
		String id = Store.normSocial(r.get(fb ? "fb_id" : "twitter_id"));
		if (u == null || id.isEmpty())
			return obj("status", "400", "status_info", "Missing parameters");
		User owner = s.bySocial(fb, id);
		// Linking an id the user already owns passes this check and succeeds again.
		if (owner != null && owner != u)
			return obj("status", "401", "status_info", "This account is already linked with another user");
		if (fb)
			u.fbId = id;
		else
			u.twitterId = id;
		return obj("status", "200", "status_info", "Account linked successfully");
	}

	private Map<String, Object> deviceRegister(Request r) {
		User u = s.user(r.get("user_id"));
		if (u == null)
			return obj("status", "401", "status_info", "Invalid User Id");
		// The token is stored with kind "gcm" and the client's device id, which logout later
		// matches.
		if (r.get("reg_id").isEmpty())
			return obj("status", "400", "status_info", "Missing reg_id");
		s.addDevice(u.id, r.get("reg_id"), r.get("device_id"), "gcm");
		return obj("status", "200", "status_info", "Device registered");
	}

	private Map<String, Object> deviceUnregister(Request r) {
		String reg = r.get("reg_id");
		// Removes every device whose token equals reg_id, whichever user it belongs to; the answer
		// is 400 when none matched.
		boolean removed = s.devices.removeIf(d -> d.token.equals(reg));
		return obj("status", removed ? "200" : "400", "status_info", removed ? "Device unregistered" : "Unknown reg_id");
	}

	// ================================================================ profile and settings

	private Map<String, Object> editResult(User u) {
		// A null user gives an empty user_id and the blank user's fields, so every key stays
		// present.
		return obj("user_id", u == null ? "" : "" + u.id, "user_name", orBlank(u).name, "user_type", orBlank(u).userType,
				"profile_image_url", photo(orBlank(u)), "email_id", orBlank(u).email, "description", orBlank(u).description,
				"decoded_user_description", orBlank(u).decodedDescription, "bodyprofessional_request", orBlank(u).professional);
	}

	/**
	 * edit_profile only reads. update_profile (update true) changes fields first, and then both
	 * answer with the same Result.
	 */
	private Map<String, Object> editProfile(Request r, boolean update) {
		User u = s.user(r.get("user_id"));
		if (u == null)
			return obj("status", "401", "status_info", "Invalid User Id", "Result", editResult(null));
		if (update) {
			String email = r.get("email_id").trim();
			// The new email must not belong to another user; the user's own current email passes.
			User other = email.isEmpty() ? null : s.byEmail(email);
			if (other != null && other != u)
				return obj("status", "401", "status_info", "Email id already exists", "Result", editResult(u));
			// An empty name or email leaves the stored value. user_type is set whenever the key is
			// present, even when it is empty.
			if (!email.isEmpty())
				u.email = email;
			if (!r.get("user_name").trim().isEmpty())
				u.name = r.get("user_name").trim();
			if (r.has("user_type"))
				u.userType = r.get("user_type");
			// Sending either description key replaces both fields; the decoded form comes from
			// Store.b64Or of decoded_user_description with description as the second argument.
			if (r.has("description") || r.has("decoded_user_description")) {
				u.description = r.get("description");
				u.decodedDescription = Store.b64Or(r.get("decoded_user_description"), u.description);
			}
			Request.Part f = r.anyFile();
			// An empty file part is ignored, so the old photo stays.
			if (f != null && f.data.length > 0)
				u.photo = s.putFile("user" + u.id, f, "jpg");
		}
		return obj("status", "200", "status_info", update ? "Profile updated successfully" : "Profile details", "Result", editResult(u));
	}

	/** Multipart user_id + file part image_name: sets the profile photo; answers {status:200, profile_image:url}. */
	private Map<String, Object> uploadImage(Request r) {
		User u = s.user(r.get("user_id"));
		// Takes the part named image_name, or any uploaded file when that name is absent.
		Request.Part f = r.files.containsKey("image_name") ? r.files.get("image_name") : r.anyFile();
		// The user check comes before the file check, so an unknown user gets 401 even when a file
		// is sent.
		if (u == null)
			return obj("status", 401, "status_info", "Invalid User Id", "profile_image", server.fileUrl("default_avatar.png"));
		if (f == null || f.data.length == 0)
			return obj("status", 400, "status_info", "No image received", "profile_image", photo(u));
		u.photo = s.putFile("user" + u.id, f, "jpg");
		return obj("status", 200, "status_info", "Image uploaded", "profile_image", photo(u));
	}

	/**
	 * Reads the privacy flags by slot: 1 gym, 2 kitchen, 3 mirror, the same slots setting()
	 * writes. An unknown user gets "0" for all three.
	 */
	private Map<String, Object> settingView(Request r) {
		User u = s.user(r.get("user_id"));
		User v = orBlank(u);
		return obj("Status", u == null ? "400" : "200", "StatusInfo", u == null ? "Invalid User Id" : "Settings",
				"result", obj("user_id", r.get("user_id"), "kitchen", u == null ? "0" : v.privacy[2],
						"mirror", u == null ? "0" : v.privacy[3], "gym", u == null ? "0" : v.privacy[1]));
	}

	private Map<String, Object> setting(Request r) {
		User u = s.user(r.get("user_id"));
		if (u == null)
			return obj("Status", "400", "StatusInfo", "Invalid User Id");
		// Slot 0 is unused, so the array index equals the privacy slot.
		String[] keys = { "", "gym", "kitchen", "mirror" };
		// Only keys that were sent are changed, and any value other than "1" after trimming stores
		// "0", so gym=yes stores "0".
		for (int i = 1; i <= 3; i++)
			if (r.has(keys[i]))
				u.privacy[i] = r.get(keys[i]).trim().equals("1") ? "1" : "0";
		return obj("Status", "200", "StatusInfo", "Settings saved");
	}

	/**
	 * With no friend_id, the viewer sees their own profile.
	 */
	private Map<String, Object> profile(Request r) {
		User viewer = s.user(r.get("user_id"));
		User owner = r.get("friend_id").trim().isEmpty() ? viewer : s.user(r.get("friend_id"));
		int offset = num(r.get("offset"), 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// A bad viewer or owner still gets a full object: an empty feed and a ProfileInfo built
		// from the blank user.
		if (viewer == null || owner == null)
			return obj("status", "404", "status_info", "Invalid User Id", "total_num_records", "0", "offset", 0,
					"feed_list", rows, "ProfileInfo", profileInfo(blank, blank));
		List<Entry> all = new ArrayList<Entry>();
		// Rows are the owner's posts at creation time and the owner's restreams at restream time,
		// limited to posts canSee allows for the viewer. A post that meets both conditions gets
		// two rows.
		for (Post p : s.posts.values()) {
			if (!s.canSee(p, viewer.id))
				continue;
			if (p.userId == owner.id)
				all.add(new Entry(p, null, p.created));
			if (p.restreams.containsKey(owner.id))
				all.add(new Entry(p, owner, p.restreams.get(owner.id)));
		}
		// reversed() flips the whole comparator, so rows run newest first and, at equal times, the
		// higher post id comes first.
		all.sort(Comparator.comparingLong((Entry e) -> e.time).thenComparingInt(e -> e.post.id).reversed());
		List<Entry> pg = page(all, offset);
		for (Entry e : pg) {
			Map<String, Object> m = core(e, viewer);
			Circle c = s.circles.get(e.post.circleId);
			m.put("circle_name", c == null ? "" : c.name);
			// cicle_flag is 1 when the post's circle still exists, and original_post is 0 for
			// restream rows.
			m.put("cicle_flag", c == null ? 0 : 1);
			m.put("original_post", e.by == null ? 1 : 0);
			rows.add(m);
		}
		// offset in the answer is where the next page starts: offset 10 with 4 rows answers 14.
		return obj("status", "200", "status_info", "Profile", "total_num_records", "" + all.size(),
				"offset", offset + pg.size(), "feed_list", rows, "ProfileInfo", profileInfo(owner, viewer));
	}

	/**
	 * buddies_status tells whether the owner follows the viewer, and follow_status_flag whether
	 * the viewer follows the owner. The ids are empty strings for the blank user.
	 */
	private Map<String, Object> profileInfo(User o, User viewer) {
		return obj("user_id", o == blank ? "" : "" + o.id, "user_name", o.name, "user_type", o.userType,
				"profile_image_url", photo(o), "description", o.description, "decoded_user_description", o.decodedDescription,
				"email_id", o.email, "buddies_status", s.follows(o.id, viewer.id) ? 1 : 0,
				"follow_status_flag", s.follows(viewer.id, o.id) ? 1 : 0, "friend_id", o == blank ? "" : "" + o.id,
				"follower_count", "" + s.followers(o.id).size(), "following_count", "" + s.following(o.id).size(),
				"bodyprofessional_request", o.professional);
	}

	// ================================================================ users and follows

	/** MyFollower (and the follower_list rows of FollowerFollowingResponse): flags relative to the viewer. */
	private Map<String, Object> follower(User u, User viewer) {
		// Here follow_status_flag is the string "1" or "0", while buddies_status is a number.
		return obj("buddies_status", s.follows(u.id, viewer.id) ? 1 : 0, "follow_status_flag", s.follows(viewer.id, u.id) ? "1" : "0",
				"friend_id", "" + u.id, "profile_image_url", photo(u), "user_name", u.name, "user_type", u.userType,
				"bodyprofessional_request", u.professional);
	}

	private Map<String, Object> userRow(User u) {
		return obj("user_id", "" + u.id, "user_name", u.name, "user_type", u.userType, "profile_image_url", photo(u),
				"bodyprofessional_request", u.professional);
	}

	/** InviteContactListResponse / invite list rows; follow_status_flag is a number here. */
	private Map<String, Object> inviteRow(User u, User viewer) {
		return obj("friend_id", "" + u.id, "user_type", u.userType, "profile_image_url", photo(u), "user_name", u.name,
				"email_id", u.email, "follow_status_flag", s.follows(viewer.id, u.id) ? 1 : 0,
				"buddies_status", s.follows(u.id, viewer.id) ? 1 : 0, "bodyprofessional_request", u.professional);
	}

	/**
	 * Builds at most max rows, in the order of ids; buddiesSummary passes 5 and the full lists
	 * pass no limit.
	 */
	private List<Map<String, Object>> followers(List<Integer> ids, User viewer, int max) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Integer id : ids)
			if (out.size() < max)
				out.add(follower(s.users.get(id), viewer));
		return out;
	}

	private Map<String, Object> followUnfollow(Request r) {
		User u = s.user(r.get("user_id")), f = s.user(r.get("friend_id"));
		String type = r.get("req_type");
		String status = "200", info;
		if (u == null || f == null) {
			status = "401";
			info = "Invalid User Id";
		} else if (u == f) {
			status = "401";
			info = "You cannot follow yourself";
		} else if (type.equals("follow")) {
			// The notification goes out only when the follow is new, so following twice notifies
			// once.
			if (!s.follows(u.id, f.id))
				s.notify(f.id, u.id, 1, "" + u.id, u.name + " started following you");
			s.follow(u.id, f.id, true);
			info = "Followed successfully";
		} else if (type.equals("unfollow")) {
			s.follow(u.id, f.id, false);
			info = "Unfollowed successfully";
		} else {
			status = "400";
			info = "Missing request type";
		}
		// The flags in Result are read after the change, so after a follow, follow_status_flag is
		// "1". Missing users fall back to the blank user.
		User ff = orBlank(f), uu = orBlank(u);
		return obj("status", status, "status_info", info, "Result", obj("buddies_status", s.follows(ff.id, uu.id) ? 1 : 0,
				"friend_id", r.get("friend_id"), "user_type", ff.userType, "profile_image_url", photo(ff), "user_name", ff.name,
				"follow_status_flag", s.follows(uu.id, ff.id) ? "1" : "0", "user_id", r.get("user_id")));
	}

	/**
	 * When self_id is sent, that user is the viewer whose follow flags fill the rows; otherwise
	 * the listed user is the viewer.
	 */
	private Map<String, Object> followerList(Request r) {
		User target = s.user(r.get("user_id"));
		User viewer = r.has("self_id") ? s.user(r.get("self_id")) : target;
		if (target == null || viewer == null)
			return obj("status", "401", "status_info", "Invalid User Id", "follower_count", "0", "following_count", "0",
					"TotalCount", "0", "follower_list", new ArrayList<Object>(), "following_list", new ArrayList<Object>());
		List<Integer> fr = s.followers(target.id), fg = s.following(target.id);
		// req_type only chooses which count goes into TotalCount; both lists are always sent in
		// full.
		boolean wantFollowing = r.get("req_type").equalsIgnoreCase("following");
		return obj("status", "200", "status_info", "List", "follower_count", "" + fr.size(), "following_count", "" + fg.size(),
				"TotalCount", "" + (wantFollowing ? fg.size() : fr.size()),
				"follower_list", followers(fr, viewer, Integer.MAX_VALUE), "following_list", followers(fg, viewer, Integer.MAX_VALUE));
	}

	private Map<String, Object> searchUser(Request r) {
		// Matches a case-insensitive substring of user names. An empty query matches nobody and
		// answers 400, as does a query with no match.
		String q = r.get("search_string").trim().toLowerCase();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (!q.isEmpty())
			for (User u : s.users.values())
				if (u.name.toLowerCase().contains(q))
					out.add(userRow(u));
		return obj("Status", out.isEmpty() ? "400" : "200", "StatusInfo", out.isEmpty() ? "No user found" : "Users", "Result", out);
	}

	/**
	 * Lists every user with the featured flag; the answer is 200 even when the list is empty.
	 */
	private Map<String, Object> featuredUser() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (User u : s.users.values())
			if (u.featured)
				out.add(userRow(u));
		return obj("Status", "200", "StatusInfo", "Featured users", "Result", out);
	}

	private Map<String, Object> emailList(Request r) {
		User u = s.user(r.get("user_id"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> rest = new ArrayList<Map<String, Object>>();
		if (u != null) {
			// Emails are deduplicated regardless of case, and the first spelling is the one kept.
			Set<String> seen = new LinkedHashSet<String>();
			for (String e : r.get("email_id").split(",")) {
				e = e.trim();
				if (e.isEmpty() || !seen.add(e.toLowerCase()))
					continue;
				User m = s.byEmail(e);
				// Unknown emails go to email_list, to be invited; known users other than the
				// caller go to list with their follow flags.
				if (m == null)
					rest.add(obj("email_id", e));
				else if (m != u)
					list.add(inviteRow(m, u));
			}
		}
		return obj("status", u == null ? "401" : "200", "status_info", u == null ? "Invalid User Id" : "Contacts",
				"flag", list.isEmpty() ? 0 : 1, "list", list, "email_list", rest);
	}

	private Map<String, Object> socialList(Request r, boolean fb) {
		User u = s.user(r.get("user_id"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (u != null)
			for (String id : r.get(fb ? "fb_id" : "twitter_id").split(",")) {
				User m = s.bySocial(fb, id);
				// Duplicates are found by comparing the built row maps, so a user reached twice
				// adds one row.
				if (m != null && m != u && !list.contains(inviteRow(m, u)))
					list.add(inviteRow(m, u));
			}
		return obj("status", u == null ? "401" : "200", "status_info", u == null ? "Invalid User Id" : "Friends",
				"flag", list.isEmpty() ? 0 : 1, "list", list);
	}

	private Map<String, Object> inviteEmail(Request r) {
		User u = s.user(r.get("user_id"));
		String email = r.get("email_id").trim();
		if (u == null || email.isEmpty())
			return obj("status", "400", "status_info", "Missing parameters");
		// Each non-empty address is stored as a pair of user id and address; this code only logs
		// the invitation.
		for (String e : email.split(","))
			if (!e.trim().isEmpty())
				s.emailInvites.add(new String[] { "" + u.id, e.trim() });
		BackendServer.log("invite_email_friend: " + u.email + " invites " + email);
		return obj("status", "200", "status_info", "Invitation sent");
	}

	// ================================================================ circles

	private Map<String, Object> circleRow(Circle c, String requestStatus) {
		return obj("circle_id", "" + c.id, "circle_name", c.name, "total_no_member", "" + s.memberCount(c),
				"user_id", "" + c.ownerId, "request_status", requestStatus, "decoded_circle", c.decodedName);
	}

	/** Invitations first ("0"), then circles owned or joined ("1"). */
	private List<Map<String, Object>> circleRows(User u) {
		// A circle the user belongs to goes to mine. A circle whose members map holds the user
		// without counting them as a member is a pending invitation.
		List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>(), mine = new ArrayList<Map<String, Object>>();
		for (Circle c : s.circles.values()) {
			if (s.isMember(c, u.id))
				mine.add(circleRow(c, "1"));
			else if (c.members.containsKey(u.id))
				pending.add(circleRow(c, "0"));
		}
		pending.addAll(mine);
		return pending;
	}

	private Map<String, Object> buddiesSummary(Request r) {
		User u = s.user(r.get("user_id"));
		if (u == null)
			return obj("status", "404", "StatusInfo", "Invalid User Id", "follower_count", "0", "following_count", "0",
					"circle_count", "0", "follower_list", new ArrayList<Object>(), "following_list", new ArrayList<Object>(),
					"circle_list", new ArrayList<Object>());
		// The counts cover all followers, followings and circles, but the lists are cut to five
		// people each and two circles.
		List<Integer> fr = s.followers(u.id), fg = s.following(u.id);
		List<Map<String, Object>> circles = circleRows(u);
		return obj("status", "200", "StatusInfo", "Buddies", "follower_count", "" + fr.size(), "following_count", "" + fg.size(),
				"circle_count", "" + circles.size(), "follower_list", followers(fr, u, 5), "following_list", followers(fg, u, 5),
				"circle_list", new ArrayList<Map<String, Object>>(circles.subList(0, Math.min(2, circles.size()))));
	}

	private Map<String, Object> allCircles(Request r) {
		User u = s.user(r.get("user_id"));
		// circle_list is empty for an unknown user; otherwise pending invitations come before
		// joined circles.
		return obj("status", u == null ? "401" : "200", "circle_list", u == null ? new ArrayList<Object>() : circleRows(u),
				"StatusInfo", u == null ? "Invalid User Id" : "Circles");
	}

	private Map<String, Object> filterScreen(Request r) {
		User u = s.user(r.get("user_id"));
		List<Map<String, Object>> circles = new ArrayList<Map<String, Object>>(), streams = new ArrayList<Map<String, Object>>();
		// Lists only circles the user belongs to. The three fixed streams, named from
		// Store.CATEGORIES 1 to 3, are sent even to an unknown user.
		if (u != null)
			for (Circle c : s.circles.values())
				if (s.isMember(c, u.id))
					circles.add(obj("circle_id", "" + c.id, "circle_name", c.name, "decoded_circle", c.decodedName, "user_id", "" + c.ownerId,
							"stream_id", "", "stream_name", ""));
		for (int i = 1; i <= 3; i++)
			streams.add(obj("circle_id", "", "circle_name", "", "decoded_circle", "", "user_id", "",
					"stream_id", "" + i, "stream_name", Store.CATEGORIES[i]));
		return obj("status", u == null ? "401" : "200", "status_info", u == null ? "Invalid User Id" : "Filters",
				"circle_list", circles, "stream_list", streams);
	}

	private Map<String, Object> createCircle(Request r) {
		User u = s.user(r.get("user_id"));
		String name = r.get("circle_name").trim();
		String status = "200", info = "Circle created";
		Circle c = null;
		if (u == null || name.isEmpty()) {
			status = "400";
			info = "Missing parameters";
		} else {
			// A name clash is checked only among this owner's circles, ignoring case and
			// surrounding spaces, so "Gym" clashes with " gym ".
			for (Circle x : s.circles.values())
				if (x.ownerId == u.id && x.name.trim().equalsIgnoreCase(name)) {
					status = "401";
					info = "Circle Name already exist";
				}
			if (status.equals("200")) {
				c = new Circle();
				// The id is the next number from the Store's counter, which advances here.
				c.id = s.nextCircle++;
				c.ownerId = u.id;
				c.name = name;
				c.decodedName = Store.b64Or(r.get("decoded_circle"), name);
				s.circles.put(c.id, c);
			}
		}
		// circle_id is 0 and circle_name is empty when nothing was created.
		return obj("status", status, "status_info", info, "circle_info",
				obj("circle_id", c == null ? 0 : c.id, "user_id", r.get("user_id"), "circle_name", c == null ? "" : c.name));
	}

	private Map<String, Object> buddyRow(User b, User viewer, int requestStatus) {
		return obj("friend_id", "" + b.id, "user_type", b.userType, "profile_image_url", photo(b), "user_name", b.name,
				"follow_status_flag", s.follows(viewer.id, b.id) ? 1 : 0, "buddies_status", s.follows(b.id, viewer.id) ? 1 : 0,
				"bodyprofessional_request", b.professional, "request_status", requestStatus);
	}

	/** The user's buddies (mutual follows); with a circle, its invitees and members too, marked 0/1/2. */
	private Map<String, Object> buddiesList(Request r, Circle c) {
		User u = s.user(r.get("user_id"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (u == null)
			return obj("status", "401", "status_info", "Invalid User Id", "list", list, "flag", 0);
		// Starts from mutual follows, in following order. With a circle, its invitees and members
		// are added and its owner is dropped.
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (Integer f : s.following(u.id))
			if (s.buddies(u.id, f))
				ids.add(f);
		if (c != null) {
			ids.addAll(c.members.keySet());
			ids.remove(c.ownerId);
		}
		for (Integer id : ids) {
			User b = s.users.get(id);
			int st = 0;
			// request_status is 2 for joined, 1 for invited but not yet joined, and 0 for a buddy
			// with no request.
			if (c != null && c.members.containsKey(id))
				st = c.members.get(id) ? 2 : 1;
			list.add(buddyRow(b, u, st));
		}
		return obj("status", list.isEmpty() ? "404" : "200", "status_info", list.isEmpty() ? "No buddies at this time" : "Buddies",
				"list", list, "flag", 0);
	}

	/**
	 * Answers like buddies_list, but with the circle's request marks added.
	 */
	private Map<String, Object> editBuddiesList(Request r) {
		Circle c = s.circle(r.get("circle_id"));
		if (c == null)
			return obj("status", "401", "status_info", "Invalid circle Id", "list", new ArrayList<Object>(), "flag", 0);
		return buddiesList(r, c);
	}

	private Map<String, Object> updateBuddies(Request r) {
		Circle c = s.circle(r.get("circle_id"));
		if (c == null)
			return obj("status", "500", "status_info", "Invalid circle Id");
		User owner = orBlank(s.users.get(c.ownerId));
		// Skips the owner, unknown ids and anyone already invited or joined, so resending the same
		// list sends no second invitation.
		for (Integer id : csv(r.get("buddy_id"))) {
			if (id == c.ownerId || !s.users.containsKey(id) || c.members.containsKey(id))
				continue;
			// false marks an open invitation until circleAnswer confirms it.
			c.members.put(id, false);
			s.notify(id, c.ownerId, 5, "" + c.id, owner.name + " invited you to join \"" + c.decodedName + "\" circle");
		}
		return obj("status", "200", "status_info", "Invitations sent");
	}

	private Map<String, Object> circleUsers(Request r) {
		Circle c = s.circle(r.get("circle_id"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (c == null)
			return obj("status", "401", "circle_admin", 0, "status_info", "Invalid circle Id", "buddy_list", list);
		List<Integer> ids = new ArrayList<Integer>();
		// Lists the owner first, then joined members; open invitations are left out.
		ids.add(c.ownerId);
		for (Map.Entry<Integer, Boolean> e : c.members.entrySet())
			if (e.getValue())
				ids.add(e.getKey());
		for (Integer id : ids) {
			User b = s.users.get(id);
			if (b != null)
				list.add(obj("buddy_id", "" + b.id, "user_name", b.name, "profile_image", photo(b), "admin", id == c.ownerId ? "1" : "0",
						"buddy_type", b.userType, "bodyprofessional_request", b.professional));
		}
		// circle_admin compares the trimmed user_id text with the owner id, so "07" does not match
		// owner 7.
		return obj("status", "200", "circle_admin", r.get("user_id").trim().equals("" + c.ownerId) ? 1 : 0,
				"status_info", "Circle members", "buddy_list", list);
	}

	private Map<String, Object> deleteBuddies(Request r) {
		Circle c = s.circle(r.get("circle_id"));
		if (c == null)
			return obj("status", "500", "status_info", "Invalid circle Id");
		// Removes invitations and memberships alike. The circle is also renamed when a non-empty
		// circle_name comes with the request.
		for (Integer id : csv(r.get("buddy_id")))
			c.members.remove(id);
		String name = r.get("circle_name").trim();
		if (!name.isEmpty()) {
			c.name = name;
			c.decodedName = Store.b64Or(r.get("decoded_circle"), name);
		}
		return obj("status", "200", "status_info", "Circle updated");
	}

	private Map<String, Object> deleteCircle(Request r) {
		Circle c = s.circle(r.get("circle_id"));
		if (c == null)
			return obj("Status", "404", "StatusInfo", "Invalid circle Id", "circle_id", r.get("circle_id"));
		s.deleteCircle(c);
		return obj("Status", "200", "StatusInfo", "Circle deleted", "circle_id", "" + c.id);
	}

	private Map<String, Object> circleAnswer(Request r, boolean confirm) {
		Circle c = s.circle(r.get("circle_id"));
		User u = s.user(r.get("user_id"));
		// Only a user present in the members map can answer. Confirming marks them joined, and
		// cancelling removes the entry, even for someone who had already joined.
		if (c == null || u == null || !c.members.containsKey(u.id))
			return obj("Status", "400", "StatusInfo", "No such circle request");
		if (confirm)
			c.members.put(u.id, true);
		else
			c.members.remove(u.id);
		return obj("Status", "200", "StatusInfo", confirm ? "Circle request confirmed" : "Circle request cancelled");
	}

	// ================================================================ posts and feeds

	/** The fields every post row shares (POSTCORE). */
	private Map<String, Object> core(Entry e, User viewer) {
		Post p = e.post;
		User a = orBlank(s.users.get(p.userId));
		// comment_status is 1 when the viewer wrote any comment on the post.
		boolean commented = false;
		for (Comment c : p.comments)
			commented |= c.userId == viewer.id;
		// time_diff uses the row's time, so a restream row shows the age of the restream.
		// restream_status tells whether the viewer restreamed the post, whatever this row is.
		return obj("user_id", "" + a.id, "user_name", a.name, "user_type", a.userType, "profile_image", photo(a),
				"post_id", "" + p.id, "time_diff", ago(e.time), "comment_count", "" + p.comments.size(),
				"description", p.description, "decoded_description", p.decodedDescription,
				"like_count", "" + p.likes.size(), "like_status", p.likes.containsKey(viewer.id) ? "1" : "0",
				"restream_id", e.by == null ? "" : "" + e.by.id, "restream", e.by == null ? "0" : "1",
				"restream_status", p.restreams.containsKey(viewer.id) ? "1" : "0", "restream_author", e.by == null ? "" : e.by.name,
				"post_image_url", p.image == null ? "" : server.fileUrl(p.image),
				"post_video_url", p.videoFile == null ? "" : server.fileUrl(p.videoFile),
				"video_thumb", p.video ? server.fileUrl(p.thumb) : "", "comment_status", commented ? "1" : "0",
				"post_category", Store.CATEGORIES[p.category], "video_flag", p.video ? 1 : 0);
	}

	private Map<String, Object> createFeed(Request r) {
		User u = s.user(r.get("user_id"));
		// A value that is not a number counts as 0, which fails the stream check for category_id
		// and means no circle for circle_id.
		int cat = num(r.get("category_id"), 0), circleId = num(r.get("circle_id"), 0);
		if (u == null)
			return obj("status", "404", "status_info", "Invalid User Id");
		if (cat < 1 || cat > 3)
			return obj("status", "404", "status_info", "Please choose a stream");
		Circle c = s.circles.get(circleId);
		// Posting into a circle needs membership; circle 0 posts publicly.
		if (circleId != 0 && (c == null || !s.isMember(c, u.id)))
			return obj("status", "404", "status_info", "Invalid circle Id");
		boolean video = r.get("video_flag").trim().equals("1");
		Request.Part f = r.files.containsKey("image_name") ? r.files.get("image_name") : r.anyFile();
		// An empty upload counts as none, so a video post with an empty file is refused.
		if (f != null && f.data.length == 0)
			f = null;
		if (video && f == null)
			return obj("status", "404", "status_info", "No video received");
		Post p = new Post();
		p.id = s.nextPost++;
		p.userId = u.id;
		p.category = cat;
		p.circleId = circleId;
		p.description = r.get("post_description");
		p.decodedDescription = Store.b64Or(r.get("decoded_description"), p.description);
		p.video = video;
		p.videoMode = r.has("video_mode") ? r.get("video_mode") : "0";
		// Videos are stored as 3gp with a fixed thumbnail name. Images are stored as jpg, with
		// width and height read from the bytes by Store.imageSize. A post without a file stores
		// neither.
		if (video) {
			p.videoFile = s.putFile("video" + p.id, f, "3gp");
			p.thumb = "video_thumb.png";
		} else if (f != null) {
			p.image = s.putFile("post" + p.id, f, "jpg");
			int[] wh = Store.imageSize(f.data);
			p.width = wh[0];
			p.height = wh[1];
		}
		s.posts.put(p.id, p);
		if (c != null) {
			List<Integer> members = new ArrayList<Integer>(c.members.keySet());
			members.add(c.ownerId);
			// The owner is added to the invitees and members, and only those isMember accepts are
			// notified, so open invitations get nothing.
			for (Integer m : members)
				if (s.isMember(c, m))
					s.notify(m, u.id, 6, "" + p.id, u.name + " shared a post in \"" + c.decodedName + "\" circle");
		}
		return obj("status", "200", "status_info", "Post added successfully");
	}

	/**
	 * Keeps every key of the feed answer present, on errors too.
	 */
	private Map<String, Object> feedResponse(String status, String info, int offset, int total, int unread, List<Map<String, Object>> rows) {
		return obj("status", status, "status_info", info, "offset", "" + offset, "feed_list", rows,
				"total_num_records", "" + total, "new_notification_status", unread);
	}

	private Map<String, Object> fetchFeed(Request r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Integer g = gate(r);
		if (g != null)
			return feedResponse("" + g, gateText(g), 0, 0, 0, rows);
		User v = s.user(r.get("user_id"));
		if (v == null)
			return feedResponse("401", "Invalid User Id", 0, 0, 0, rows);
		int cat = num(r.get("category_id"), 0), offset = num(r.get("offset"), 0);
		List<Entry> all = new ArrayList<Entry>();
		// Chooses among three feeds: a circle's posts when circle_id is sent, the featured or
		// global feed when either key is present, and the home feed otherwise.
		if (!r.get("circle_id").trim().isEmpty()) {
			Circle c = s.circle(r.get("circle_id"));
			// A deleted circle or a lost membership gives 403, which still carries the unread
			// count.
			if (c == null || !s.isMember(c, v.id))
				return feedResponse("403", "This circle is no longer available", 0, 0, s.unread(v.id), rows);
			for (Post p : s.posts.values())
				if (p.circleId == c.id)
					all.add(new Entry(p, null, p.created));
		} else if (r.has("featured_user") || r.has("global_feed")) {
			// The featured feed is the global one narrowed to posts whose author is featured.
			boolean featured = r.has("featured_user");
			for (Post p : s.posts.values())
				if (s.globallyVisible(p, v.id) && (!featured || orBlank(s.users.get(p.userId)).featured))
					all.add(new Entry(p, null, p.created));
		} else {
			// The home feed holds public posts by the viewer or by users they follow, plus
			// restreams by the viewer or by followed users. Each post appears once, as its newest
			// candidate.
			Map<Integer, Entry> newest = new LinkedHashMap<Integer, Entry>();
			for (Post p : s.posts.values()) {
				if (p.circleId != 0)
					continue;
				List<Entry> cand = new ArrayList<Entry>();
				if (p.userId == v.id || s.follows(v.id, p.userId))
					cand.add(new Entry(p, null, p.created));
				for (Map.Entry<Integer, Long> rs : p.restreams.entrySet())
					if (rs.getKey() == v.id || s.follows(v.id, rs.getKey()))
						cand.add(new Entry(p, s.users.get(rs.getKey()), rs.getValue()));
				// <= lets a later candidate win a tie. The original is added before its restreams,
				// so a restream at the same millisecond as the post shows as a restream.
				for (Entry e : cand)
					if (!newest.containsKey(p.id) || newest.get(p.id).time <= e.time)
						newest.put(p.id, e);
			}
			all.addAll(newest.values());
		}
		// A category outside 1 to 3, including the default 0, keeps every stream.
		if (cat >= 1 && cat <= 3)
			all.removeIf(e -> e.post.category != cat);
		all.sort(Comparator.comparingLong((Entry e) -> e.time).thenComparingInt(e -> e.post.id).reversed());
		List<Entry> pg = page(all, offset);
		for (Entry e : pg) {
			Map<String, Object> m = core(e, v);
			m.put("bodyprofessional_request", orBlank(s.users.get(e.post.userId)).professional);
			m.put("image_width", e.post.width);
			m.put("image_height", e.post.height);
			rows.add(m);
		}
		// Every page carries the unread count, and offset is where the next page starts.
		return feedResponse("200", all.isEmpty() ? "No feeds at this time." : "Feeds", offset + pg.size(), all.size(), s.unread(v.id), rows);
	}

	private Map<String, Object> deleteFeed(Request r) {
		Post p = s.post(r.get("post_id"));
		String status = "200", info = "Post deleted";
		if (p == null) {
			status = "404";
			info = "Post not found";
		} else if (!r.get("user_id").trim().equals("" + p.userId)) {
			status = "401";
			info = "You can delete only your own posts";
		} else {
			s.deletePost(p);
		}
		return obj("status", status, "post_id", r.get("post_id"), "status_info", info);
	}

	private Map<String, Object> restream(Request r) {
		Post p = s.post(r.get("post_id"));
		User u = s.user(r.get("user_id"));
		String status = "200", info = "Restreamed successfully";
		if (p == null || u == null) {
			status = "401";
			info = "Invalid post or user";
		} else if (p.userId == u.id || p.circleId != 0) {
			status = "401";
			info = "This post cannot be restreamed";
		} else if (!p.restreams.containsKey(u.id)) {
			p.restreams.put(u.id, System.currentTimeMillis());
			s.notify(p.userId, u.id, 4, "" + p.id, u.name + " restreamed your post");
		}
		return obj("post_id", r.get("post_id"), "status", status, "status_info", info);
	}

	private Map<String, Object> undoRestream(Request r) {
		Post p = s.post(r.get("post_id"));
		User u = s.user(r.get("user_id"));
		// remove returns null when the user had no restream, which gives 404.
		if (p == null || u == null || p.restreams.remove(u.id) == null)
			return obj("status", "404", "status_info", "Restream not found");
		return obj("status", "200", "status_info", "Restream removed");
	}

	private Map<String, Object> flag(Request r) {
		Post p = s.post(r.get("post_id"));
		User u = s.user(r.get("user_id"));
		if (p == null || u == null)
			return obj("status", "404", "status_info", "Post not found");
		// Records the user as flagging the post; commentLike reports this back as flag_status.
		p.flags.add(u.id);
		return obj("status", "200", "status_info", "Post flagged");
	}

	// ================================================================ likes and comments

	private List<Map<String, Object>> tagged(Comment c) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// Tagged ids whose user no longer exists are left out.
		for (Integer id : c.tagged)
			if (s.users.containsKey(id))
				out.add(obj("user_id", "" + id, "user_name", s.users.get(id).name));
		return out;
	}

	private Map<String, Object> commentRow(Comment c) {
		User a = orBlank(s.users.get(c.userId));
		return obj("user_id", "" + c.userId, "user_name", a.name, "user_type", a.userType, "profile_image_url", photo(a),
				"time_diff", ago(c.created), "comment_id", "" + c.id, "comment_message", c.message, "tagged_user", tagged(c),
				"decoded_message", c.decodedMessage, "bodyprofessional_request", a.professional);
	}

	private Map<String, Object> commentResult(Comment c, Post p) {
		// Without a comment, every key is still present and filled with empties; error answers and
		// post details use this form.
		Map<String, Object> m = c == null
				? obj("user_id", "", "user_name", "", "user_type", "", "profile_image_url", photo(blank), "time_diff", "",
						"comment_id", "", "comment_message", "", "tagged_user", new ArrayList<Object>(), "decoded_message", "",
						"bodyprofessional_request", "0")
				: commentRow(c);
		m.put("comment_count", p == null ? "0" : "" + p.comments.size());
		m.put("post_id", p == null ? "" : "" + p.id);
		return m;
	}

	private Map<String, Object> commentsResponse(String status, String info, List<Map<String, Object>> feed,
			List<Map<String, Object>> list, Map<String, Object> result) {
		return obj("status", status, "status_info", info, "feed_list", feed, "list", list, "Result", result);
	}

	private Map<String, Object> submitData(Request r) {
		// req_type chooses between comment, like and unlike. A comment gets the comments answer
		// shape, and likes get the like answer shape.
		String type = r.get("req_type");
		Post p = s.post(r.get("post_id"));
		User u = s.user(r.get("user_id"));
		if (type.equals("comment")) {
			List<Map<String, Object>> none = new ArrayList<Map<String, Object>>();
			if (p == null || u == null)
				return commentsResponse("401", "Please try again", none, none, commentResult(null, p));
			String msg = r.get("comment_message");
			// A comment needs either a non-blank message or a non-empty decoded_message.
			if (msg.trim().isEmpty() && r.get("decoded_message").isEmpty())
				return commentsResponse("500", "Please enter a comment", none, none, commentResult(null, p));
			Comment c = new Comment();
			c.id = s.nextComment++;
			c.userId = u.id;
			c.message = msg;
			c.decodedMessage = Store.b64Or(r.get("decoded_message"), msg);
			// Tagged ids are parsed like buddy ids and cut down to existing users. The post author
			// is notified with type 3, and each tagged user with type 7.
			c.tagged = csv(r.get("tagged_user_id"));
			c.tagged.removeIf(id -> !s.users.containsKey(id));
			p.comments.add(c);
			s.notify(p.userId, u.id, 3, "" + p.id, u.name + " commented on your post");
			for (Integer t : c.tagged)
				s.notify(t, u.id, 7, "" + p.id, u.name + " mentioned you in a comment on a post");
			return commentsResponse("200", "Comment added", none, none, commentResult(c, p));
		}
		boolean like = type.equals("like");
		if (!like && !type.equals("unlike"))
			return likeResponse("400", "Missing request type", 0, r, p);
		if (p == null || u == null)
			return likeResponse("401", "Invalid post or user", 0, r, p);
		Integer likeId = p.likes.get(u.id);
		// Like and unlike do nothing when repeated. Liking twice keeps the first like id and
		// notifies once; unliking without a like changes nothing; both answer 200.
		if (like && likeId == null) {
			likeId = s.nextLike++;
			p.likes.put(u.id, likeId);
			s.notify(p.userId, u.id, 2, "" + p.id, u.name + " liked your post");
		} else if (!like && likeId != null) {
			p.likes.remove(u.id);
		}
		// like_id is the kept id after a like, the removed id after an unlike, and 0 when there
		// was none.
		return likeResponse("200", like ? "Liked" : "Unliked", likeId == null ? 0 : likeId, r, p);
	}

	private Map<String, Object> likeResponse(String status, String info, int likeId, Request r, Post p) {
		// like_status is read for user_id as sent; an unparsable id gives -1 and therefore "0".
		int viewer = num(r.get("user_id"), -1);
		return obj("status", status, "status_info", info, "Result", obj("like_id", likeId, "post_id", r.get("post_id"),
				"user_id", r.get("user_id"), "like_status", p != null && p.likes.containsKey(viewer) ? "1" : "0",
				"like_count", p == null ? "0" : "" + p.likes.size()));
	}

	private Map<String, Object> commentLike(Request r) {
		Post p = s.post(r.get("post_id"));
		User u = s.user(r.get("user_id"));
		List<Map<String, Object>> feed = new ArrayList<Map<String, Object>>(), list = new ArrayList<Map<String, Object>>();
		// The 401 check for an unknown user comes before the 402 check for a missing post.
		if (u == null)
			return commentsResponse("401", "Please try again", feed, list, commentResult(null, null));
		if (p == null)
			return commentsResponse("402", "This post has been deleted", feed, list, commentResult(null, null));
		// Post details always use the post's creation time and no restream, whichever row the
		// client came from.
		Map<String, Object> d = core(new Entry(p, null, p.created), u);
		d.put("flag_status", p.flags.contains(u.id) ? "1" : "0");
		d.put("cicle_flag", p.circleId != 0 ? 1 : 0);
		d.put("bodyprofessional_request", orBlank(s.users.get(p.userId)).professional);
		feed.add(d);
		for (Comment c : p.comments)
			list.add(commentRow(c));
		return commentsResponse("200", "Post details", feed, list, commentResult(null, p));
	}

	// ================================================================ notifications

	private Map<String, Object> notifications(Request r) {
		User u = s.user(r.get("user_id"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (u == null)
			return obj("status", "401", "statusInfo", "Invalid User Id", "offset", "0", "total_num_records", "0", "messageInfo", rows);
		List<Notification> mine = new ArrayList<Notification>();
		// Inserting at the front reverses the store's order, so the notification added last comes
		// first.
		for (Notification n : s.notifications)
			if (n.recipient == u.id)
				mine.add(0, n);
		int offset = num(r.get("offset"), 0);
		List<Notification> pg = page(mine, offset);
		for (Notification n : pg) {
			User from = orBlank(s.users.get(n.senderId));
			rows.add(obj("message_id", "" + n.id, "message_type", "" + n.type, "sender_id", "" + n.senderId,
					"sender_photo", photo(from), "notification_message", n.text, "date_created", ago(n.created),
					"required_id", n.requiredId, "sender_name", from.name));
		}
		// All of the user's notifications are marked read, not only the page that was sent.
		for (Notification n : mine)
			n.read = true;
		// Answers 400 when the user has no notifications at all. This endpoint uses its own key
		// names, statusInfo and messageInfo.
		return obj("status", mine.isEmpty() ? "400" : "200", "statusInfo", mine.isEmpty() ? "You have no notifications" : "Notifications",
				"offset", "" + (offset + pg.size()), "total_num_records", "" + mine.size(), "messageInfo", rows);
	}
}
