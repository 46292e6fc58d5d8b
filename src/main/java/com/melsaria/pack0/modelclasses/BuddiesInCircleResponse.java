/*
 * Holds one circle's buddy list, an int circle_admin and status strings.
 */
package com.melsaria.pack0.modelclasses;

import java.util.List;

public class BuddiesInCircleResponse {

	public String status;
	public int circle_admin;
	public String status_info;
	public List<buddy_list> buddy_list;
	
	public class buddy_list
	{
		public String buddy_id;
		public String user_name;
		public String profile_image;
		public String admin;
		public String buddy_type;
		/**
		 * Defaults to "0" when never assigned.
		 */
		public String bodyprofessional_request = "0";
	}
}
