/*
 * Lets the user create a named circle and invite buddies to it. Each resume fetches the user's
 * buddy list and builds one not-yet-added entry per buddy for the adapter. When a stored one-shot
 * flag is set, it also opens the circle-name popup. A successful create stores the returned id in
 * circle_id. The invite button later sends that id with the adapter's selected ids, and success
 * leads to the feed screen carrying the id. Each response's status string is parsed to an int,
 * with 0 when parsing fails, and codes without a case do nothing.
 */
package com.melsaria.pack4.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.BaseFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.adapter.BuddiesListAdapter;
import com.melsaria.pack0.modelclasses.AddCircleBuddies;
import com.melsaria.pack0.modelclasses.BuddiesListResponse;
import com.melsaria.pack0.modelclasses.CreateCircleResponse;
import com.melsaria.pack0.modelclasses.DeleteBuddiesResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddNewCircleActivity extends BaseFlurryActivity implements
		View.OnClickListener {
	private ImageButton buttonEditCircle;
	private ListView mbuddiesList;
	private TextView minvitefriend;
	private RelativeLayout minviteContainer;
	private final String ERROR_MESSAGE = "You have not selected a buddy";
	BuddiesListAdapter mbuddiesadapter;
	private String TAG = getClass().getSimpleName();
	/**
	 * Empty until a create request returns status 200; the invite request and the feed-screen
	 * extra both send whatever it holds at that moment.
	 */
	private String circle_id = "";
	private TextView tv_nobuddies;
	/**
	 * Holds the most recent create-circle popup; the popup's button listeners read this field, so
	 * they dismiss whichever popup was opened last.
	 */
	Dialog dialog = null;
	/**
	 * One entry per fetched buddy, in the same order as the response list, each starting as not
	 * added; it is handed to the adapter together with that list.
	 */
	private ArrayList<AddCircleBuddies> mbuddiesIds = new ArrayList<AddCircleBuddies>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_circle_screen);
		Utilities.logFlurryEvent("CreateNewCircle_PageView", this);
		InitialiseView();
		// Forces the soft keyboard open as the screen starts; the popup's cancel and create
		// buttons hide it again.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen refetches buddies, resets every
		// entry to not added and replaces the adapter.
		callBuddiesWebService();
	}

	private void callBuddiesWebService() {
		// Shown before the request and dismissed in both the failure and success callbacks.
		BodyStreamProgressdialog.showProgressDialog(this);
		WebserviceBuilder.GetBuddiesListToAddinCircleWebService mgetBuddiesList = ServiceClient
				.getInstance().getClient(
						AddNewCircleActivity.this,
						WebserviceBuilder.GetBuddiesListToAddinCircleWebService.class);
		// preference key 10 holds the user id
		mgetBuddiesList.getBuddiesList(MyPrefManager.getData(this, 10)
				.toString(), new Callback<BuddiesListResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(AddNewCircleActivity.this, "Please check your internet connection");
			}

			@Override
			public void success(BuddiesListResponse fetchbuddiesResponse, Response response) {

				BodyStreamProgressdialog.dismissProgressDialog();
				CheckStatusandShowBuddies(fetchbuddiesResponse);
			}
		});
	}

	protected void CheckStatusandShowBuddies(
			BuddiesListResponse fetchbuddiesResponse) {
		// Stays 0 if anything in the try throws, for example a null list or a non-numeric status,
		// and 0 matches no case below. A null list also skips the popup-flag check.
		int status = 0;
		try {
			// The entries are refilled from empty on each resume.
			mbuddiesIds.clear();
			// An empty list hides the list view and shows the no-buddies message, and leaves
			// mbuddiesadapter as it was.
			if (fetchbuddiesResponse.list.size() > 0) {
				for (int i = 0; i < fetchbuddiesResponse.list.size(); i++) {
					AddCircleBuddies mbuddi = new AddCircleBuddies();
					mbuddi.setBuddiesId(fetchbuddiesResponse.list.get(i).friend_id);
					mbuddi.setAdded(false);
					mbuddiesIds.add(mbuddi);
				}
				mbuddiesList.setVisibility(View.VISIBLE);
				tv_nobuddies.setVisibility(View.GONE);
				 mbuddiesadapter = new  BuddiesListAdapter(this,fetchbuddiesResponse.list,mbuddiesIds);
				mbuddiesList.setAdapter(mbuddiesadapter);

			} else {
				mbuddiesList.setVisibility(View.GONE);
				tv_nobuddies.setVisibility(View.VISIBLE);
			}
			// preference key 21 is a one-shot flag for showing the create-circle popup
			if((Boolean) MyPrefManager.getData(this, 21)){
				// The flag is cleared before the popup is shown, so later resumes, which also run
				// this method, do not show the popup again.
				MyPrefManager.saveData(this, 21, false);
				ShowCreateCirclePopUp();
			}
			status = Integer
					.parseInt(fetchbuddiesResponse.status);
		} catch (Exception e) {
			Logger.logger(TAG, "Error parsing fetchFeedsResponse status....!!!");
			e.printStackTrace();
		}

		// Only 401, 404 and 500 show an alert; 200 and 400 are only logged.
		switch (status) {
		case 200:
			Logger.logger(TAG, "status 200 -- Data parsed Successfully.");
			break;

		case 400:
			Logger.logger(TAG, "status 400 -- No data found.");

			break;

		case 401:
			Logger.logger(TAG, "status 401 -- Invalid User Id / post id...!!!");
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid User Id...!!!");
			break;

		case 404:
			Logger.logger(TAG, "status 404 -- No feeds present...!!!");
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "No buddies at this time.");
			break;

		case 500:
			Logger.logger(TAG,
					"status 500 -- Something went wrong. Please try again later...!!!");
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "Retry, Something went wrong...");
			break;

		}
	}

	private void InitialiseView() {
		buttonEditCircle = (ImageButton) findViewById(R.id.imgbtn_editcircle);
		mbuddiesList = (ListView) findViewById(R.id.buddies_list);
		minvitefriend = (TextView) findViewById(R.id.tv_invite_all);
		minviteContainer = (RelativeLayout) findViewById(R.id.invite_container);
		tv_nobuddies = (TextView) findViewById(R.id.tv_nobuddies_msg);
		minvitefriend.setText("INVITE");
		buttonEditCircle.setVisibility(View.GONE);
		minviteContainer.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_container:
			// The adapter stays null until a non-empty list has loaded. That case, or an empty
			// string from getAddBuddiesId, shows the error alert and sends no request.
			if (mbuddiesadapter != null) {
				if (!mbuddiesadapter.getAddBuddiesId().equals(""))
					HitServicetoUpdateCircle(mbuddiesadapter.getAddBuddiesId());
				else
					Utilities.showAlertDialogWithTitle(this,
							"Error", ERROR_MESSAGE);
			}else
				Utilities.showAlertDialogWithTitle(this,
						"Error", ERROR_MESSAGE);
			break;
		default:
			break;
		}
	}

	private void HitServicetoUpdateCircle(String addBuddiesId) {
		BodyStreamProgressdialog.showProgressDialog(this);
		WebserviceBuilder.UpdateBuddiesInCircleWebService mupdatebuddies = ServiceClient
				.getInstance().getClient(
						AddNewCircleActivity.this,
						WebserviceBuilder.UpdateBuddiesInCircleWebService.class);
		// Sends the stored circle_id, which is still empty if no create request has returned 200
		// in this activity.
		mupdatebuddies.updateBuddiesinCircle(circle_id, addBuddiesId, new Callback<DeleteBuddiesResponse>() {

					@Override
					public void failure(RetrofitError error) {

						BodyStreamProgressdialog.dismissProgressDialog();
						Utilities.showToast(AddNewCircleActivity.this,
								"Please check your internet connection");
					}

					@Override
					public void success(DeleteBuddiesResponse mdeletebuddiesResponse,
							Response response) {

						BodyStreamProgressdialog.dismissProgressDialog();
						CheckStatusOfAddedBuddies(mdeletebuddiesResponse);
					}
				});
	}

	protected void CheckStatusOfAddedBuddies(
			DeleteBuddiesResponse mdeletebuddiesResponse) {

		int status = 0;
		try {
			status = Integer.parseInt(mdeletebuddiesResponse.status);
		} catch (Exception e) {
			Logger.logger(TAG, "Error parsing fetchFeedsResponse status....!!!");
			e.printStackTrace();
		}

		// Only 200 and 500 have cases; any other code, including 0 from a failed parse, leaves the
		// screen unchanged with no message.
		switch (status) {
		case 200:
			Utilities.logFlurryEvent("CreateNewCircle_CircleInviteSuccess", this);
			showAlertDialogForBuddiesAdded(this,"BodyStream", "Buddies invited successfully");
			break;

		case 500:
			Utilities.logFlurryEvent("CreateNewCircle_CircleInviteFailed", this);

			Logger.logger(TAG, "status 400 -- No data found.");

			break;

		}
	}

	/**
	 * Uses the same layout as showAlertDialogWithTitle below, but its OK button opens the feed
	 * screen with the add-circle flag and circle id, then finishes this activity.
	 */
	public void showAlertDialogForBuddiesAdded(Context mContext,String title, String msg) {
		final Dialog dialog = new Dialog(mContext, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_not_linked);
		TextView tvPermissionText = (TextView) dialog
				.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog = (TextView) dialog
				.findViewById(R.id.tv_not_permitted);
		tvPermissionText.setText(msg);
		tvPermissionDialog.setText(title);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
		dialog.show();
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
					Intent intent = new Intent(AddNewCircleActivity.this,FeedScreenActivity.class);
					intent.putExtra("IS_CALLED_FROM_ADD_CIRCLE", true);
					intent.putExtra("ADDED_CIRCLE_ID", circle_id);
					startActivity(intent);
					finish();
			}
		});
	}

	DeleteBuddiesResponse parseDeleteBuddiesResponseData(String result) {

		DeleteBuddiesResponse response = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			response = gson.fromJson(result, DeleteBuddiesResponse.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	/**
	 * Builds a fresh popup on each call and stores it in the dialog field. It is reached from the
	 * first buddy load with the flag set, from a failed create request and from the OK of the
	 * local alert dialog.
	 */
	private void ShowCreateCirclePopUp() {
		dialog = new Dialog(this, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.pop_up_create_newcircle);
		final EditText edtcirclename = (EditText) dialog.findViewById(R.id.circlename);
		final ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.img_btn_create);
		final ImageButton btnCancle = (ImageButton) dialog.findViewById(R.id.img_btn_cancel);
		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);
		final TextView circlecount = (TextView)dialog.findViewById(R.id.tv_chracter);
		edtcirclename.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// remaining characters out of 24
				circlecount.setText(Integer.toString(24-s.length()));
			}
		});
		// The close button is hidden, leaving cancel and create as the visible buttons.
		btnClose.setVisibility(View.INVISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Cancel closes the popup and finishes the activity without creating a circle.
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				dialog.dismiss();
				finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtcirclename.getWindowToken(), 0);

				// The check uses the trimmed text, so a name of only spaces is refused, but the
				// untrimmed text is passed on. For "  Gym " the name sent is "  Gym ", while the
				// encoded copy is built from "Gym".
				if (!edtcirclename.getText().toString().trim().equals("") && edtcirclename.getText().toString().trim().length()>0 ) {
					HitServiceToCreateNewCircle(edtcirclename.getText().toString());
					// The popup closes only after the request has been issued, and a failure shows
					// a toast and the popup again.
					dialog.dismiss();
				} else
					Utilities.showAlertDialogWithTitle(
							AddNewCircleActivity.this, "bodystream",
							"please enter circlename");

			}
		});
		dialog.show();
	}
	protected void HitServiceToCreateNewCircle(final String circleName) {
		BodyStreamProgressdialog.showProgressDialog(this);
		WebserviceBuilder.CreateNewCircleWebService mCreatenewCircle = ServiceClient
				.getInstance().getClient(
						AddNewCircleActivity.this,
						WebserviceBuilder.CreateNewCircleWebService.class);
		// Sends the user id from preference key 10, the name as typed and a Base64 copy of the
		// trimmed name.
		mCreatenewCircle.createnewCircle(MyPrefManager.getData(this, 10)
						.toString(), circleName, Utilities.getDatainBase64(circleName.trim()),
				new Callback<CreateCircleResponse>() {
					@Override
					public void failure(RetrofitError error) {
						BodyStreamProgressdialog.dismissProgressDialog();
						Utilities.showToast(AddNewCircleActivity.this, "Please check your internet connection");
						// no circle was made, so the create popup opens again
						ShowCreateCirclePopUp();
					}
					@Override
					public void success(CreateCircleResponse createcircleResponse, Response response) {
						BodyStreamProgressdialog.dismissProgressDialog();
						// A null body takes the "already exists" path through the local alert,
						// whose OK reopens the popup.
						if (createcircleResponse != null)
							CheckStatusAndNavigateToFeed(createcircleResponse);
						else {
							Utilities.logFlurryEvent("CreateNewCircle_CircleCreationSuccess", AddNewCircleActivity.this);
							showAlertDialogWithTitle(AddNewCircleActivity.this, "BodyStream", "Circle already exists.");
						}
					}
				});

	}

	protected void CheckStatusAndNavigateToFeed(
			CreateCircleResponse createcircleResponse) {
		int status = 0;
		try {
			// Left at 0 when the status is missing or not numeric, and 0 matches no case, so
			// nothing is shown.
			status = Integer.parseInt(createcircleResponse.status);
		} catch (Exception e) {
			Logger.logger(TAG, "Error parsing fetchFeedsResponse status....!!!");
			e.printStackTrace();
		}

		switch (status) {
		case 200:
			Utilities.logFlurryEvent("CreateNewCircle_CircleCreationSuccess", this);
			// The response's circle id is an int, kept as its decimal string; for example 57
			// becomes "57", ready for the invite request.
			circle_id = Integer
					.toString(createcircleResponse.circle_info.circle_id);
			Logger.logger(TAG, "created circle_id ====== " + circle_id);

			// This uses the Utilities alert rather than the local one, so the create popup does
			// not reopen after success.
			Utilities.showAlertDialogWithTitle(this, "Success", "Circle created successfully");

			break;

		// A 400 creates no circle, so the local dialog reopens the create popup as for 401.
		case 400:
			Utilities.logFlurryEvent("CreateNewCircle_CircleCreationFailed", this);
			showAlertDialogWithTitle(this, "Bodystream", "Circle could not be created");
			break;
		case 401:
			Utilities.logFlurryEvent("CreateNewCircle_CircleCreationFailed", this);

			// The local dialog reopens the create popup, so another name can be tried.
			showAlertDialogWithTitle(this, "Bodystream", "Circle Name already exist");
			break;

		}

	}
	/**
	 * Uses the same layout as the invite alert, but its OK dismisses the alert and reopens the
	 * create popup, which is how failed or duplicate names get another try.
	 */
	public void showAlertDialogWithTitle(Context mContext, String title,
			String msg) {
		final Dialog dialog = new Dialog(mContext, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_not_linked);
		TextView tvPermissionText = (TextView) dialog
				.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog = (TextView) dialog
				.findViewById(R.id.tv_not_permitted);
		tvPermissionText.setText(msg);
		tvPermissionDialog.setText(title);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
		dialog.show();
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShowCreateCirclePopUp();
			}
		});
	}
	/**
	 * Back opens the feed screen and finishes this activity. Because true is returned for every
	 * key code, all other keys are also reported as handled and go no further.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, FeedScreenActivity.class);
			startActivity(intent);
			finish();
				}
		return true;
	}
}
