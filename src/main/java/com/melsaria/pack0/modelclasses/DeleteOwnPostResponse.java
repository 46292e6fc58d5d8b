/*
 * Holds status, status_info and post_id, all as strings.
 */
package com.melsaria.pack0.modelclasses;

public class DeleteOwnPostResponse {

	public String status;
	public String post_id;
	public String status_info;
}
