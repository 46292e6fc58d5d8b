/*
 * Loads a list of featured users for the value stored under preference key 10 and shows them with
 * FeaturedUserAdapter. Tapping a row opens the profile screen with that user's id and name. The
 * web response is kept in a field so the click listener can map the tapped position back to a
 * user. A progress dialog covers the request and is dismissed in both callbacks.
 */
package com.melsaria.pack4.buddies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.pack0.adapter.FeaturedUserAdapter;
import com.melsaria.pack0.modelclasses.FeaturedUserResponce;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack5.profile.Profile1ProfileActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Buddies7FeaturedUserActivity extends Activity {

	/**
	 * Set only in the success callback and read by the row click listener. Rows exist only after a
	 * 200 sets the adapter, so this field is already filled by the time a row can be tapped.
	 */
	private FeaturedUserResponce featuredUserResponce;
	private ListView mFeaturedUsersListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.featured_user_layout);
		// Views must be bound first, because the callback sets the adapter on
		// mFeaturedUsersListView.
		InitialiseView();
		callFeaturedUsersAsynkTask(MyPrefManager.getData(this,
				10).toString());
	}

	private void InitialiseView() {

		mFeaturedUsersListView = (ListView) findViewById(R.id.listview_featured_users);

		mFeaturedUsersListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent mprofileIntent = new Intent(
								Buddies7FeaturedUserActivity.this,
								Profile1ProfileActivity.class);
						// The clicked position indexes straight into Result, so rows must appear
						// in the same order as Result.
						mprofileIntent.putExtra("friend_id",
								featuredUserResponce.Result.get(position).user_id);
						mprofileIntent.putExtra("user_name",
								featuredUserResponce.Result.get(position).user_name);
						Utilities.startNewActivity(
								Buddies7FeaturedUserActivity.this,
								mprofileIntent);

					}
				});
	}

	private void callFeaturedUsersAsynkTask(String userId) {
	
	BodyStreamProgressdialog.showProgressDialog(this);
	WebserviceBuilder.FeaturedUserWebServiceWebService mgetFeatureduserData = ServiceClient.getInstance().getClient(this,WebserviceBuilder.FeaturedUserWebServiceWebService.class);
	mgetFeatureduserData.getFeaturedUserDataeData(userId,new Callback<FeaturedUserResponce>() {
				
				@Override
				public void success(FeaturedUserResponce result,Response response) {
					BodyStreamProgressdialog.dismissProgressDialog();
					// Stored before the status check, so any successful HTTP reply replaces the
					// previous response, even one carrying an error status.
					featuredUserResponce = result;
					checkStatusAndShowAlert(featuredUserResponce);
					
				
				}
				
				@Override
				public void failure(RetrofitError error) {
					BodyStreamProgressdialog.dismissProgressDialog();
					Utilities.showToast(Buddies7FeaturedUserActivity.this, "Please check your internet connection");

				}
			});

}
	
	protected void checkStatusAndShowAlert(
			FeaturedUserResponce featuredUserResponce) {
		int status = 0;
		try {
			// A null response or unparsable Status leaves status at 0. Nothing is shown, and the
			// list keeps any earlier adapter.
			status = Integer.parseInt(featuredUserResponce.Status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (status) {

		case 200:
			mFeaturedUsersListView.setAdapter(new FeaturedUserAdapter(this, featuredUserResponce));
			break;
		// 401 and 404 both show the same invalid-user alert.
		case 401:
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid User Id...!!!");
			break;

		case 404:
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid User Id...!!!");
			break;

		default:
			break;
		}

	}
}
