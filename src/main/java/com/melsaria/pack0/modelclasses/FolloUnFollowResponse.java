/*
 * Holds status fields and one Result, where buddies_status is an int but follow_status_flag is a
 * String.
 */
package com.melsaria.pack0.modelclasses;

public class FolloUnFollowResponse {

	public String status;
	public Result Result;
	public String status_info;
	
	public class Result {
		public int buddies_status;
		public String friend_id;
		public String user_type;
		public String profile_image_url;
		public String user_name;
		public String follow_status_flag;
		public String user_id;
	}
}
