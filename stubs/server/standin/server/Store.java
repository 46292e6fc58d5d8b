/*
	Stand-in of the app's REST server (and of the Twitter endpoints it reaches), in-memory, for tests and the start.
	Class Name               :: Store
	Description              :: The in-memory state: users, follows, posts with likes, comments, restreams and flags,
	                            circles with members and invitations, notifications, e-mail invites, push devices and
	                            the served files. Also the rules derived from it (buddies, visibility, counts).
	                            Callers hold the Store's lock (BackendServer synchronizes every request on it).
*/
package standin.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Store {

	static final String[] CATEGORIES = { "", "In the Gym", "In the Kitchen", "In the Mirror" };

	static final class User {
		int id;
		String email, password, name, userType = "1", description = "", decodedDescription = "";
		String photo; // served file name, null = default avatar
		String professional = "0";
		boolean featured;
		String fbId = "", twitterId = "";
		/** Stream privacy per category 1..3: "1" = buddies only, "0" = global. */
		String[] privacy = { "", "0", "0", "0" };
		long created = System.currentTimeMillis();
	}

	static final class Device {
		int userId;
		String token, deviceId, type;

		Device(int userId, String token, String deviceId, String type) {
			this.userId = userId;
			this.token = token;
			this.deviceId = deviceId;
			this.type = type;
		}
	}

	static final class Post {
		int id, userId, category, circleId, width, height;
		String description = "", decodedDescription = "", videoMode = "0";
		boolean video;
		String image, videoFile, thumb; // served file names
		long created = System.currentTimeMillis();
		final Map<Integer, Integer> likes = new LinkedHashMap<Integer, Integer>(); // user -> like_id
		final List<Comment> comments = new ArrayList<Comment>();
		final Map<Integer, Long> restreams = new LinkedHashMap<Integer, Long>(); // user -> time
		final Set<Integer> flags = new LinkedHashSet<Integer>();
	}

	static final class Comment {
		int id, userId;
		String message, decodedMessage;
		List<Integer> tagged = new ArrayList<Integer>();
		long created = System.currentTimeMillis();
	}

	static final class Circle {
		int id, ownerId;
		String name, decodedName;
		/** Invitee or member -> true when confirmed. The owner is implicit. */
		final Map<Integer, Boolean> members = new LinkedHashMap<Integer, Boolean>();
		long created = System.currentTimeMillis();
	}

	static final class Notification {
		int id, recipient, senderId, type;
		String requiredId, text;
		boolean read;
		long created = System.currentTimeMillis();
	}

	static final class StoredFile {
		final byte[] data;
		final String contentType;

		StoredFile(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}
	}

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** follower -> the users they follow, in follow order. */
	final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();
	final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	final Map<Integer, Circle> circles = new LinkedHashMap<Integer, Circle>();
	final List<Notification> notifications = new ArrayList<Notification>();
	final List<Device> devices = new ArrayList<Device>();
	final List<String[]> emailInvites = new ArrayList<String[]>(); // {user_id, email}
	/** Read by the file server without the lock. */
	final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
	int nextUser = 1, nextPost = 1, nextCircle = 1, nextLike = 1, nextComment = 1, nextNotification = 1, nextFile = 1;

	Store() {
		files.put("default_avatar.png", new StoredFile(png(64, 0xB0BEC5, 0x546E7A), "image/png"));
		files.put("video_thumb.png", new StoredFile(png(64, 0x263238, 0xECEFF1), "image/png"));
		files.put("icon.png", new StoredFile(png(64, 0x1565C0, 0xFFFFFF), "image/png"));
	}

	// ---- users and the follow graph

	User user(String id) {
		try {
			return users.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	User byEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	User bySocial(boolean fb, String socialId) {
		String id = normSocial(socialId);
		if (id.isEmpty())
			return null;
		for (User u : users.values())
			if (id.equals(fb ? u.fbId : u.twitterId))
				return u;
		return null;
	}

	/** Twitter ids reach the app as Double.toString(long) ("12345.0"); keep the plain integer form. */
	static String normSocial(String id) {
		String s = id == null ? "" : id.trim();
		try {
			BigDecimal d = new BigDecimal(s);
			if (d.signum() >= 0 && d.stripTrailingZeros().scale() <= 0)
				return d.toBigInteger().toString();
		} catch (NumberFormatException e) {
			// not a number: keep as sent
		}
		return s;
	}

	User createUser(String email, String name, String password) {
		User u = new User();
		u.id = nextUser++;
		u.email = email.trim();
		u.name = name;
		u.password = password;
		users.put(u.id, u);
		return u;
	}

	boolean follows(int a, int b) {
		Set<Integer> s = follows.get(a);
		return s != null && s.contains(b);
	}

	boolean buddies(int a, int b) {
		return follows(a, b) && follows(b, a);
	}

	List<Integer> followers(int id) {
		List<Integer> out = new ArrayList<Integer>();
		for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet())
			if (e.getValue().contains(id) && users.containsKey(e.getKey()))
				out.add(e.getKey());
		return out;
	}

	List<Integer> following(int id) {
		List<Integer> out = new ArrayList<Integer>();
		Set<Integer> s = follows.get(id);
		if (s != null)
			for (Integer f : s)
				if (users.containsKey(f))
					out.add(f);
		return out;
	}

	void follow(int a, int b, boolean on) {
		Set<Integer> s = follows.get(a);
		if (s == null)
			follows.put(a, s = new LinkedHashSet<Integer>());
		if (on)
			s.add(b);
		else
			s.remove(b);
	}

	// ---- circles

	boolean isMember(Circle c, int userId) {
		return c.ownerId == userId || Boolean.TRUE.equals(c.members.get(userId));
	}

	int memberCount(Circle c) {
		int n = 1;
		for (Boolean b : c.members.values())
			if (b)
				n++;
		return n;
	}

	Circle circle(String id) {
		try {
			return circles.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	void deleteCircle(Circle c) {
		circles.remove(c.id);
		List<Integer> gone = new ArrayList<Integer>();
		for (Post p : posts.values())
			if (p.circleId == c.id)
				gone.add(p.id);
		for (Integer id : gone)
			deletePost(posts.get(id));
	}

	// ---- posts

	Post post(String id) {
		try {
			return posts.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	void deletePost(Post p) {
		posts.remove(p.id);
		files.remove(p.image == null ? "" : p.image);
		files.remove(p.videoFile == null ? "" : p.videoFile);
	}

	/** May viewer see this post at all (circle posts only for circle members)? */
	boolean canSee(Post p, int viewer) {
		if (p.circleId == 0)
			return true;
		Circle c = circles.get(p.circleId);
		return c != null && isMember(c, viewer);
	}

	/** The global and featured feeds obey the author's stream privacy: "1" = buddies only. */
	boolean globallyVisible(Post p, int viewer) {
		if (p.circleId != 0)
			return false;
		User a = users.get(p.userId);
		if (a == null)
			return false;
		return p.userId == viewer || !"1".equals(a.privacy[p.category]) || buddies(p.userId, viewer);
	}

	// ---- notifications and devices

	void notify(int recipient, int sender, int type, String requiredId, String text) {
		if (recipient == sender || !users.containsKey(recipient))
			return;
		Notification n = new Notification();
		n.id = nextNotification++;
		n.recipient = recipient;
		n.senderId = sender;
		n.type = type;
		n.requiredId = requiredId;
		n.text = text;
		notifications.add(n);
	}

	int unread(int userId) {
		int n = 0;
		for (Notification x : notifications)
			if (x.recipient == userId && !x.read)
				n++;
		return n;
	}

	void addDevice(int userId, String token, String deviceId, String type) {
		if (token == null || token.isEmpty())
			return;
		devices.removeIf(d -> d.token.equals(token));
		devices.add(new Device(userId, token, deviceId, type));
	}

	// ---- files

	String putFile(String prefix, Request.Part part, String fallbackExt) {
		String ext = fallbackExt;
		if (part.fileName != null && part.fileName.lastIndexOf('.') > 0)
			ext = part.fileName.substring(part.fileName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
		String name = prefix + "_" + (nextFile++) + "." + ext;
		files.put(name, new StoredFile(part.data, contentType(ext, part.contentType)));
		return name;
	}

	static String contentType(String ext, String sent) {
		switch (ext) {
		case "jpg": case "jpeg": return "image/jpeg";
		case "png": return "image/png";
		case "gif": return "image/gif";
		case "3gp": return "video/3gpp";
		case "mp4": return "video/mp4";
		default: return sent == null ? "application/octet-stream" : sent;
		}
	}

	/** Width and height from a PNG, GIF or JPEG header; {0, 0} when unknown. */
	static int[] imageSize(byte[] b) {
		if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return new int[] { int32(b, 16), int32(b, 20) };
		if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return new int[] { (b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8 };
		if (b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
			int i = 2;
			while (i + 9 < b.length) {
				if ((b[i] & 0xff) != 0xFF) {
					i++;
					continue;
				}
				int marker = b[i + 1] & 0xff;
				int len = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
				if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
					return new int[] { (b[i + 7] & 0xff) << 8 | (b[i + 8] & 0xff), (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff) };
				i += 2 + len;
			}
		}
		return new int[] { 0, 0 };
	}

	private static int int32(byte[] b, int o) {
		return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
	}

	/** A square RGB PNG: a filled disc of colour fg (head and shoulders) on background bg. */
	static byte[] png(int size, int bg, int fg) {
		byte[] raw = new byte[size * (size * 3 + 1)];
		int k = 0;
		for (int y = 0; y < size; y++) {
			raw[k++] = 0; // filter: none
			for (int x = 0; x < size; x++) {
				double dx = x - size / 2.0, head = y - size * 0.38, body = y - size * 1.05;
				boolean in = dx * dx + head * head < size * size * 0.04 || dx * dx + body * body < size * size * 0.2;
				int c = in ? fg : bg;
				raw[k++] = (byte) (c >> 16);
				raw[k++] = (byte) (c >> 8);
				raw[k++] = (byte) c;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		int zlen = d.deflate(buf);
		d.end();
		byte[] z = new byte[zlen];
		System.arraycopy(buf, 0, z, 0, zlen);
		byte[] ihdr = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(0x89);
		out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		writeInt(out, data.length);
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(java.io.ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** The decoded_* value as sent, else the Base64 of the plain text (so the app's decode gives the text). */
	static String b64Or(String decoded, String plain) {
		if (decoded != null && !decoded.isEmpty())
			return decoded;
		return Base64.getEncoder().encodeToString(plain.trim().getBytes(StandardCharsets.UTF_8));
	}
}
