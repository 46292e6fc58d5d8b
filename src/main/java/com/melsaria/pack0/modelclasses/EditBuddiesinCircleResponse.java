/*
 * Holds status fields and a list of inner entries, each a friend's id, image URL, name and type.
 */
package com.melsaria.pack0.modelclasses;

import java.util.List;

public class EditBuddiesinCircleResponse {

	public String status;
	public String status_info;
	public List<list> list;
	
	public class list
	{
		public String friend_id;
		public String profile_image_url;
		public String user_name;
		public String user_type;
	}
}
