/*
 * Plain holder with unchecked getters and setters; the two flags are independent, so both can be
 * true at once.
 */
package com.melsaria.pack0.modelclasses;

/**
 * Holds one buddy id with two independent flags, isDeleated and isAdded.
 */
public class AddCircleBuddies {

	/**
	 * Null until setBuddiesId is called.
	 */
	private String buddiesId;
	private boolean isDeleated;
	private boolean isAdded;
	
	public boolean isDeleated() {
		return isDeleated;
	}

	public void setDeleated(boolean isDeleated) {
		this.isDeleated = isDeleated;
	}

	public String getBuddiesId() {
		return buddiesId;
	}

	public void setBuddiesId(String buddiesId) {
		this.buddiesId = buddiesId;
	}

	public boolean isAdded() {
		return isAdded;
	}

	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}
}
