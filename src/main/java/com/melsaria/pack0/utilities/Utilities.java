package com.melsaria.pack0.utilities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.BaseFilter;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.ProfileResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: Utilities
	Description              :: Static helpers used by all screens: screen changes, alerts and toasts, network
	                            state, preferences, Gson and Base64 conversions, feed cache updates, images,
	                            multipart uploads and the short link for sharing.
	Constant Used            :: TAG, BODYSTREAM_DIR, IMAGE_PART_NAME
	Private/Public Methods   :: startNewActivity, startNewActivityOnClickOfView, finishThisActivityWithFadeOut,
	                            logFlurryEvent, showAlertDialogWithTitle, showToast, isOnline, isEmailValid,
	                            getAppVersion, getDeviceToken, createDirIfNotExists, save/get*Preferences,
	                            getParsedResponse, getFeesListFromString, getStringFromFeedList,
	                            getStringFromCommentFeedList, getCommentFeesListFromString, updateFeedObject,
	                            updateFeedInProfileResponce, filtersListToString, stringToFiltersList,
	                            resetFilterDataInitialisation, getDatainBase64, getBase64Data,
	                            checkAndGetBase64DecodedText, getTinyUrl, getSpanableString, showShowImagePopUp,
	                            getImageFromSDCard, decodeFile, openGalaryForTakingPhoto, uploadAddPostImage,
	                            uploadImage
*/
public class Utilities {

	private static final String TAG = "Utilities";

	// Folder under external storage that holds the app's own files
	private static final String BODYSTREAM_DIR = "BodyStream";

	// Multipart name of the file part of feed/create_feed (same as the video upload)
	private static final String IMAGE_PART_NAME = "image_name";

	private static final int IMAGE_TYPE_PROFILE = 2;

	/********************************************* Screens ************************************************/

	/**
	 * Starts the screen with a fade; the intent's flags are kept. Safe to call off the UI thread.
	 */
	public static void startNewActivity(final Activity activity, final Intent intent) {
		if (intent == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Starts the screen growing out of the clicked view.
	 */
	public static void startNewActivityOnClickOfView(Activity activity, Intent intent, View view) {
		ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
		activity.startActivity(intent, options.toBundle());
	}

	/**
	 * Finishes the screen with a fade. Safe to call off the UI thread.
	 */
	public static void finishThisActivityWithFadeOut(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	public static void logFlurryEvent(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	public static void logFlurryEvent(String eventName, Context context) {
		FlurryAgent.logEvent(eventName);
	}

	/**
	 * Shows the message in the app's borderless dialog with an OK button; falls back to a toast when
	 * the context cannot hold a dialog.
	 */
	public static void showAlertDialogWithTitle(Context context, String title, String msg) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			final Dialog dialog = new Dialog(context, R.style.Dialog_No_Border);
			dialog.setContentView(R.layout.custome_dialog_not_linked);
			((TextView) dialog.findViewById(R.id.tv_dialog_text)).setText(msg);
			((TextView) dialog.findViewById(R.id.tv_not_permitted)).setText(title);
			dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			Logger.logger(TAG, "showAlertDialogWithTitle: " + e.getMessage());
			showToast(context, msg);
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/********************************************* Device *************************************************/

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * versionName of the installed app; the server answers 500 (force update) to an outdated one.
	 */
	public static String getAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (Exception e) {
			Logger.logger(TAG, "getAppVersion: " + e.getMessage());
			return "";
		}
	}

	/**
	 * GCM registration id of this device, "" while there is none.
	 */
	public static String getDeviceToken(Context context) {
		String regId = GCMRegistrar.getRegistrationId(context);
		return regId == null ? "" : regId;
	}

	/**
	 * The app's folder under external storage, created when missing.
	 */
	public static File createDirIfNotExists() {
		File dir = new File(Environment.getExternalStorageDirectory(), BODYSTREAM_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			Logger.logger(TAG, "could not create " + dir);
		}
		return dir;
	}

	/********************************************* Preferences ********************************************/

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(MyPrefManager.PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveDataToPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getDataFromPreferences(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void saveBooleanDataToPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanDataFromPreferences(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void saveIntegerDataToPreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getIntegerDataFromPreferences(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	/**
	 * Back to the filter state of a fresh install (used on logout).
	 */
	public static void resetFilterDataInitialisation(Context context) {
		MyPrefManager.saveData(context, 5, null);
		MyPrefManager.saveData(context, 6, null);
		MyPrefManager.saveData(context, 7, null);
		MyPrefManager.saveData(context, 8, null);
		MyPrefManager.saveData(context, 13, null);
		MyPrefManager.saveData(context, 22, null);
		getPreferences(context).edit().remove("FILTERS_STRING").remove("CIRCLE_ID_CLICKED").commit();
		FilterConstants.communitySelection = FilterConstants.lastCommunitySelection = 0;
		FilterConstants.streamSelection = FilterConstants.lastStreamSelection = 0;
		FilterConstants.streamSelectedId = FilterConstants.lastStreamSelectedId = "0";
		FilterConstants.circleSelection = FilterConstants.lastCircleSelection = -1;
		BodystreamConstants.COMMUNITY_SELECTED = 0;
	}

	/********************************************* Gson ***************************************************/

	/**
	 * Parses json into an object of the given class; null when it cannot be parsed.
	 */
	public static Object getParsedResponse(String json, Class<?> responseClass) {
		try {
			return new Gson().fromJson(json, responseClass);
		} catch (Exception e) {
			Logger.logger(TAG, "getParsedResponse: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The cached feed rows; an empty list for "" or unreadable text.
	 */
	public static ArrayList<FetchFeedsResponse.feed_list> getFeesListFromString(String json) {
		ArrayList<FetchFeedsResponse.feed_list> list = null;
		try {
			list = new Gson().fromJson(json, new TypeToken<ArrayList<FetchFeedsResponse.feed_list>>() {
			}.getType());
		} catch (Exception e) {
			Logger.logger(TAG, "getFeesListFromString: " + e.getMessage());
		}
		return list == null ? new ArrayList<FetchFeedsResponse.feed_list>() : list;
	}

	public static String getStringFromFeedList(ArrayList<FetchFeedsResponse.feed_list> list) {
		return new Gson().toJson(list);
	}

	public static String getStringFromCommentFeedList(FetchCommentsResponse.feed_list feed) {
		return new Gson().toJson(feed);
	}

	/**
	 * The cached post of the comment screen; null for "" or unreadable text.
	 */
	public static FetchCommentsResponse.feed_list getCommentFeesListFromString(String json) {
		return (FetchCommentsResponse.feed_list) getParsedResponse(json, FetchCommentsResponse.feed_list.class);
	}

	public static String filtersListToString(ArrayList<BaseFilter> filters) {
		return new Gson().toJson(filters);
	}

	/**
	 * The saved filter rows; null when nothing readable was saved.
	 */
	public static ArrayList<BaseFilter> stringToFiltersList(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<ArrayList<BaseFilter>>() {
			}.getType());
		} catch (Exception e) {
			Logger.logger(TAG, "stringToFiltersList: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Copies what the comment screen may have changed (likes, comments, restream) into the cached feed
	 * row, with the ready-made icons.
	 */
	public static void updateFeedObject(FetchFeedsResponse.feed_list feed, FetchCommentsResponse.feed_list post) {
		feed.like_count = post.like_count;
		feed.like_status = post.like_status;
		feed.likeStatusProcessed = post.likeStatusProcessed;
		feed.likeBgProcessed = post.LikeBgProcessed;
		feed.comment_count = post.comment_count;
		feed.comment_status = post.comment_status;
		feed.commentstatucProcessed = post.commentStatusProcessed;
		feed.commentBgProcessed = post.commentBgProcessed;
		// Only a new restream is carried over; the feed row keeps its own button otherwise
		if (!"0".equals(post.restream_status) && "0".equals(feed.restream_status)) {
			feed.restream_status = post.restream_status;
			feed.reStreamBgProcessed = post.reStreamBgProcessed;
			feed.reStreamEnableProcessed = post.reStreamEnableProcessed;
		}
	}

	/**
	 * Same as updateFeedObject, from a row of the profile screen.
	 */
	public static void updateFeedInProfileResponce(FetchFeedsResponse.feed_list feed, ProfileResponse.feed_list post) {
		feed.like_count = post.like_count;
		feed.like_status = post.like_status;
		feed.likeStatusProcessed = post.likeStatusProcessed;
		feed.likeBgProcessed = post.likeBgProcessed;
		feed.comment_count = post.comment_count;
		feed.comment_status = post.comment_status;
		feed.commentstatucProcessed = post.commentStatusProcessed;
		feed.commentBgProcessed = post.commentBgProcessed;
		if (!"0".equals(post.restream_status) && "0".equals(feed.restream_status)) {
			feed.restream_status = post.restream_status;
			feed.reStreamBgProcessed = post.btnreStreamBgProcessed;
			feed.reStreamEnableProcessed = post.btnreStreamEnableProcessed;
		}
	}

	/********************************************* Base64 *************************************************/

	/**
	 * UTF-8 text as Base64 (the decoded_* fields sent to the server).
	 */
	public static String getDatainBase64(String text) {
		if (text == null) {
			return "";
		}
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Base64 back to text; "" when the input is empty or not Base64 UTF-8 text.
	 */
	public static String getBase64Data(String base64) {
		String text = decodeBase64Text(base64);
		return text == null ? "" : text;
	}

	/**
	 * Decoded text when the input is Base64 of UTF-8 text, otherwise the input unchanged.
	 */
	public static String checkAndGetBase64DecodedText(String text) {
		if (text == null) {
			return "";
		}
		String decoded = decodeBase64Text(text);
		return decoded == null ? text : decoded;
	}

	private static String decodeBase64Text(String base64) {
		if (base64 == null) {
			return null;
		}
		String compact = base64.replaceAll("\\s", "");
		if (compact.length() == 0 || compact.length() % 4 != 0 || !compact.matches("[A-Za-z0-9+/]+={0,2}")) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(compact, Base64.DEFAULT);
			String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
			// Plain words can look like Base64; their decoded bytes hold control characters
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t') {
					return null;
				}
			}
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	/********************************************* Network ************************************************/

	/**
	 * Short link for sharing, made by the server's shortener. Blocking; call off the UI thread.
	 */
	public static String getTinyUrl(String longUrl) throws IOException {
		URL url = new URL(ServiceClient.SERVER + "/short?url=" + URLEncoder.encode(longUrl, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("short link: HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Multipart POST of a new post (feed/create_feed): keys.get(i) names values.get(i), plus the image
	 * when there is one. Returns the response body, or null on failure.
	 */
	public static String uploadAddPostImage(Bitmap bitmap, String imageName, ArrayList<StringBody> values,
			ArrayList<String> keys) {
		return uploadImage(bitmap, imageName, values, keys, ServiceClient.BASE_URL_PROD + "feed/create_feed");
	}

	/**
	 * Multipart POST of the key/value parts and the image (as JPEG) to url. Returns the response body,
	 * or null on failure.
	 */
	public static String uploadImage(Bitmap bitmap, String imageName, ArrayList<StringBody> values,
			ArrayList<String> keys, String url) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 120000);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (int i = 0; i < keys.size() && i < values.size(); i++) {
				entity.addPart(keys.get(i), values.get(i));
			}
			if (bitmap != null) {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				String fileName = imageName == null ? System.currentTimeMillis() + ".jpg" : imageName;
				entity.addPart(IMAGE_PART_NAME, new ByteArrayBody(jpeg.toByteArray(), ContentType.create("image/jpeg"), fileName));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = httpClient.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			Logger.logger(TAG, "upload " + url + " -> " + response.getStatusLine().getStatusCode());
			return body;
		} catch (Exception e) {
			Logger.logger(TAG, "upload failed: " + e.getMessage());
			return null;
		}
	}

	/********************************************* Text and images ****************************************/

	/**
	 * text drawn in the font of the given asset (bold when the font cannot be loaded).
	 */
	public static CharSequence getSpanableString(Context context, String fontAsset, String text) {
		SpannableString spannable = new SpannableString(text);
		Object span;
		try {
			span = new TypefaceSpan(Typeface.createFromAsset(context.getAssets(), fontAsset));
		} catch (Exception e) {
			span = new StyleSpan(Typeface.BOLD);
		}
		spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Full-screen image (type 1 post picture, 2 profile picture); a tap closes it.
	 */
	public static Dialog showShowImagePopUp(Activity activity, String imageUrl, int type) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(imageView);
		int placeholder = type == IMAGE_TYPE_PROFILE ? R.drawable.profile_placeholder : R.drawable.post_placeholder;
		String url = imageUrl == null || imageUrl.trim().length() == 0 ? null : imageUrl;
		Picasso.with(activity).load(url).placeholder(placeholder).into(imageView);
		dialog.show();
		return dialog;
	}

	/**
	 * The picked image, sampled down to at most about 2048 pixels a side; null if unreadable.
	 */
	public static Bitmap getImageFromSDCard(Uri uri, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, 2048, 2048);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Logger.logger(TAG, "getImageFromSDCard: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Writes a copy of the image scaled down to width x height (to fit inside them when keepRatio) next
	 * to it as JPEG and returns the copy's path; null if the image cannot be read or written.
	 */
	public static String decodeFile(String path, int width, int height, boolean keepRatio) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			int newWidth = width;
			int newHeight = height;
			if (keepRatio) {
				float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
				newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
				newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
			}
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			File source = new File(path);
			File copy = new File(source.getParentFile(), "scaled_" + source.getName());
			FileOutputStream out = new FileOutputStream(copy);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return copy.getPath();
		} catch (Exception e) {
			Logger.logger(TAG, "decodeFile: " + e.getMessage());
			return null;
		}
	}

	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sample = 1;
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Lets the user pick an image; the result (data.getData()) comes back to onActivityResult.
	 */
	public static void openGalaryForTakingPhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
