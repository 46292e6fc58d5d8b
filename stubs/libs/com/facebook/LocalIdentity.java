/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook): the local identity behind the sign-in stand-in.
 * Not part of the SDK; a plain stand-in read from Java system properties instead of Facebook's
 * servers:
 *   facebook.user.id      the signed-in user's id (default 100000000000001)
 *   facebook.user.name    the user's name (default "Local Facebook User")
 *   facebook.user.email   the user's email; unset or "" = no email granted
 *   facebook.friends      "uid:Name;*uid2:Name2" - the user's friends; a "*" before the uid marks a
 *                         friend who uses this app (the stand-in cannot know that by itself)
 *   facebook.consent      "allow" (default) or "cancel": a login ends as cancelled by the user
 *   facebook.picture.url  picture address of a friend, "{uid}" is replaced by the friend's id
 *                         (default: ${bodystream.server}/facebook/picture/{uid})
 */
public final class LocalIdentity {

	/** One entry of facebook.friends. */
	public static final class Friend {
		public final long uid;
		public final String name;
		public final boolean appUser;

		Friend(long uid, String name, boolean appUser) {
			this.uid = uid;
			this.name = name;
			this.appUser = appUser;
		}
	}

	private LocalIdentity() {
	}

	public static String userId() {
		return System.getProperty("facebook.user.id", "100000000000001");
	}

	public static String userName() {
		return System.getProperty("facebook.user.name", "Local Facebook User");
	}

	/** The email, or null when none is set. */
	public static String userEmail() {
		String email = System.getProperty("facebook.user.email", "");
		return email.trim().length() == 0 ? null : email.trim();
	}

	/** False when facebook.consent is "cancel": the user backs out of every login. */
	public static boolean consentGiven() {
		return !"cancel".equalsIgnoreCase(System.getProperty("facebook.consent", "allow").trim());
	}

	public static String pictureUrl(long uid) {
		String template = System.getProperty("facebook.picture.url",
				System.getProperty("bodystream.server", "http://127.0.0.1") + "/facebook/picture/{uid}");
		return template.replace("{uid}", String.valueOf(uid));
	}

	/** The friends listed in facebook.friends; entries that do not parse are skipped. */
	public static List<Friend> friends() {
		List<Friend> friends = new ArrayList<Friend>();
		for (String entry : System.getProperty("facebook.friends", "").split(";")) {
			int colon = entry.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String uid = entry.substring(0, colon).trim();
			boolean appUser = uid.startsWith("*");
			if (appUser) {
				uid = uid.substring(1).trim();
			}
			try {
				friends.add(new Friend(Long.parseLong(uid), entry.substring(colon + 1).trim(), appUser));
			} catch (NumberFormatException e) {
				// not a numeric id: skipped
			}
		}
		return friends;
	}
}
