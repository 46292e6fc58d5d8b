/*
 * Callback contract that hands a Facebook SDK Response to an implementer when an asynchronous task
 * completes.
 */
package com.melsaria.pack0.servercommunication;

import com.facebook.Response;

public interface FbAsyncTaskCompleteListener {
	public void onFbsResultsSucceeded(final Response results);
}
