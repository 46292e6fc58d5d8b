package com.melsaria.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.compression.CompressSelectedVideoActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting from the feed screen's drawer: text, photos (gallery, camera) and videos. */
@RunWith(RobolectricTestRunner.class)
public class FeedPostTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
		MediaRows.rows.clear();
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
	}

	/** J14: a text post, a gallery photo and a camera photo go into their streams and show there. */
	@Test
	public void textAndPhotoPostsShowInTheirStream() throws IOException {
		int me = Feeds.user("Author");
		FeedScreenActivity feed = Feeds.open(me);

		compose(feed, R.id.imgbtn_add_post_kitchen, "oats and berries");
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(Feeds.shows(feed, "oats and berries"));
		int post = last(me);
		assertEquals("2", server.postField(post, "category_id"));
		assertEquals("", server.postField(post, "post_image_url"));

		// a photo picked in the gallery (request 4)
		compose(feed, R.id.imgbtn_add_post_gym, "bench day");
		ShadowActivity.IntentForResult pick = choose(feed, "Select Image");
		assertEquals(4, pick.requestCode);
		File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/bench.jpg"));
		shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(((ImageView) feed.findViewById(R.id.img_post_pic)).getDrawable());
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(Feeds.shows(feed, "bench day"));
		int photo = last(me);
		assertEquals("1", server.postField(photo, "category_id"));
		assertTrue(server.postField(photo, "post_image_url").length() > 0);
		assertEquals(View.VISIBLE, Feeds.row(feed, 0).findViewById(R.id.img_feed_pic).getVisibility());

		// a photo taken with the system camera (request 6), which writes the file it was given
		compose(feed, R.id.imgbtn_add_post_mirror, "");
		ShadowActivity.IntentForResult capture = choose(feed, "Capture Image");
		assertEquals(6, capture.requestCode);
		Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(MediaRows.path(target)));
		shadowOf(feed).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(feed.findViewById(R.id.imgbtn_tick).isEnabled());
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(TestHost.idleUntil(() -> last(me) != photo && "3".equals(server.postField(last(me), "category_id"))));
		assertTrue(server.postField(last(me), "post_image_url").length() > 0);
		assertTrue(Feeds.shows(feed, ""));
		assertEquals("In the Mirror", ((TextView) feed.findViewById(R.id.tv_feedscreen_header_label)).getText().toString());
	}

	/** J15: a picked video is compressed, uploaded with progress, and shows as a video post. */
	@Test
	public void pickedVideoIsCompressedAndUploaded() throws IOException {
		int me = Feeds.user("Filmer");
		FeedScreenActivity feed = Feeds.open(me);
		Uri clip = MediaRows.add(clip("squat.mp4", 4000), 42000);

		compose(feed, R.id.imgbtn_add_post_gym, "squat form");
		ShadowActivity.IntentForResult pick = choose(feed, "Select Video");
		assertEquals(123, pick.requestCode);
		shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(clip));
		assertTrue(feed.findViewById(R.id.imgbtn_tick).isEnabled());
		TestHost.click(feed, R.id.imgbtn_tick);

		// the copy goes to the compression screen (request 987), which hands back its output
		ShadowActivity.IntentForResult compress = nextForResult(feed);
		assertEquals(CompressSelectedVideoActivity.class.getName(), compress.intent.getComponent().getClassName());
		assertEquals(987, compress.requestCode);
		Activity compression = Robolectric.buildActivity(CompressSelectedVideoActivity.class, compress.intent).setup().get();
		assertTrue(TestHost.idleUntil(compression::isFinishing));
		Intent compressed = shadowOf(compression).getResultIntent();
		assertEquals(1, compressed.getIntExtra("VIDEO_COMPRESSION_STATUS", 0));
		shadowOf(feed).receiveResult(compress.intent, shadowOf(compression).getResultCode(), compressed);

		assertTrue(Feeds.shows(feed, "squat form"));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
				&& ((ProgressDialog) d).getMax() == 100 && ((ProgressDialog) d).getProgress() == 100));
		int post = last(me);
		assertEquals("1", server.postField(post, "video_flag"));
		assertEquals("90", server.postField(post, "video_mode"));
		assertEquals("1", server.postField(post, "category_id"));
		assertEquals(View.VISIBLE, Feeds.row(feed, 0).findViewById(R.id.img_btn_play).getVisibility());
	}

	/** J15 rules: a video over the limit is refused naming the limit; a refused or dropped video does not go out later. */
	@Test
	public void refusedOrDroppedVideoStaysOut() throws IOException {
		int me = Feeds.user("Editor");
		FeedScreenActivity feed = Feeds.open(me);
		Uri clip = MediaRows.add(clip("short.mp4", 1000), 20000);

		// picked, then the drawer closed
		compose(feed, R.id.imgbtn_add_post_gym, "");
		shadowOf(feed).receiveResult(choose(feed, "Select Video").intent, Activity.RESULT_OK, new Intent().setData(clip));
		TestHost.click(feed, R.id.imgbtn_close);

		// picked, then a recording over the limit (request 321)
		compose(feed, R.id.imgbtn_add_post_kitchen, "");
		shadowOf(feed).receiveResult(choose(feed, "Select Video").intent, Activity.RESULT_OK, new Intent().setData(clip));
		ShadowActivity.IntentForResult record = choose(feed, "Record video");
		assertEquals(321, record.requestCode);
		Uri recorded = record.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String path = MediaRows.path(recorded);
		clip(new File(path).getName(), 2000);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "301000");
		shadowOf(feed).receiveResult(record.intent, Activity.RESULT_OK, null);
		assertEquals("please select video less than 300 seconds", Feeds.alert());

		// the next post is the text alone
		compose(feed, R.id.imgbtn_add_post_kitchen, "just words");
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(Feeds.shows(feed, "just words"));
		assertEquals("0", server.postField(last(me), "video_flag"));
		assertEquals(1, server.postIds(me).size());
	}

	/** Opens the drawer, picks the stream and types the text. */
	private static void compose(FeedScreenActivity feed, int stream, String text) {
		TestHost.click(feed, R.id.img_slide_icon);
		TestHost.click(feed, stream);
		((TextView) feed.findViewById(R.id.edt_post_text)).setText(text);
	}

	/** Chooses an item of the camera button's dialog; returns the screen it asks for. */
	private static ShadowActivity.IntentForResult choose(FeedScreenActivity feed, String item) {
		TestHost.click(feed, R.id.imgbtn_camera);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
				return nextForResult(feed);
			}
		}
		throw new AssertionError("no item " + item);
	}

	private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		TestHost.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		return next[0];
	}

	private int last(int userId) {
		List<Integer> ids = server.postIds(userId);
		return ids.isEmpty() ? -1 : ids.get(ids.size() - 1);
	}

	private static File jpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** A video file in the camera folder, with the rotation a phone records. */
	private static File clip(String name, int size) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) i;
		}
		Files.write(file.toPath(), bytes);
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
		return file;
	}

	/** The device's media store, as far as the screen asks it: video rows with path, size, duration and date. */
	public static class MediaRows extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		static Uri add(File file, long durationMs) {
			rows.add(new Object[] {rows.size() + 1L, file.getPath(), file.length(), durationMs, System.currentTimeMillis() / 1000 + rows.size()});
			return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.size());
		}

		static String path(Uri uri) {
			return (String) rows.get((int) ContentUris.parseId(uri) - 1)[1];
		}

		/** A file handed to another app is scanned first (MediaStore.scanFile): it gets a row and a content Uri. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg), 0));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (uri.getLastPathSegment().equals("media") || ContentUris.parseId(uri) == i + 1) {
					cursor.addRow(rows.get(i));
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + values.getAsString(MediaStore.Video.Media.TITLE));
			return add(file, 0);
		}

		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
