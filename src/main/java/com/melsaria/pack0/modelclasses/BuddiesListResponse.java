/*
 * Holds status fields, an int flag and a list of inner buddy entries.
 */
package com.melsaria.pack0.modelclasses;

import java.util.List;

public class BuddiesListResponse {

	public String status;
	public String status_info;
	public List<list> list;
	public int flag;
	
	public class list
	{
		public String friend_id;
		public String user_type;
		public String profile_image_url;
		public String user_name;
		/**
		 * Starts at 0 and "0"; the other ints also default to 0.
		 */
		public int follow_status_flag=0;
		public int buddies_status;
		public String bodyprofessional_request = "0";
		public int request_status;		
	}
}
