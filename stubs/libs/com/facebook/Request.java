/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.Request): a plain stand-in that answers the Graph
 * requests the app makes from the local identity (LocalIdentity) instead of Facebook's servers:
 * "me", the FQL friend queries on "/fql" and the video upload. Every request needs an open
 * Session; the answer reaches the callback on the main looper, as the SDK delivers it.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final String ME = "me";
	private static final String VIDEO_UPLOAD = "me/videos";

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private GraphUserCallback graphUserCallback;
	private File upload;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, ME, null, HttpMethod.GET, null);
		request.graphUserCallback = callback;
		return request;
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		if (file == null || !file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		Request request = new Request(session, VIDEO_UPLOAD, null, HttpMethod.POST, callback);
		request.upload = file;
		return request;
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(final Request... requests) {
		onMainLooper(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					request.deliver(request.answer());
				}
			}
		});
	}

	private void deliver(Response response) {
		if (graphUserCallback != null) {
			GraphUser user = response.getError() == null ? (GraphUser) response.getGraphObject() : null;
			graphUserCallback.onCompleted(user, response);
		} else if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return error("An active access token must be used to query information about the current user.");
		}
		try {
			String path = graphPath == null ? "" : graphPath.replaceFirst("^/", "");
			if (ME.equals(path) && httpMethod == HttpMethod.GET) {
				return new Response(new JsonGraphObject(me()), null);
			}
			if ("fql".equals(path) && httpMethod == HttpMethod.GET) {
				return fql(parameters.getString("q"));
			}
			if (VIDEO_UPLOAD.equals(path) && upload != null) {
				return uploadVideo();
			}
			return error("Unknown path components: /" + path);
		} catch (JSONException e) {
			return error(e.getMessage());
		}
	}

	private static JSONObject me() throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", LocalIdentity.userId());
		user.put("name", LocalIdentity.userName());
		user.put("link", "https://www.facebook.com/" + LocalIdentity.userId());
		if (LocalIdentity.userEmail() != null) {
			user.put("email", LocalIdentity.userEmail());
		}
		return user;
	}

	/**
	 * The friend queries: "SELECT uid, name, pic_square FROM user WHERE is_app_user=1|0 AND uid IN
	 * (SELECT uid2 FROM friend WHERE uid1 = me()) ORDER BY first_name". Friends come from
	 * facebook.friends, app users being those marked "*" there.
	 */
	private static Response fql(String query) throws JSONException {
		if (query == null) {
			return error("(#601) Parser error: the q parameter is missing.");
		}
		String q = query.replaceAll("\\s+", " ").toLowerCase();
		if (!q.contains("from user") || !q.contains("from friend where uid1 = me()")) {
			return error("(#601) The stand-in answers only queries on the user's friends.");
		}
		Boolean appUsers = null;
		if (q.contains("is_app_user=1") || q.contains("is_app_user = 1")) {
			appUsers = Boolean.TRUE;
		} else if (q.contains("is_app_user=0") || q.contains("is_app_user = 0")) {
			appUsers = Boolean.FALSE;
		}
		List<LocalIdentity.Friend> friends = new ArrayList<LocalIdentity.Friend>();
		for (LocalIdentity.Friend friend : LocalIdentity.friends()) {
			if (appUsers == null || appUsers.booleanValue() == friend.appUser) {
				friends.add(friend);
			}
		}
		if (q.contains("order by first_name")) {
			Collections.sort(friends, new Comparator<LocalIdentity.Friend>() {
				@Override
				public int compare(LocalIdentity.Friend a, LocalIdentity.Friend b) {
					return a.name.compareToIgnoreCase(b.name);
				}
			});
		}
		JSONArray data = new JSONArray();
		for (LocalIdentity.Friend friend : friends) {
			JSONObject row = new JSONObject();
			row.put("uid", friend.uid);
			row.put("name", friend.name);
			row.put("pic_square", LocalIdentity.pictureUrl(friend.uid));
			data.put(row);
		}
		JSONObject result = new JSONObject();
		result.put("data", data);
		return new Response(new JsonGraphObject(result), null);
	}

	private Response uploadVideo() throws JSONException {
		List<String> granted = session.getPermissions();
		if (!granted.contains("video_upload") && !granted.contains("publish_actions")) {
			return error("(#200) The user hasn't authorized the application to upload videos.");
		}
		if (!upload.isFile() || !upload.canRead()) {
			return error("The video file " + upload + " can no longer be read.");
		}
		JSONObject result = new JSONObject();
		result.put("id", LocalIdentity.userId() + "_" + UUID.randomUUID().toString().replace("-", ""));
		return new Response(new JsonGraphObject(result), null);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + "}";
	}

	/** Runs the work on the main looper later, where the SDK delivers its results. */
	private static void onMainLooper(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}
}
