/*
 * Lets the user pick buddies to add to a circle. On every resume it fetches a buddy list for the
 * circle id and stored preference key 10. It builds one AddCircleBuddies entry per friend, all
 * marked not added, and hands both lists to BuddiesListAdapter. Tapping INVITE reads the selected
 * ids string from the adapter and posts it with the circle id. A 200 reply closes the screen. The
 * id entries are owned here but shared with the adapter, which records the selections.
 */
package com.melsaria.pack4.circle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.adapter.BuddiesListAdapter;
import com.melsaria.pack0.modelclasses.AddCircleBuddies;
import com.melsaria.pack0.modelclasses.BuddiesListResponse;
import com.melsaria.pack0.modelclasses.DeleteBuddiesResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddBuddiesInCircleActivity extends Activity implements
		View.OnClickListener {
	private final String ERROR_MESSAGE ="You have not selected a buddy";
	private ImageButton imgbtneditcircle;
	private BuddiesListAdapter mbuddiesadapter;	
	/**
	 * Falls back to "1" when the launching intent carries no circle_id extra.
	 */
	private String circleid = "";
	private TextView mheadertext,maddmorebuddiestext,mnobuddiesmsg;
	private ListView mbuddiesList;
	/**
	 * Holds one entry per friend in the same order as the response list and is passed to the
	 * adapter. It is cleared and rebuilt on each fetch, not replaced.
	 */
	private ArrayList<AddCircleBuddies> mbuddiesIds = new ArrayList<AddCircleBuddies>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_circle_screen);
		if (getIntent().hasExtra("circle_id")) {
			this.circleid = getIntent().getStringExtra("circle_id");
		} else {
			this.circleid = "1";
		}
		InitialiseView();
	}

	private void InitialiseView() {
		mbuddiesList = (ListView) findViewById(R.id.buddies_list);
		mheadertext = (TextView) findViewById(R.id.tv_dash_label);
		imgbtneditcircle = (ImageButton) findViewById(R.id.imgbtn_editcircle);
		mheadertext.setText("ADD BUDDIES");
		maddmorebuddiestext = (TextView) findViewById(R.id.tv_invite_all);
		mnobuddiesmsg = (TextView) findViewById(R.id.tv_nobuddies_msg);

		maddmorebuddiestext.setOnClickListener(this);
		maddmorebuddiestext.setText("INVITE");
		//to avoid touch event on buddies text.
		mheadertext.setEnabled(false);
		imgbtneditcircle.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CallAsyncTaskTofetchRemainingBuddies();
	}

	private void CallAsyncTaskTofetchRemainingBuddies() {
		BodyStreamProgressdialog.showProgressDialog(this);
		WebserviceBuilder.EditBuddiesInCircleWebService meditcirclebuddies = ServiceClient
				.getInstance().getClient(this,
						WebserviceBuilder.EditBuddiesInCircleWebService.class);
		// Sends the circle id together with the value stored under preference key 10.
		meditcirclebuddies.editBuddiesinCircle(circleid,
				MyPrefManager.getData(this, 10)
						.toString(), new Callback<BuddiesListResponse>() {

					@Override
					public void success(BuddiesListResponse fetchbuddiesResponse,
							Response response) {
						BodyStreamProgressdialog.dismissProgressDialog();
						CheckStatusandShowBuddies(fetchbuddiesResponse);
					}

					@Override
					public void failure(RetrofitError error) {
						BodyStreamProgressdialog.dismissProgressDialog();
						Utilities.showToast(AddBuddiesInCircleActivity.this, "Please check your internet connection");
					}
				});
	}

	protected void CheckStatusandShowBuddies(
			BuddiesListResponse fetchbuddiesResponse) {
		
		int status = 0;
		try {
			// The entries and views are built inside the same try as the status parse. A null list
			// throws here, which skips the view update and leaves status at 0. The entries are
			// refilled from empty on each resume.
			mbuddiesIds.clear();
			for(int i=0;i<fetchbuddiesResponse.list.size();i++)
			{
				AddCircleBuddies mbuddi = new AddCircleBuddies();
				mbuddi.setBuddiesId(fetchbuddiesResponse.list.get(i).friend_id);
				mbuddi.setAdded(false);
				mbuddiesIds.add(mbuddi);
			}
			// An empty list shows the no-buddies message and hides the list view. It keeps the old
			// adapter, so mbuddiesadapter can still point at an earlier list.
			if(fetchbuddiesResponse.list.size()>0)
			{
				mnobuddiesmsg.setVisibility(View.GONE);
				mbuddiesList.setVisibility(View.VISIBLE);
				mbuddiesadapter = new BuddiesListAdapter(this,fetchbuddiesResponse.list,mbuddiesIds);
				mbuddiesList.setAdapter(mbuddiesadapter);	
			}
			else
			{
				mnobuddiesmsg.setVisibility(View.VISIBLE);
				mbuddiesList.setVisibility(View.GONE);
			}
			
			// Parsed only after the views are updated, so the list is shown or hidden whatever
			// status the server returns.
			status = Integer.parseInt(fetchbuddiesResponse.status);
		} catch (Exception e) {
			Logger.logger(TAG,
					"Error parsing fetchFeedsResponse status....!!!");
			e.printStackTrace();
		}

		// 200 and 400 only log, while 401, 404 and 500 also alert the user. The 404 alert can
		// appear on top of the no-buddies message.
		switch (status) {

		case 200:
			Logger.logger(TAG, "status 200 -- Data parsed Successfully.");		
			break;
		case 400:
			Logger.logger(TAG, "status 400 -- No data found.");

			break;

		case 401:
			Logger.logger(TAG,
					"status 401 -- Invalid User Id / post id...!!!");
			Utilities.showAlertDialogWithTitle(this, "Bodystream","Invalid User Id...!!!");
			break;

		case 404:
			Logger.logger(TAG, "status 404 -- No feeds present...!!!");
			Utilities.showAlertDialogWithTitle(this, "Bodystream","No buddies at this time.");
			break;

		case 500:
			Logger.logger(TAG,
					"status 500 -- Something went wrong. Please try again later...!!!");
			Utilities.showAlertDialogWithTitle(this, "Bodystream","Retry, Something went wrong...");
			break;

		default:
			break;
		}		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_invite_all:
			// Before the first non-empty list arrives there is no adapter, and the tap does
			// nothing. An empty id string from the adapter means no buddy was selected and
			// triggers the error alert instead of a request.
			if(mbuddiesadapter!= null)
			{
				if(!mbuddiesadapter.getAddBuddiesId().equals(""))
				{					
					HitServicetoUpdateCircle(mbuddiesadapter.getAddBuddiesId());
				}
				else
				{
					Utilities.showAlertDialogWithTitle(this, "Error", ERROR_MESSAGE);
				}
			}
			break;

		default:
			break;
		}

	}

	private void HitServicetoUpdateCircle(String BuddiesId) {
		BodyStreamProgressdialog.showProgressDialog(this);
		WebserviceBuilder.UpdateBuddiesInCircleWebService mupdatebuddies = ServiceClient
				.getInstance().getClient(this, WebserviceBuilder.UpdateBuddiesInCircleWebService.class);
		// The update reply is read as a DeleteBuddiesResponse, and only its status field is used.
		mupdatebuddies.updateBuddiesinCircle(circleid, BuddiesId, new Callback<DeleteBuddiesResponse>() {
					
					@Override
					public void success(DeleteBuddiesResponse mdeletebuddiesResponse, Response response) {
						BodyStreamProgressdialog.dismissProgressDialog();
						CheckStatusOfAddedBuddies(mdeletebuddiesResponse);						
					}
					
					@Override
					public void failure(RetrofitError error) {
						BodyStreamProgressdialog.dismissProgressDialog();
						Utilities.showToast(AddBuddiesInCircleActivity.this, "Please check your internet connection");

						
					}
				});
		
	}

	/**
	 * Returns null whenever Gson throws on the input.
	 */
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
	
	protected void CheckStatusOfAddedBuddies(
			DeleteBuddiesResponse mdeletebuddiesResponse) {
				int status = 0;
				try {
					status = Integer.parseInt(mdeletebuddiesResponse.status);
				} catch (Exception e) {
					Logger.logger(TAG,
							"Error parsing fetchFeedsResponse status....!!!");
					e.printStackTrace();
				}
				switch (status) {

				case 200:
					Logger.logger(TAG, "status 200 -- Data parsed Successfully.");	
					// Only a 200 closes the screen. Any other status, including an unparsable one
					// read as 0, leaves it open with the current selection.
					finish();
					break;
				case 500:
					Logger.logger(TAG, "status 400 -- No data found.");
					break;
				default:
					break;
				}		
			}

	

	/**
	 * Declared last, but instance field initialisers run at construction, before onCreate, so it
	 * is set before any log call uses it.
	 */
	private String TAG = getClass().getSimpleName();
}
