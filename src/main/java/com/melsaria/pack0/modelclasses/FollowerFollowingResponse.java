package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: FollowerFollowingResponse
	Description              :: This class will be used for handling response which we will get from server
	                            for the followers / followings of a user (user/follower_following_list).
	Instance Variable        :: status, follower_count, following_count, ArrayList<follower_list> follower_list, following_list
	Private/Public Methods   :: N/A
	Inner Class              :: follower_list
*/
public class FollowerFollowingResponse {

	public String status;
	public String follower_count;
	public String following_count;
	public ArrayList<follower_list> follower_list;
	public ArrayList<follower_list> following_list;

	/**
	 * One listed person. Both lists use this type; the two Processed fields are filled by
	 * Profile3FollowersFollowingListActivity.processObject before the list is drawn.
	 */
	public class follower_list {
		public String friend_id;
		public String follow_status_flag;
		public int buddies_status;
		public String user_name;
		public String user_type;
		public String profile_image_url;
		public String bodyprofessional_request = "0";
		public String followerBtnTextProcessed;
		public int followerBtnBackgroundProcessed;

		public void setFollow_status_flag(String follow_status_flag) {
			this.follow_status_flag = follow_status_flag;
		}

		public void setBuddies_status(int buddies_status) {
			this.buddies_status = buddies_status;
		}
	}
}
