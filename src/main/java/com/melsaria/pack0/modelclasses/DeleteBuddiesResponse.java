/*
 * Holds only two strings, status and status_info.
 */
package com.melsaria.pack0.modelclasses;

public class DeleteBuddiesResponse {

	public String status;
	public String status_info;
}
