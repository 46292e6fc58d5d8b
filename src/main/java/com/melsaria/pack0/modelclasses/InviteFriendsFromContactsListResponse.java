/*
 * Holds status fields, an int flag and two lists: list entries for contacts with user data, and
 * email_list entries carrying only an email id.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class InviteFriendsFromContactsListResponse {

	public String status;
	public String status_info;
	public int flag;
	public ArrayList<list> list;
	public ArrayList<email_list> email_list;
	
	public class list
	{
		public String friend_id;
		public String user_type;
		public String profile_image_url;
		public String user_name;
		public String email_id;
		public int follow_status_flag;
		public int buddies_status;
		/**
		 * Defaults to "0" when never assigned.
		 */
		public String bodyprofessional_request = "0";
	}
	public class email_list
	{
		public String email_id;
	}
}
