/*
 * Runs a user search against a web service and shows matches in a list. Three triggers share one
 * request method: typing (from three characters on), the keyboard's search action, and the search
 * button. Each request is asynchronous, and its callback drops replies whose search text no longer
 * matches the box. A parsed status of 200 fills the list through SearchedUsersAdapter, and 400
 * hides it.
 */
package com.melsaria.pack4.buddies;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.adapter.SearchedUsersAdapter;
import com.melsaria.pack0.modelclasses.SearchUserResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Buddies6SearchUseresActivity extends Activity implements
		View.OnClickListener{
	
	/**
	 * Empty until onCreate assigns it, so it is only meaningful for log lines written after the
	 * activity has been created.
	 */
	private static String TAG="";
	private EditText edtSearchUser;
	private ListView listSearchedUsers;
	private ImageButton imgbtnSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "SearchUseresActivity";
		setContentView(R.layout.search_users_layout);
		
		initialise();
	}

	private void initialise() {
		edtSearchUser = (EditText) findViewById(R.id.et_search);
		listSearchedUsers = (ListView) findViewById(R.id.list_searched_users);
		
		imgbtnSearch =  (ImageButton) findViewById(R.id.search_btn);
		imgbtnSearch.setOnClickListener(this);
		// Search as the user types once at least three characters are entered
		edtSearchUser.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Each keystroke from the third character on sends its own request: typing "abcd"
				// fires one for "abc" and one for "abcd". Deleting back to "ab" hides the list
				// without cancelling replies already in flight.
				if (s.toString().length() >= 3) {
					callSearchUserAsyncTask(s.toString());
				} else {
					listSearchedUsers.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		edtSearchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Only the search action is consumed. Returning false for other actions lets the
		        // editor apply its default handling. The text is sent untrimmed here, unlike the
		        // button path.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	callSearchUserAsyncTask(edtSearchUser.getText().toString());
		            handled = true;
		        }
		        return handled;
		    }
		});
		
	}

	/**
	 * Builds the service client on every call and returns at once. The result arrives later in
	 * success or failure. Several calls can be outstanding together, which is why success checks
	 * the text again.
	 */
	private void callSearchUserAsyncTask(final String searchString){

		WebserviceBuilder.SearchUserWebService msearchUser = ServiceClient
				.getInstance().getClient(this,
						WebserviceBuilder.SearchUserWebService.class);
		
		
		msearchUser.searchUserApi(searchString, new Callback<SearchUserResponse>() {
			
			@Override
			public void success(SearchUserResponse mSearchUserResponse, Response response) {
				
				// A null body, or a reply to text no longer in the box, is ignored, so the list keeps
				// its previous contents and visibility.
				if(mSearchUserResponse !=null && searchString.trim().equals(edtSearchUser.getText().toString().trim())){
					checkStatusAndShowAlert(mSearchUserResponse);
				}				
			}
			
			@Override
			public void failure(RetrofitError error) {
				// Every failure gets the same toast whatever the error kind, and the list keeps
				// its current contents.
				Utilities.showToast(Buddies6SearchUseresActivity.this, "Please check your internet connection");
				
			}
		});
		
	}

	private void checkStatusAndShowAlert(SearchUserResponse mSearchUserResponse){
		int status = 0;
		try {
			// A null or non-numeric Status throws here. status then stays 0 and falls to default,
			// leaving the list untouched.
			status = Integer.parseInt(mSearchUserResponse.Status);
		} catch (Exception e) {
			Logger.logger(TAG, "Error parsing filterDetailsResponse status....!!!");
			e.printStackTrace();
		}
		switch (status) {

		case 200:
			// A 200 with a null or empty Result changes nothing, so earlier matches stay on
			// screen.
			if(mSearchUserResponse.Result != null && mSearchUserResponse.Result.size()> 0 ){
				listSearchedUsers.setVisibility(View.VISIBLE);
				listSearchedUsers.setAdapter(new SearchedUsersAdapter(Buddies6SearchUseresActivity.this, mSearchUserResponse.Result));
			}
			break;
		case 400:
				listSearchedUsers.setVisibility(View.INVISIBLE);		
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Returns null whenever Gson throws on the input, so callers must handle a null result.
	 */
	SearchUserResponse parseSearchUserDetailsData(
			String result) {
		SearchUserResponse response = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			response = gson.fromJson(result, SearchUserResponse.class);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return response;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search_btn:
			// Trims before sending, so "  abc " is searched as "abc". This matches the trimmed
			// comparison made in success.
			callSearchUserAsyncTask(edtSearchUser.getText().toString().trim());
			break;
		default:
			break;

		}		
	}
}
