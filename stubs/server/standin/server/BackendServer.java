/*
	Stand-in of the app's REST server (and of the Twitter endpoints it reaches), in-memory, for tests and the start.
	Class Name               :: BackendServer
	Description              :: JDK-only HTTP server (com.sun.net.httpserver) on 127.0.0.1. Starts with no users.

	Start:  javac -d /tmp/standin $(find stubs/server -name '*.java') && java -cp /tmp/standin standin.server.BackendServer 8080
	        In tests: BackendServer s = BackendServer.start(0); System.setProperty("bodystream.server", s.url()); ... s.stop();

	Paths (every API answer is HTTP 200 + JSON; errors only through the JSON status):
	  POST /bodystream_app/index.php/api_1_5/<endpoint>   every endpoint of WebserviceBuilder (form-urlencoded; a trailing
	       "/" is accepted), plus:
	         feed/create_feed      multipart: user_id, category_id, post_description, decoded_description, circle_id,
	                               video_flag, video_mode + file part "image_name" (image, or video when video_flag=1;
	                               optional for a text post) -> {status:"200", status_info}
	         user/upload_image     multipart: user_id + file part "image_name" -> sets the profile photo,
	                               {status:200, status_info, profile_image:"<absolute url>"}
	         user/update_profile   also accepts multipart with a file part (any name) to set the photo
	         device/register       user_id, reg_id, device_id -> stores the push id of the user, {status:"200", status_info}
	         device/unregister     reg_id -> {status:"200"|"400", status_info}
	  GET  /files/<name>          uploaded files (Range support for video); default_avatar.png, video_thumb.png, icon.png
	  GET  /short?url=<long>      plain-text short URL <base>/s/<code>;  GET /s/<code> -> 302 to the long URL
	  GET  /bodystream_app/index.php/video/?post_id=N and /app/index.php/video/?post_id=N -> small HTML share page
	  GET  /legal/terms.html, /legal/privacy.html -> small HTML pages
	  /twitter/...                Twitter stand-in (see TwitterStandIn)

	Settings (system properties, read at start; the setters change them at run time):
	  standin.minVersion   lowest accepted app version; a request with a lower "version" field gets status 500 (off by default)
	  standin.maintenance  "true": requests carrying a "version" field get status 502 (off by default)
	  standin.publicUrl    base of the absolute file/share URLs handed out (default url(), e.g. http://10.0.2.2:8080 for an emulator)
	  standin.log          "true": one log line per request
	  setDown(true)        (no property) every API request gets HTTP 503, as a server that keeps failing; downCount()
	                       tells how many were refused
	  standin.twitter.*    see TwitterStandIn
*/
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.server.Store.Circle;
import standin.server.Store.Post;
import standin.server.Store.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

	static final String API = "/bodystream_app/index.php/api_1_5/";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store = new Store();
	private final Api api;
	private final TwitterStandIn twitter;
	private final Map<String, String> shortToLong = new HashMap<String, String>();
	private final Map<String, String> longToShort = new HashMap<String, String>();
	private volatile String minVersion = System.getProperty("standin.minVersion", "");
	private volatile boolean maintenance = Boolean.getBoolean("standin.maintenance");
	private volatile boolean down;
	private final java.util.concurrent.atomic.AtomicInteger downCount = new java.util.concurrent.atomic.AtomicInteger();
	private String publicUrl;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		api = new Api(store, this);
		twitter = new TwitterStandIn(this);
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = a free port). */
	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(port);
			s.http.start();
			s.publicUrl = System.getProperty("standin.publicUrl", s.url());
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
		}
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in running at " + s.url() + "  (app: -Dbodystream.server=" + s.url() + ")");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ================================================================ settings

	public void setMinVersion(String version) {
		minVersion = version == null ? "" : version;
	}

	public String minVersion() {
		return minVersion;
	}

	public void setMaintenance(boolean on) {
		maintenance = on;
	}

	public boolean maintenance() {
		return maintenance;
	}

	public void setDown(boolean on) {
		down = on;
	}

	/** How many API requests were refused with 503 while down. */
	public int downCount() {
		return downCount.get();
	}

	/** The Twitter stand-in's users, friends and tweets. */
	public TwitterStandIn twitter() {
		return twitter;
	}

	// ================================================================ state for tests and the start

	/** Creates an account as the sign-up would, with the given user_type ("1" = profile not yet completed). */
	public int createUser(String email, String name, String password, String userType) {
		synchronized (store) {
			User u = store.createUser(email, name, password);
			u.userType = userType;
			return u.id;
		}
	}

	/** The id of the account with this e-mail (case-insensitive), or -1. */
	public int userId(String email) {
		synchronized (store) {
			User u = store.byEmail(email);
			return u == null ? -1 : u.id;
		}
	}

	/**
	 * A field of a user, by its API name: email_id, user_name, password, user_type, description,
	 * decoded_user_description, profile_image_url, bodyprofessional_request, featured, fb_id, twitter_id, gym,
	 * kitchen, mirror. Null for an unknown user.
	 */
	public String userField(int userId, String field) {
		synchronized (store) {
			User u = store.users.get(userId);
			if (u == null)
				return null;
			switch (field) {
			case "email_id": return u.email;
			case "user_name": return u.name;
			case "password": return u.password;
			case "user_type": return u.userType;
			case "description": return u.description;
			case "decoded_user_description": return u.decodedDescription;
			case "profile_image_url": return fileUrl(u.photo != null ? u.photo : "default_avatar.png");
			case "bodyprofessional_request": return u.professional;
			case "featured": return "" + u.featured;
			case "fb_id": return u.fbId;
			case "twitter_id": return u.twitterId;
			case "gym": return u.privacy[1];
			case "kitchen": return u.privacy[2];
			case "mirror": return u.privacy[3];
			default: throw new IllegalArgumentException("unknown user field " + field);
			}
		}
	}

	/** Sets featured ("true"/"false"), bodyprofessional_request, user_type, fb_id, twitter_id, gym, kitchen or mirror. */
	public void setUserField(int userId, String field, String value) {
		synchronized (store) {
			User u = store.users.get(userId);
			switch (field) {
			case "featured": u.featured = Boolean.parseBoolean(value); break;
			case "bodyprofessional_request": u.professional = value; break;
			case "user_type": u.userType = value; break;
			case "fb_id": u.fbId = Store.normSocial(value); break;
			case "twitter_id": u.twitterId = Store.normSocial(value); break;
			case "gym": u.privacy[1] = value; break;
			case "kitchen": u.privacy[2] = value; break;
			case "mirror": u.privacy[3] = value; break;
			default: throw new IllegalArgumentException("unknown user field " + field);
			}
		}
	}

	/** follower starts following followee (no notification). */
	public void follow(int follower, int followee) {
		synchronized (store) {
			store.follow(follower, followee, true);
		}
	}

	public boolean isFollowing(int follower, int followee) {
		synchronized (store) {
			return store.follows(follower, followee);
		}
	}

	/** A text post (no picture) in category 1..3, outside any circle; returns its id. */
	public int createPost(int userId, int categoryId, String description) {
		synchronized (store) {
			Post p = new Post();
			p.id = store.nextPost++;
			p.userId = userId;
			p.category = categoryId;
			p.description = description;
			p.decodedDescription = Store.b64Or(null, description);
			store.posts.put(p.id, p);
			return p.id;
		}
	}

	/** Ids of the stored posts, oldest first; userId 0 = all users. */
	public List<Integer> postIds(int userId) {
		synchronized (store) {
			List<Integer> out = new ArrayList<Integer>();
			for (Post p : store.posts.values())
				if (userId == 0 || p.userId == userId)
					out.add(p.id);
			return out;
		}
	}

	/**
	 * A field of a post: user_id, category_id, circle_id, description, decoded_description, video_flag, video_mode,
	 * post_image_url, post_video_url, image_width, image_height, like_count, comment_count, restream_count, flag_count,
	 * last_comment (its comment_message). Null when the post does not exist (e.g. deleted).
	 */
	public String postField(int postId, String field) {
		synchronized (store) {
			Post p = store.posts.get(postId);
			if (p == null)
				return null;
			switch (field) {
			case "user_id": return "" + p.userId;
			case "category_id": return "" + p.category;
			case "circle_id": return "" + p.circleId;
			case "description": return p.description;
			case "decoded_description": return p.decodedDescription;
			case "video_flag": return p.video ? "1" : "0";
			case "video_mode": return p.videoMode;
			case "post_image_url": return p.image == null ? "" : fileUrl(p.image);
			case "post_video_url": return p.videoFile == null ? "" : fileUrl(p.videoFile);
			case "image_width": return "" + p.width;
			case "image_height": return "" + p.height;
			case "like_count": return "" + p.likes.size();
			case "comment_count": return "" + p.comments.size();
			case "restream_count": return "" + p.restreams.size();
			case "flag_count": return "" + p.flags.size();
			case "last_comment": return p.comments.isEmpty() ? "" : p.comments.get(p.comments.size() - 1).message;
			default: throw new IllegalArgumentException("unknown post field " + field);
			}
		}
	}

	/** A circle owned by ownerId; returns its id. */
	public int createCircle(int ownerId, String name) {
		synchronized (store) {
			Circle c = new Circle();
			c.id = store.nextCircle++;
			c.ownerId = ownerId;
			c.name = name;
			c.decodedName = Store.b64Or(null, name);
			store.circles.put(c.id, c);
			return c.id;
		}
	}

	/** Invites userId into the circle (pending, with the type-5 notification), or adds them as a confirmed member. */
	public void addToCircle(int circleId, int userId, boolean confirmed) {
		synchronized (store) {
			Circle c = store.circles.get(circleId);
			c.members.put(userId, confirmed);
			if (!confirmed)
				store.notify(userId, c.ownerId, 5, "" + c.id,
						store.users.get(c.ownerId).name + " invited you to join \"" + c.decodedName + "\" circle");
		}
	}

	/** The circle id of ownerId's circle with this name, or -1. */
	public int circleId(int ownerId, String name) {
		synchronized (store) {
			for (Circle c : store.circles.values())
				if (c.ownerId == ownerId && c.name.equals(name))
					return c.id;
			return -1;
		}
	}

	/** "owner", "member", "pending" or null (also null when the circle is gone). */
	public String circleRole(int circleId, int userId) {
		synchronized (store) {
			Circle c = store.circles.get(circleId);
			if (c == null)
				return null;
			if (c.ownerId == userId)
				return "owner";
			Boolean b = c.members.get(userId);
			return b == null ? null : b ? "member" : "pending";
		}
	}

	/** Notifications of a user, newest first, as "type|required_id|text". */
	public List<String> notifications(int userId) {
		synchronized (store) {
			List<String> out = new ArrayList<String>();
			for (Store.Notification n : store.notifications)
				if (n.recipient == userId)
					out.add(0, n.type + "|" + n.requiredId + "|" + n.text);
			return out;
		}
	}

	/** The push registration id last registered for the user (device/register or a login's device_token), or null. */
	public String deviceRegId(int userId) {
		synchronized (store) {
			String last = null;
			for (Store.Device d : store.devices)
				if (d.userId == userId)
					last = d.token;
			return last;
		}
	}

	/** E-mail addresses userId invited through invite_email_friend. */
	public List<String> invitedEmails(int userId) {
		synchronized (store) {
			List<String> out = new ArrayList<String>();
			for (String[] e : store.emailInvites)
				if (e[0].equals("" + userId))
					out.add(e[1]);
			return out;
		}
	}

	/** The long URL behind a short URL from /short, or null. */
	public String resolveShortUrl(String shortUrl) {
		synchronized (store) {
			int i = shortUrl.lastIndexOf("/s/");
			return i < 0 ? null : shortToLong.get(shortUrl.substring(i + 3));
		}
	}

	// ================================================================ shared helpers

	String fileUrl(String name) {
		return publicUrl + "/files/" + name;
	}

	static void log(String s) {
		System.out.println("[standin] " + s);
	}

	/** Compares dotted versions numerically ("1.10" > "1.9"); missing parts count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("[^0-9]+"), y = b.trim().split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		ex.close();
	}

	static void sendText(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		sendText(ex, 302, "text/plain", "Redirecting to " + location);
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ================================================================ routing

	private void handle(HttpExchange ex) throws IOException {
		try {
			Request r = new Request(ex);
			String p = r.path;
			if (Boolean.getBoolean("standin.log"))
				log(r.method + " " + p + " " + r.params.keySet() + (r.files.isEmpty() ? "" : " files=" + r.files.keySet()));
			if (down && p.startsWith(API)) {
				downCount.incrementAndGet();
				sendText(ex, 503, "text/plain", "Service unavailable");
			} else if (p.startsWith(API)) {
				String endpoint = p.substring(API.length()).replaceAll("/+$", "");
				Object json;
				try {
					synchronized (store) {
						json = api.handle(endpoint, r);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					json = Json.obj("status", "500", "status_info", "Stand-in error: " + e);
				}
				sendText(ex, 200, "application/json", Json.write(json));
			} else if (p.startsWith("/twitter/")) {
				twitter.handle(r);
			} else if (p.startsWith("/files/")) {
				serveFile(ex, p.substring(7));
			} else if (p.equals("/short")) {
				shortLink(r);
			} else if (p.startsWith("/s/")) {
				String target;
				synchronized (store) {
					target = shortToLong.get(p.substring(3));
				}
				if (target == null)
					sendText(ex, 404, "text/plain", "Unknown short link");
				else
					redirect(ex, target);
			} else if (p.matches("/(bodystream_app|app)/index\\.php/video/?")) {
				sharePage(r);
			} else if (p.equals("/legal/terms.html") || p.equals("/legal/privacy.html")) {
				String title = p.contains("terms") ? "Terms of use" : "Privacy policy";
				sendText(ex, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title
						+ "</h1><p>Test page of the stand-in server.</p></body></html>");
			} else {
				sendText(ex, 404, "text/plain", "Not found: " + p);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				sendText(ex, 500, "text/plain", "Stand-in error: " + t);
			} catch (IOException ignored) {
				ex.close();
			}
		}
	}

	private void shortLink(Request r) throws IOException {
		String target = r.get("url").trim();
		if (!target.startsWith("http://") && !target.startsWith("https://")) {
			sendText(r.exchange, 400, "text/plain", "Missing or bad url parameter");
			return;
		}
		String code;
		synchronized (store) {
			code = longToShort.get(target);
			if (code == null) {
				code = Integer.toString(shortToLong.size() + 1000, 36);
				longToShort.put(target, code);
				shortToLong.put(code, target);
			}
		}
		sendText(r.exchange, 200, "text/plain", publicUrl + "/s/" + code);
	}

	private void sharePage(Request r) throws IOException {
		String body;
		int code = 200;
		synchronized (store) {
			Post p = store.post(r.get("post_id"));
			if (p == null) {
				code = 404;
				body = "<p>This post is no longer available.</p>";
			} else {
				User a = store.users.get(p.userId);
				String text = p.description;
				try {
					String d = new String(Base64.getMimeDecoder().decode(p.decodedDescription), StandardCharsets.UTF_8);
					if (!d.isEmpty())
						text = d;
				} catch (IllegalArgumentException e) {
					// keep the plain text
				}
				body = "<h1>" + html(a == null ? "" : a.name) + " &middot; " + html(Store.CATEGORIES[p.category]) + "</h1><p>" + html(text) + "</p>"
						+ (p.image != null ? "<img src=\"" + html(fileUrl(p.image)) + "\" alt=\"post\">" : "")
						+ (p.videoFile != null ? "<video controls poster=\"" + html(fileUrl(p.thumb)) + "\" src=\"" + html(fileUrl(p.videoFile)) + "\"></video>" : "");
			}
		}
		sendText(r.exchange, code, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Shared post</title>"
				+ "<meta property=\"og:image\" content=\"" + html(fileUrl("icon.png")) + "\"></head><body>" + body + "</body></html>");
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		Store.StoredFile f = store.files.get(name);
		if (f == null) {
			sendText(ex, 404, "text/plain", "No such file");
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		int len = f.data.length;
		if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
			send(ex, 200, f.contentType, f.data);
			return;
		}
		String spec = range.substring(6).trim();
		int dash = spec.indexOf('-');
		long start, end;
		try {
			if (dash == 0) { // suffix: the last N bytes
				start = Math.max(0, len - Long.parseLong(spec.substring(1)));
				end = len - 1;
			} else {
				start = Long.parseLong(spec.substring(0, dash));
				end = dash == spec.length() - 1 ? len - 1 : Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
			}
		} catch (NumberFormatException e) {
			start = len;
			end = -1;
		}
		if (start >= len || end < start) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		byte[] part = new byte[(int) (end - start + 1)];
		System.arraycopy(f.data, (int) start, part, 0, part.length);
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
		send(ex, 206, f.contentType, part);
	}

	/** URL-encodes one value (helper for the Twitter stand-in's form answers). */
	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
