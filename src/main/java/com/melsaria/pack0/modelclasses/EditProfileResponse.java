/*
 * Holds status fields and a nested Result with the profile values, all as strings.
 */
package com.melsaria.pack0.modelclasses;

public class EditProfileResponse {

	public String status;
	public String status_info;
	public Result Result;
	
	@SuppressWarnings("unused")
	public class Result
	{
		public String user_id;
		public String user_name;
		public String user_type;
		public String profile_image_url;
		public String email_id;
		public String description;
		public String decoded_user_description;
		/**
		 * Has no "0" default here, unlike several other holders, so it stays null when unset.
		 */
		public String bodyprofessional_request;		
	}
}
