/*
 * Callback fired when a session-related call has completed, carrying no data.
 */
package com.melsaria.pack0.servercommunication;

public interface SessionCallMethodCompleteListener {
	
	public void onSessionCallMethodCompleted();

}
