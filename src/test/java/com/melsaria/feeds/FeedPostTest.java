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
import android.net.Uri;
import android.os.Bundle;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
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

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting from the feed screen's drawer: text, photos (gallery, camera) and videos. */
@RunWith(RobolectricTestRunner.class)
public class FeedPostTest {

	private BackendServer server;
	private int me;
	private FeedScreenActivity feed;

	@Before
	public void setUp() {
		server = TestHost.server();
		// rows is static and add numbers rows by list size, so clearing it restarts media ids at 1
		// for each test.
		MediaRows.rows.clear();
		// Registering under MediaStore's authority sends the screen's media queries, inserts and
		// scans to MediaRows.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		me = Feeds.user("Author");
		feed = Feeds.open(me);
	}

	/** J14: a text post, a gallery photo (request 4) and a camera photo (6) go into their streams and show there. */
	@Test
	public void textAndPhotoPostsShowInTheirStream() throws IOException {
		compose(R.id.imgbtn_add_post_kitchen, "oats and berries");
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(Feeds.shows(feed, "oats and berries"));
		// The kitchen stream goes out as category 2; the gym and mirror posts below check 1 and 3.
		// A post without a picture has an empty image url.
		assertEquals("2", last("category_id"));
		assertEquals("", last("post_image_url"));

		compose(R.id.imgbtn_add_post_gym, "bench day");
		IntentForResult pick = choose("Select Image", 4);
		File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/bench.jpg"));
		// A gallery pick answers with the picture's file Uri as the result data.
		shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(((ImageView) feed.findViewById(R.id.img_post_pic)).getDrawable());
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(Feeds.shows(feed, "bench day"));
		assertEquals("1", last("category_id"));
		assertTrue(last("post_image_url").length() > 0);
		// Row 0 holds the newest post, which is the one just sent.
		assertEquals(View.VISIBLE, Feeds.row(feed, 0).findViewById(R.id.img_feed_pic).getVisibility());

		// the system camera writes the file it was given
		compose(R.id.imgbtn_add_post_mirror, "");
		IntentForResult capture = choose("Capture Image", 6);
		// The output Uri was made by MediaRows insert or call, so path() turns its id back into a
		// file path; writing a JPEG there plays the camera app.
		jpeg(new File(MediaRows.path(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
		// The camera's result carries no data, so the screen has to use the output it passed in.
		shadowOf(feed).receiveResult(capture.intent, Activity.RESULT_OK, null);
		TestHost.click(feed, R.id.imgbtn_tick);
		// This upload is waited for rather than read at once: the loop idles until the newest post
		// is category 3.
		assertTrue(TestHost.idleUntil(() -> "3".equals(last("category_id"))));
		assertTrue(last("post_image_url").length() > 0);
		assertTrue(Feeds.shows(feed, ""));
		assertEquals("In the Mirror", ((TextView) feed.findViewById(R.id.tv_feedscreen_header_label)).getText().toString());
	}

	/** J15: a picked video (request 123) is compressed (987), uploaded with progress, and shows as a video post. */
	@Test
	public void pickedVideoIsCompressedAndUploaded() throws IOException {
		// The clip is 4000 bytes and 42000 ms long, which is 42 s, under the 300 s limit tested
		// below; as the first row its Uri ends in id 1.
		Uri clip = MediaRows.add(clip("squat.mp4", 4000), 42000);
		compose(R.id.imgbtn_add_post_gym, "squat form");
		shadowOf(feed).receiveResult(choose("Select Video", 123).intent, Activity.RESULT_OK, new Intent().setData(clip));
		TestHost.click(feed, R.id.imgbtn_tick);

		// After the tick, the screen starts the compressor for a result instead of uploading at
		// once.
		IntentForResult compress = nextForResult();
		assertEquals(CompressSelectedVideoActivity.class.getName(), compress.intent.getComponent().getClassName());
		assertEquals(987, compress.requestCode);
		// The compressor runs for real and finishes itself; its result is then handed back with
		// the original request intent, as the system would.
		Activity compression = Robolectric.buildActivity(CompressSelectedVideoActivity.class, compress.intent).setup().get();
		assertTrue(TestHost.idleUntil(compression::isFinishing));
		Intent compressed = shadowOf(compression).getResultIntent();
		assertEquals(1, compressed.getIntExtra("VIDEO_COMPRESSION_STATUS", 0));
		shadowOf(feed).receiveResult(compress.intent, shadowOf(compression).getResultCode(), compressed);

		assertTrue(Feeds.shows(feed, "squat form"));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
				&& ((ProgressDialog) d).getMax() == 100 && ((ProgressDialog) d).getProgress() == 100));
		assertEquals("1", last("video_flag"));
		// "90" is the rotation clip() registers for the file, sent on as the video mode.
		assertEquals("90", last("video_mode"));
		assertEquals("1", last("category_id"));
		assertEquals(View.VISIBLE, Feeds.row(feed, 0).findViewById(R.id.img_btn_play).getVisibility());
	}

	/** J15 rules: a video over the limit is refused naming the limit; a refused or dropped video does not go out later. */
	@Test
	public void refusedOrDroppedVideoStaysOut() throws IOException {
		// 20000 ms is 20 s, within the limit; the close click below drops this pick.
		Uri clip = MediaRows.add(clip("short.mp4", 1000), 20000);
		compose(R.id.imgbtn_add_post_gym, "");
		shadowOf(feed).receiveResult(choose("Select Video", 123).intent, Activity.RESULT_OK, new Intent().setData(clip));
		TestHost.click(feed, R.id.imgbtn_close);

		// picked, then a recording (request 321) over the limit
		compose(R.id.imgbtn_add_post_kitchen, "");
		shadowOf(feed).receiveResult(choose("Select Video", 123).intent, Activity.RESULT_OK, new Intent().setData(clip));
		IntentForResult record = choose("Record video", 321);
		String path = MediaRows.path(record.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The recording is recreated under DCIM with the same file name the output Uri points at.
		clip(new File(path).getName(), 2000);
		// 301000 ms is 301 s, one second over the 300 s limit that the alert names.
		ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "301000");
		shadowOf(feed).receiveResult(record.intent, Activity.RESULT_OK, null);
		assertEquals("please select video less than 300 seconds", Feeds.alert());

		compose(R.id.imgbtn_add_post_kitchen, "just words");
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(Feeds.shows(feed, "just words"));
		// The text post carries video flag 0, and being the user's only post shows that neither
		// the dropped nor the refused video was sent.
		assertEquals("0", last("video_flag"));
		assertEquals(1, server.postIds(me).size());
	}

	/** Opens the drawer, picks the stream and types the text. */
	private void compose(int stream, String text) {
		TestHost.click(feed, R.id.img_slide_icon);
		TestHost.click(feed, stream);
		((TextView) feed.findViewById(R.id.edt_post_text)).setText(text);
	}

	/** Chooses an item of the camera button's dialog; returns the screen it asks for. */
	private IntentForResult choose(String item, int requestCode) {
		TestHost.click(feed, R.id.imgbtn_camera);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		int i = 0;
		// Stops at the first item whose text matches; an absent item runs past the array and fails
		// the test with an exception.
		while (!items[i].toString().equals(item)) {
			i++;
		}
		shadowOf(dialog).clickOnItem(i);
		IntentForResult next = nextForResult();
		// The request code shows which screen the item asked for: 4 gallery, 6 camera, 123 video
		// pick, 321 recording.
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	private IntentForResult nextForResult() {
		// A one-element array, because the lambda cannot assign a local; it keeps the intent found
		// while idling.
		IntentForResult[] next = new IntentForResult[1];
		// The result of idleUntil is ignored, so this returns null if no activity was started for
		// a result.
		TestHost.idleUntil(() -> (next[0] = shadowOf(feed).getNextStartedActivityForResult()) != null);
		return next[0];
	}

	/** A field of my newest post. */
	private String last(String field) {
		// Takes the last id postIds lists as the newest post; with no posts it returns null rather
		// than failing.
		List<Integer> ids = server.postIds(me);
		return ids.isEmpty() ? null : server.postField(ids.get(ids.size() - 1), field);
	}

	private static File jpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 64×48 bitmap saved as JPEG at quality 90 gives a real image file that the
			// screen can decode.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** A video file in the camera folder, with the rotation a phone records. */
	private static File clip(String name, int size) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		// The bytes are zeros; only the size matters, since duration and rotation come from shadow
		// metadata keyed by path.
		Files.write(file.toPath(), new byte[size]);
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_VIDEO_ROTATION, "90");
		return file;
	}

	/** The device's media store as far as the screen asks it: rows of path, size, duration, date; file scans. */
	public static class MediaRows extends ContentProvider {
		/**
		 * Each row is id, path, size, duration, date added; a row's id is its index plus one.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		static Uri add(File file, long durationMs) {
			// Both values are read before the add: the first call stores id 1 and date 0 and
			// returns a Uri ending in 1.
			rows.add(new Object[] {rows.size() + 1L, file.getPath(), file.length(), durationMs, rows.size()});
			return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.size());
		}

		static String path(Uri uri) {
			// The Uri's id minus one indexes the list; an unknown id throws.
			return (String) rows.get((int) ContentUris.parseId(uri) - 1)[1];
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED});
			// Walks newest first. The collection Uri, whose last segment is "media", returns every
			// row; an item Uri returns only its own, so id 2 matches index 1.
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (uri.getLastPathSegment().equals("media") || ContentUris.parseId(uri) == i + 1) {
					cursor.addRow(rows.get(i));
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A new media entry becomes a DCIM file named by its title, with duration 0, and its
			// item Uri is returned.
			return add(new File(Environment.getExternalStorageDirectory(), "DCIM/" + values.getAsString("title")), 0);
		}

		/** MediaStore.scanFile, done on a file handed to the camera app. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// A scan adds a row for the scanned path and returns its Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg), 0));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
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
