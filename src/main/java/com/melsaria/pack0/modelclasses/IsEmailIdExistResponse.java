/*
 * Holds status fields and a user_info with id, name and type, all strings.
 */
package com.melsaria.pack0.modelclasses;

public class IsEmailIdExistResponse {

	public String status;
	public String status_info;
	public user_info user_info;
	
	public class user_info
	{
		public String user_id;
		public String user_name;
		public String user_type;
	}
}
