/*
 * Uploads a video file and its post fields to the feed/create_feed endpoint as a multipart POST,
 * with a horizontal progress dialog that tracks bytes written. onPreExecute builds the HTTP client
 * and the dialog. doInBackground sends the request and returns the body string, null, or an error
 * sentinel. onProgressUpdate moves the dialog. onPostExecute maps the sentinels to alerts and
 * otherwise hands the result to the listener. The client is shared between the first two steps and
 * shut down after its single request.
 */
package com.melsaria.pack0.servercommunication;

import com.melsaria.pack0.network.ServiceClient;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * VideoUploadAsynkTask class, it is a background thread closed 
 * when all the values and the video are passed to the server
 * and server responded the result, which it hands to the listener.
 * 
 */
public class VideoUploadAsynkTask extends
		AsyncTask<String, Integer, String> {

	/**
	 * Sentinel results returned by doInBackground and matched case-insensitively in onPostExecute;
	 * a server body equal to either text would be treated as that error.
	 */
	private static final String TIME_OUT_EXCEPTION_OCCURED = "TIME_OUT";
	private static final String CONNECT_EXCEPTION_OCCURED = "CONNECT_EXCEPTION";

	private Activity asynContext;
	private AsyncTaskCompleteListener listener;
	/**
	 * Full multipart length in bytes, set just before sending and used as the denominator for
	 * progress percentages.
	 */
	private long totalSize;
	private String videoPath;
	private String userId;
	private String categoryId;
	private String postDescription;
	private String circleId;
	private String videoFlag;
	private String videoMode;
	
	private int AsyncTaskNo;
	private HttpClient client;
	private ProgressDialog pd;
	private int progressOfVideoUpload;

	public VideoUploadAsynkTask(Activity mContext,String user_id,String videoPath,String category_id,String post_desc,String circle_id,String video_flag,String video_mode) {
		
		asynContext=mContext;
		this.videoPath=videoPath;
		userId=user_id;
		categoryId=category_id;
		postDescription=post_desc;
		circleId=circle_id;
		videoFlag=video_flag;
		videoMode=video_mode;

	}


	public void setOnResultsListener(AsyncTaskCompleteListener obj) {
		listener = obj;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (asynContext != null) {
				
			Logger.logger("=======VideoUploadAsyncTask==========");
			Logger.logger("videoPath===  "+videoPath);
			Logger.logger("userId===  "+userId);
			Logger.logger("categoryId===  "+categoryId);
			Logger.logger("postDescription===  "+postDescription);
			Logger.logger("circleId===  "+circleId);
			Logger.logger("videoFlag===  "+videoFlag);
			Logger.logger("==============================");
			
			// Later steps use this client and dialog, so the task needs a non-null activity.
			HttpParams httpParameters = new BasicHttpParams();
			client = new DefaultHttpClient(httpParameters);
			
			pd = new ProgressDialog(asynContext);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("Uploading Video...");
			pd.setCancelable(false);
			pd.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		Logger.logger("=======doInBackground()==========");
		
		StringBuilder sb = null;
		HttpResponse hResponse;
		int statusCode;
		BufferedReader reader;
		try {
				
			File fileObjVideo = new File(videoPath);
			HttpPost post = new HttpPost(ServiceClient.BASE_URL_PROD + "feed/create_feed");
			
			MultipartEntity entity = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
			        @Override
			        public void transferred(long num) {
			            // Percent of the body written: with totalSize 10,485,760 and num 5,242,880
			            // this gives 50; the int cast truncates, so 99.9% shows as 99.
			            publishProgress((int) (((float) num / totalSize) * 100));
			        }
			});
			 
			StringBody stringBodyUserId = new StringBody(userId);
			StringBody stringBodyCategoryId = new StringBody(categoryId);
			StringBody stringBodyPostDescription = new StringBody(postDescription);
			// The description is sent twice, raw and as returned by Utilities.getDatainBase64,
			// under separate part names.
			StringBody stringBodyPostDescriptiondecoded = new StringBody(Utilities.getDatainBase64(postDescription));
			StringBody stringBodyVideoCircleId = new StringBody(circleId);
			StringBody stringBodyVideoFlag = new StringBody(videoFlag);
			StringBody stringBodyVideoMode = new StringBody(videoMode);

			entity.addPart("user_id", stringBodyUserId);
			entity.addPart("category_id",stringBodyCategoryId);
			entity.addPart("post_description", stringBodyPostDescription);
			entity.addPart("decoded_description", stringBodyPostDescriptiondecoded);
			entity.addPart("circle_id", stringBodyVideoCircleId);
			entity.addPart("video_flag", stringBodyVideoFlag);
			entity.addPart("video_mode", stringBodyVideoMode);

			
			Logger.logger("================== Parameters  ==================");
			Logger.logger("user_id==",userId);
			Logger.logger("category_id==",categoryId);
			Logger.logger("post_description==",postDescription);
			Logger.logger("circle_id==",circleId);
			Logger.logger("video_flag==",videoFlag);
			Logger.logger("video_mode==",videoMode);
			Logger.logger("====================================");
			// The file goes under the part name image_name with the video/3gp content type, and it
			// is added last, after the text fields.
			ContentBody cbFile = new FileBody(fileObjVideo, "video/3gp");
		    entity.addPart("image_name", cbFile);
			// The length is read after every part is added, so progress covers the whole body, and
			// before execute, since progress callbacks begin once writing starts.
			totalSize = entity.getContentLength();
			Logger.logger("totalSize===  "+ totalSize);
		    post.setEntity(entity);
		    
			hResponse = client.execute(post);
			statusCode = hResponse.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				
				String responseObtained = EntityUtils.toString(hResponse.getEntity());
				Logger.logger("responseObtained=== ", responseObtained);
				// Re-reading the body line by line and appending without separators drops line
				// breaks, so "a\nb" becomes "ab".
				reader = new BufferedReader(new InputStreamReader(IOUtils
								.toInputStream(responseObtained, "UTF-8")));
				sb = new StringBuilder();
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					sb = sb.append(sResponse);
				}
			} else {
				// A non-200 status leaves sb null, so the task returns null and the listener may
				// receive null.
				Logger.logger("HTTP Fail, Response Code== "+ statusCode);
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT_EXCEPTION_OCCURED;

		} catch (ConnectException e) {
			e.printStackTrace();
			return CONNECT_EXCEPTION_OCCURED;
		} catch (ClientProtocolException e) {

			e.printStackTrace();
			return CONNECT_EXCEPTION_OCCURED;

		} catch (IOException e) {
			e.printStackTrace();
			Logger.logger("File not found........!!!!");
			return CONNECT_EXCEPTION_OCCURED;
		} finally {
			// Shutting down the connection manager in finally releases connections on every path
			// and leaves the client unusable afterward; a task runs only once anyway.
			client.getConnectionManager().shutdown();
		}
		if (sb != null) 
			return sb.toString();
		else
			return null;
	}
	
	@Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        progressOfVideoUpload = progress[0];
        
        pd.setProgress(progressOfVideoUpload);
        // At 100 every byte has been written but the server has not answered yet, hence the
        // finishing message.
        if(progressOfVideoUpload==100){
        	pd.setMessage("Finishing video upload...");
        } else {
            pd.setMessage(progressOfVideoUpload +"% Uploaded...");
        }
    }

	@Override
	protected void onPostExecute(String result) {
		Logger.logger("=======onPostExecute()==========");

		try {
			// pd is null when onPreExecute skipped setup; dismissal errors are printed so that
			// result handling still runs.
			if (pd != null) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Each sentinel shows its own alert and returns without calling the listener.
		if (TIME_OUT_EXCEPTION_OCCURED.equalsIgnoreCase(result)) {
			Utilities.showAlertDialogWithTitle(asynContext, "Bodystream",
					"Internet connection is too weak to upload video!");
			return;
			} else if (CONNECT_EXCEPTION_OCCURED.equalsIgnoreCase(result)) {
			Utilities.showAlertDialogWithTitle(asynContext, "Bodystream",
					"Error connecting to server!");
			return;
			} else {
				Logger.logger("=======asynContext ********", asynContext + "");
				try {
					// Connectivity is rechecked after the upload; when offline, the result, even a
					// successful body, is replaced by an alert.
					if (Utilities.isOnline(asynContext)) {
						listener.onResultsSucceeded(result, AsyncTaskNo);
					} else {
						Utilities.showAlertDialogWithTitle(asynContext, "",
								"No internet Connection Available");
					}
				} catch (Exception ex) {
					// Any exception from the callback, including one from a null listener, ends in
					// this toast.
					Utilities.showToast(asynContext, "Please set a listner for asyntask");
					ex.printStackTrace();
				}
			}
		}
}
