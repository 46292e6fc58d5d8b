/*
 * Holds status fields plus a post_id string, not a circle id.
 */
package com.melsaria.pack0.modelclasses;

public class DeleteCircleResponse {

	public String status;
	public String status_info;
	public String post_id;	
}
