/*
 * One invite entry built from just an email id; the other fields stay null or 0 until assigned.
 */
package com.melsaria.pack0.modelclasses;

public class InviteContactListResponse {

	public String friend_id;
	public String user_type;
	public String profile_image_url;
	public String user_name;
	public int follow_status_flag;
	public int buddies_status;
	/**
	 * Starts at "0" whatever the constructor receives.
	 */
	public String bodyprofessional_request = "0";
	public String email_id;
	
	public InviteContactListResponse(String email_id)
	{
		this.email_id = email_id;
	}
}
