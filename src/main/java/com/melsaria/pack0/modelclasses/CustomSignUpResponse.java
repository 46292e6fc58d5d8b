/*
 * Signup holder with an int status and a user_info whose user_id is an int.
 */
package com.melsaria.pack0.modelclasses;

public class CustomSignUpResponse {

	public int status;
	public String status_info;
	public user_info user_info;
	
	public class user_info
	{
		public String user_name;
		public int user_id;
		public String user_type;
		public String email_id;
	}
}
