/*
 * Holds post_id, status and status_info, all as strings.
 */
package com.melsaria.pack0.modelclasses;

public class RestreamPostResponse {

	public String post_id;
	public String status;
	public String status_info;
}
