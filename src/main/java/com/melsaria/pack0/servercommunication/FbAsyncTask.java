/*
 * Sends an FQL query string to the Facebook /fql endpoint through the active Facebook session and
 * hands the raw Response to an FbAsyncTaskCompleteListener. The background step does nothing and
 * returns null. The request is therefore built and started from onPostExecute on the UI thread,
 * and the SDK's batch executor runs it asynchronously. The listener must be set before execute. A
 * missing connection only shows a toast.
 */
package com.melsaria.pack0.servercommunication;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.melsaria.pack0.utilities.AppStatus;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * FbAsyncTask class runs an FQL query against Facebook.
 * The response is sent back to the call initiator using @FbAsyncTaskCompleteListener.
 */

public class FbAsyncTask extends AsyncTask<String, Void, String> {
	private Context asynContext;
	private FbAsyncTaskCompleteListener listener;
	private static final String TAG = "FbAsyncTask";
	private String strFQLQuery;

	public FbAsyncTask(Context mContext, String fqlQuery) {
		asynContext = mContext;
		strFQLQuery = fqlQuery;
	}

	public void setOnResultsListener(FbAsyncTaskCompleteListener obj) {
		listener = obj;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (asynContext != null) {
			Logger.logger(TAG, "onPreExecute()-> showProgressDialog====");
		}
	}

	@Override
	protected String doInBackground(String... params) {

		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		// Connectivity is checked only after the empty background step; when offline, no request
		// is made and the listener is never called.
		if (AppStatus.getInstance(asynContext).isOnline(asynContext)) {
			// post FQL query to facebook /fql url
			Log.i("MyAsyncTask", "strFQLQuery===== " + strFQLQuery);
			Bundle fqlParams = new Bundle();
			fqlParams.putString("q", strFQLQuery); // Facebook q value
			// make the API call
			Session session = Session.getActiveSession();
			Request request = new Request(session,
					"/fql", fqlParams, HttpMethod.GET,
					new Request.Callback() {
						public void onCompleted(Response response) {
							/* handle the result */
							try {
								Logger.logger(TAG, "FbAsyncTask response ======="
												+ response);
								
								// A null listener throws here, and the catch only prints the
								// trace, so the response is dropped without notice.
								listener.onFbsResultsSucceeded(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								Logger.logger(TAG,
														"onPostExecute()-> dismissProgressDialog====");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			Request.executeBatchAsync(request);
		} else {
			Utilities.showToast(asynContext, "Please Check the internet Connection");
		}
	}
}
