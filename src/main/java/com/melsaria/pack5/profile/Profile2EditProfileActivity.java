/*
 * Loads the user's profile into the form and saves it back, uploading a picked gallery photo first
 * when there is one. Save goes to uploadProfileImage, whose success clears bitmapToUpload and then
 * calls callUpdateProfileWebService; without a photo, Save calls that method directly. A 200 from
 * the update sets isProfileImageEdited, stores the name and finishes. Facebook linking opens a
 * session when needed and resumes in SessionStatusCallback, guarded by isFbLinkClicked. Twitter
 * linking resumes in mTwLoginDialogListener. Both links end in linkAccountCallback, and
 * onActivityResult handles the gallery pick and forwards every other result to the active Facebook
 * session.
 */
package com.melsaria.pack5.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.BaseFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.ChangePasswordResponse;
import com.melsaria.pack0.modelclasses.EditProfileResponse;
import com.melsaria.pack0.modelclasses.LinkAccountResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.servercommunication.AsyncTaskCompleteListener;
import com.melsaria.pack0.servercommunication.ImageUploadAsyncTask;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.twitterviadialog.Twitter_Handler;
import com.melsaria.pack1.twitterviadialog.Twitter_Login;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.content.StringBody;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edit profile screen. Loads the user's name, profession, description and photo, saves them
 * (with a new gallery photo when one was picked), links Facebook and Twitter to the account and
 * changes the password.
 * Without the "parent" extra it is the first-time completion of a new account: a save marks the
 * profile as set up (pref key 12) and opens the feed. With "parent" it returns to the caller.
 */
public class Profile2EditProfileActivity extends BaseFlurryActivity implements View.OnClickListener {

	/** Raised after a successful save; Profile1ProfileActivity reads it, resets it and reloads. */
	public static boolean isProfileImageEdited = false;

	private String tag;
	/**
	 * This is the same object as this; it is kept so that anonymous callbacks, where this means
	 * the callback, can still reach the activity.
	 */
	private Profile2EditProfileActivity mCurrentActivity;
	private TextView tvHeader, tvSave, tvChangePhoto;
	private ImageView imgProfilePic;
	private EditText edtName, edtProfession, edtDescription, edtCurrentPwd, edtNewPwd;
	private Button btnLinkFb, btnLinkTwitter, btnChangePwd;
	/**
	 * Read once in onCreate and sent with every request made from this screen.
	 */
	private String userId = "";
	/**
	 * Set from the edit_profile reply and sent back unchanged with each profile update.
	 */
	private String emailId = "";
	// true when opened with the "parent" extra (editing), false for the first-time completion
	private boolean isFromProfile = false;
	// the photo picked from the gallery, null until one is picked
	private Bitmap bitmapToUpload;
	/**
	 * Set only when this screen itself asks to open a Facebook session. The session callback then
	 * links the account once, not on unrelated state changes.
	 */
	private boolean isFbLinkClicked = false;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	/**
	 * The request code that lets onActivityResult tell the gallery result apart from Facebook
	 * login results.
	 */
	private static final int PICK_IMAGE_REQUEST = 101;
	private static final String USER_NOT_CONFIRMED = "1";
	private static final String REQ_TYPE_FB = "fb";
	private static final String REQ_TYPE_TWITTER = "twitter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_layout);
		mCurrentActivity = this;
		tag = getClass().getSimpleName();
		Utilities.logFlurryEvent("EditProfile_PageView", mCurrentActivity);
		// Only whether the key is present counts; its value is never read.
		isFromProfile = getIntent().hasExtra("parent");
		userId = MyPrefManager.getData(mCurrentActivity, 10).toString();
		initialize();
		// The name field already shows the stored login name. This request replaces the fields
		// with the server's data when it succeeds.
		callEditProfileWebService();
	}

	private void initialize() {
		tvHeader = (TextView) findViewById(R.id.tv_edit_profile_header);
		tvSave = (TextView) findViewById(R.id.tv_edit_profile_save);
		tvChangePhoto = (TextView) findViewById(R.id.tv_edit_profile_change_photo);
		imgProfilePic = (ImageView) findViewById(R.id.img_edit_profile_pic);
		edtName = (EditText) findViewById(R.id.edt_edit_profile_name);
		edtProfession = (EditText) findViewById(R.id.edt_edit_profile_profession);
		edtDescription = (EditText) findViewById(R.id.edt_edit_profile_description);
		edtCurrentPwd = (EditText) findViewById(R.id.edt_edit_profile_current_pwd);
		edtNewPwd = (EditText) findViewById(R.id.edt_edit_profile_new_pwd);
		btnLinkFb = (Button) findViewById(R.id.btn_edit_profile_link_fb);
		btnLinkTwitter = (Button) findViewById(R.id.btn_edit_profile_link_twitter);
		btnChangePwd = (Button) findViewById(R.id.btn_edit_profile_change_pwd);

		tvSave.setOnClickListener(this);
		tvChangePhoto.setOnClickListener(this);
		imgProfilePic.setOnClickListener(this);
		btnLinkFb.setOnClickListener(this);
		btnLinkTwitter.setOnClickListener(this);
		btnChangePwd.setOnClickListener(this);

		if (isFromProfile) {
			tvHeader.setText(R.string.edit_profile_header_edit);
		} else {
			tvHeader.setText(R.string.edit_profile_header_complete);
		}
		imgProfilePic.setImageResource(R.drawable.profile_placeholder);
		// the name given at login or sign-up, until the server's data arrives
		edtName.setText(Utilities.getDataFromPreferences(mCurrentActivity, "LOGIN_USER_NAME", ""));
	}

	@Override
	public void onClick(View v) {
		Logger.logger(tag, "-----------onClick---------------");
		switch (v.getId()) {
		case R.id.tv_edit_profile_save:
			Utilities.logFlurryEvent("EditProfile_SaveClicked", mCurrentActivity);
			hideKeyboard();
			// A picked photo must be uploaded first. The upload's success handler then saves the
			// text fields, so one tap sends both.
			if (bitmapToUpload != null) {
				uploadProfileImage();
			} else {
				callUpdateProfileWebService();
			}
			break;
		case R.id.img_edit_profile_pic:
		case R.id.tv_edit_profile_change_photo:
			// The chosen image comes back in onActivityResult under PICK_IMAGE_REQUEST.
			Utilities.openGalaryForTakingPhoto(mCurrentActivity, PICK_IMAGE_REQUEST);
			break;
		case R.id.btn_edit_profile_link_fb:
			Utilities.logFlurryEvent("EditProfile_LinkFacebookClicked", mCurrentActivity);
			linkFacebookAccount();
			break;
		case R.id.btn_edit_profile_link_twitter:
			Utilities.logFlurryEvent("EditProfile_LinkTwitterClicked", mCurrentActivity);
			Twitter_Login twitt = new Twitter_Login(mCurrentActivity, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			// On success the listener reads the Twitter id from the preferences and links it
			// through the shared social-link callback.
			twitt.loginToTwitter(mTwLoginDialogListener);
			break;
		case R.id.btn_edit_profile_change_pwd:
			Utilities.logFlurryEvent("EditProfile_ChangePasswordClicked", mCurrentActivity);
			hideKeyboard();
			// Both fields are trimmed and sent as they are, even when empty. The server's
			// status_info reports the outcome either way.
			callChangePasswordWebService(edtCurrentPwd.getText().toString().trim(), edtNewPwd.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The name field's window token is used; all the fields share this window, so the keyboard
		// closes whichever field has focus.
		imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);
	}

	/**
	 * Fetch the user's profile data from the server (user/edit_profile)
	 */
	private void callEditProfileWebService() {
		BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
		WebserviceBuilder.EditProfileWebServiceWebService mEditProfileWebService = ServiceClient.getInstance().getClient(mCurrentActivity,
				WebserviceBuilder.EditProfileWebServiceWebService.class);
		mEditProfileWebService.editownProfileData(userId, new Callback<EditProfileResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(mCurrentActivity, "Please check your internet connection");
			}

			@Override
			public void success(EditProfileResponse editProfileResponse, Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				checkEditProfileResponseAndShow(editProfileResponse);
			}
		});
	}

	private void checkEditProfileResponseAndShow(EditProfileResponse editProfileResponse) {
		// Any status other than "200" leaves the fields as they were and shows status_info in an
		// alert.
		if ("200".equals(editProfileResponse.status)) {
			EditProfileResponse.Result result = editProfileResponse.Result;
			emailId = result.email_id;
			edtName.setText(result.user_name);
			// user_type "1" marks an unconfirmed account, not a profession
			if (!USER_NOT_CONFIRMED.equals(result.user_type)) {
				edtProfession.setText(result.user_type);
			}
			// On save the description is sent both as typed and through getDatainBase64. Here the
			// reply's field is passed through getBase64Data before it is shown.
			edtDescription.setText(Utilities.getBase64Data(result.decoded_user_description));
			// Picasso loads the image in the background and shows the placeholder until it
			// arrives.
			Picasso.with(mCurrentActivity).load(result.profile_image_url).placeholder(R.drawable.profile_placeholder).into(imgProfilePic);
		} else {
			Logger.logger(tag, "edit_profile status " + editProfileResponse.status);
			Utilities.showAlertDialogWithTitle(mCurrentActivity, "Bodystream", editProfileResponse.status_info);
		}
	}

	/**
	 * Upload the picked photo (user/upload_image), then save the text fields
	 */
	private void uploadProfileImage() {
		ArrayList<StringBody> imageUploadValues = new ArrayList<StringBody>();
		ArrayList<String> imageUploadkeys = new ArrayList<String>();
		try {
			// user_id is the only text field sent with the image. Keys and values are added as
			// pairs at the same index of the two lists.
			imageUploadValues.add(new StringBody(userId));
			imageUploadkeys.add("user_id");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The current time in milliseconds prefixes the file name, giving for example
		// 1400000000000profile.jpg, so each upload gets a different name.
		String imageName = System.currentTimeMillis() + "profile.jpg";
		ImageUploadAsyncTask uploadImage = new ImageUploadAsyncTask(mCurrentActivity, bitmapToUpload, imageUploadValues, imageUploadkeys,
				ServiceClient.BASE_URL_PROD + "user/upload_image", imageName);
		uploadImage.setOnResultsListener(new AsyncTaskCompleteListener() {
			@Override
			public void onResultsSucceeded(String result, int asyncTaskNo) {
				Logger.logger(tag, "uploadImage Result === " + result);
				// A null from the parser takes the same retry path as a status other than "200".
				EditProfileResponse uploadResponse = (EditProfileResponse) Utilities.getParsedResponse(result, EditProfileResponse.class);
				if (uploadResponse != null && "200".equals(uploadResponse.status)) {
					// Clearing the bitmap means a later Save skips the upload unless a new photo
					// has been picked.
					bitmapToUpload = null;
					callUpdateProfileWebService();
				} else {
					Utilities.showAlertDialogWithTitle(mCurrentActivity, "Bodystream", "Retry, Something went wrong...");
				}
			}
		});
		uploadImage.execute();
	}

	/**
	 * Save name, profession and description (user/update_profile)
	 */
	private void callUpdateProfileWebService() {
		// name is final because the callback hands it to the status handler, which stores it as
		// the login name only after a 200.
		final String name = edtName.getText().toString().trim();
		String profession = edtProfession.getText().toString().trim();
		String description = edtDescription.getText().toString().trim();
		BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
		WebserviceBuilder.UpdateProfileWithoutImageWebService mUpdateProfileWebService = ServiceClient.getInstance().getClient(mCurrentActivity,
				WebserviceBuilder.UpdateProfileWithoutImageWebService.class);
		// The description is sent twice, once as typed and once encoded by getDatainBase64.
		mUpdateProfileWebService.updateprofileWithoutImage(userId, name, emailId, profession, description, Utilities.getDatainBase64(description),
				new Callback<EditProfileResponse>() {

					@Override
					public void failure(RetrofitError error) {
						BodyStreamProgressdialog.dismissProgressDialog();
						Utilities.showToast(mCurrentActivity, "Please check your internet connection");
					}

					@Override
					public void success(EditProfileResponse editProfileResponse, Response response) {
						BodyStreamProgressdialog.dismissProgressDialog();
						checkUpdateProfileStatusAndShowAlert(editProfileResponse, name);
					}
				});
	}

	private void checkUpdateProfileStatusAndShowAlert(EditProfileResponse editProfileResponse, String name) {
		if ("200".equals(editProfileResponse.status)) {
			// Raised after any successful save, with or without a new photo.
			isProfileImageEdited = true;
			Utilities.saveDataToPreferences(mCurrentActivity, "LOGIN_USER_NAME", name);
			// For first-time completion the feed is started before this screen finishes. When
			// editing, finish alone returns to the caller.
			if (!isFromProfile) {
				// profile set up: the next launch goes to the feed
				MyPrefManager.saveData(mCurrentActivity, 12, true);
				Intent mIntent = new Intent(mCurrentActivity, FeedScreenActivity.class);
				Utilities.startNewActivity(mCurrentActivity, mIntent);
			}
			finish();
		} else {
			Utilities.showAlertDialogWithTitle(mCurrentActivity, "Bodystream", editProfileResponse.status_info);
		}
	}

	/**
	 * Change the password on the server (registration/change_password)
	 */
	private void callChangePasswordWebService(String oldPassword, String newPassword) {
		BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
		WebserviceBuilder.ChangePasswordWebService mChangePasswordWebService = ServiceClient.getInstance().getClient(mCurrentActivity,
				WebserviceBuilder.ChangePasswordWebService.class);
		mChangePasswordWebService.changePasswordApi(userId, oldPassword, newPassword, new Callback<ChangePasswordResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(mCurrentActivity, "Please check your internet connection");
			}

			@Override
			public void success(ChangePasswordResponse changePasswordResponse, Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				// The password fields are cleared only on success, but the server's message is
				// shown in both cases.
				if ("200".equals(changePasswordResponse.status)) {
					edtCurrentPwd.setText("");
					edtNewPwd.setText("");
				}
				Utilities.showAlertDialogWithTitle(mCurrentActivity, "Bodystream", changePasswordResponse.status_info);
			}
		});
	}

	/**
	 * Open a Facebook session if none is open, then read the user's id and link it
	 */
	private void linkFacebookAccount() {
		Session session = Session.getActiveSession();
		// An open session skips the login screen and reads the user at once.
		if (session != null && session.isOpened()) {
			requestFbUserAndLink(session);
		} else {
			isFbLinkClicked = true;
			// The true argument lets the login screen appear. Its result comes back through
			// onActivityResult, which passes it to the session, and the state change then reaches
			// statusCallback.
			Session.openActiveSession(mCurrentActivity, true, statusCallback);
		}
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (exception != null) {
				Logger.logger(tag, exception.getMessage());
			}
			// The flag is cleared before the request, so later state changes of the same session
			// do not link the account again.
			if (session != null && session.isOpened() && isFbLinkClicked) {
				isFbLinkClicked = false;
				requestFbUserAndLink(session);
			}
		}
	}

	private void requestFbUserAndLink(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, com.facebook.Response response) {
				// A null user, for example when the Graph request fails, links nothing and shows
				// nothing.
				if (user != null) {
					callLinkAccountWithFb(user.getId());
				}
			}
		}).executeAsync();
	}

	/**
	 * Link the Facebook id to the account (registration/social_link)
	 */
	private void callLinkAccountWithFb(String fbId) {
		BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
		WebserviceBuilder.LinkAccountwithFbWebService mLinkFbWebService = ServiceClient.getInstance().getClient(mCurrentActivity,
				WebserviceBuilder.LinkAccountwithFbWebService.class);
		// Both networks call the same social-link endpoint. The request type "fb" or "twitter"
		// marks which network the id belongs to, and the pref key tells the callback which flag to
		// set.
		mLinkFbWebService.linkaccountwithfb(userId, REQ_TYPE_FB, fbId, linkAccountCallback("IS_FACEBOOK_CONNECTED"));
	}

	/**
	 * Link the Twitter id to the account (registration/social_link)
	 */
	private void callLinkAccountWithTwitter(String twitterId) {
		BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
		WebserviceBuilder.LinkAccountwithTwitterWebService mLinkTwitterWebService = ServiceClient.getInstance().getClient(mCurrentActivity,
				WebserviceBuilder.LinkAccountwithTwitterWebService.class);
		mLinkTwitterWebService.linkaccountwithtwitter(userId, REQ_TYPE_TWITTER, twitterId, linkAccountCallback("IS_TWITTER_CONNECTED"));
	}

	/**
	 * social_link answer: on 200 the share buttons' pref (IS_FACEBOOK_CONNECTED / IS_TWITTER_CONNECTED) is set
	 */
	private Callback<LinkAccountResponse> linkAccountCallback(final String connectedPrefKey) {
		// One factory serves both links, so the only difference between their callbacks is the
		// pref key.
		return new Callback<LinkAccountResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(mCurrentActivity, "Please check your internet connection");
			}

			@Override
			public void success(LinkAccountResponse linkAccountResponse, Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				if ("200".equals(linkAccountResponse.status)) {
					// The flag is only ever set to true; nothing on this screen clears it.
					Utilities.saveBooleanDataToPreferences(mCurrentActivity, connectedPrefKey, true);
				}
				// The server's status_info is shown whether or not the link succeeded.
				Utilities.showAlertDialogWithTitle(mCurrentActivity, "Bodystream", linkAccountResponse.status_info);
			}
		};
	}

	private final Twitter_Handler.TwDialogListener mTwLoginDialogListener = new Twitter_Handler.TwDialogListener() {

		@Override
		public void onComplete(String value) {
			// the Twitter user id stored by TwitterSession under key 4
			callLinkAccountWithTwitter(MyPrefManager.getData(mCurrentActivity, 4).toString());
		}

		@Override
		public void onError(String value) {
			Logger.logger(value);
			Utilities.showToast(mCurrentActivity, value);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the gallery request is handled here. Every other result goes to the active Facebook
		// session, which needs it to finish a login started by linkFacebookAccount.
		if (requestCode == PICK_IMAGE_REQUEST) {
			// A cancelled pick or missing data keeps the previous bitmap and image.
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				// The bitmap is only shown and kept here; the next Save uploads it.
				bitmapToUpload = Utilities.getImageFromSDCard(data.getData(), mCurrentActivity);
				imgProfilePic.setImageBitmap(bitmapToUpload);
			}
		} else if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(mCurrentActivity, requestCode, resultCode, data);
		}
	}
}
