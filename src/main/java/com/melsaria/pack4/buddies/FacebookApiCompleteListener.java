package com.melsaria.pack4.buddies;

// Notified once a Facebook API call has completed
public interface FacebookApiCompleteListener {
	/**
	 * Takes no arguments, so no result data comes with the notification.
	 */
	void facebookapiCallCompleted();
}
