package com.melsaria;

import android.content.Context;

import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.utilities.Logger;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/*
	Package Path             :: com.melsaria
	Class Name               :: ServerUtilities
	Description              :: Tells our server about this device's GCM registration id (device/register,
	                            device/unregister) and records the outcome in GCMRegistrar. Blocking; called off
	                            the UI thread. Progress is broadcast through CommonUtilities.displayMessage.
	Constant Used            :: MAX_ATTEMPTS, BACKOFF_MILLI_SECONDS
	Private/Public Methods   :: register, unregister, post
*/
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";
	private static final int MAX_ATTEMPTS = 3;
	private static final long BACKOFF_MILLI_SECONDS = 1000;

	/**
	 * Registers the device for the user, retrying with a growing pause.
	 */
	public static void register(Context context, String regId, String userId, String deviceId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", userId);
		params.put("reg_id", regId);
		params.put("device_id", deviceId);
		long backoff = BACKOFF_MILLI_SECONDS;
		for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
			CommonUtilities.displayMessage(context, "Registering device on server (" + attempt + "/" + MAX_ATTEMPTS + ")");
			try {
				post(ServiceClient.BASE_URL_PROD + "device/register", params);
				GCMRegistrar.setRegisteredOnServer(context, true);
				CommonUtilities.displayMessage(context, "Device registered on server");
				return;
			} catch (IOException e) {
				Logger.logger(TAG, "register attempt " + attempt + " failed: " + e.getMessage());
				if (attempt == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					return;
				}
				backoff *= 2;
			}
		}
		CommonUtilities.displayMessage(context, "Could not register device on server");
	}

	/**
	 * Removes the registration from our server.
	 */
	public static void unregister(Context context, String regId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("reg_id", regId);
		try {
			post(ServiceClient.BASE_URL_PROD + "device/unregister", params);
			GCMRegistrar.setRegisteredOnServer(context, false);
			CommonUtilities.displayMessage(context, "Device unregistered from server");
		} catch (IOException e) {
			// Unregistered from GCM but still known to our server; the server drops it on the next login
			Logger.logger(TAG, "unregister failed: " + e.getMessage());
			CommonUtilities.displayMessage(context, "Could not unregister device from server");
		}
	}

	/**
	 * Form POST; an HTTP or JSON status other than 200 counts as failure.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
			// The server reports refusals as a JSON status in an HTTP 200 answer
			Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String answer = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			try {
				String jsonStatus = new JSONObject(answer).optString("status", "200");
				if (!"200".equals(jsonStatus)) {
					throw new IOException("Server refused with status " + jsonStatus);
				}
			} catch (JSONException e) {
				// Not JSON: the HTTP status alone decides
			}
		} finally {
			conn.disconnect();
		}
	}
}
