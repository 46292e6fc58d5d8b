/*
 * Holds one profile page: paging values, a list of feed_list posts and a single ProfileInfo. Both
 * are non-static inner classes, so creating them with new needs a ProfileResponse instance. Here
 * offset is an int, unlike the String offset in FetchFeedsResponse. Each type keeps raw values
 * beside Processed fields that this class never assigns.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class ProfileResponse {

	public String status;
	public String status_info;
	public String total_num_records;
	public int offset;
	public ArrayList<feed_list> feed_list;
	public ProfileInfo ProfileInfo;

	public class feed_list {
		public String user_id;
		public String circle_name;
		public String user_name;
		public String user_type;
		public String profile_image;
		public String post_id;
		public String time_diff;
		public String comment_count;
		public String description;
		public String decoded_description;
		public String like_count;
		public String like_status;
		public String restream_id;
		public String restream;
		public String restream_status;
		public String restream_author;
		public String post_image_url;
		public String post_video_url;
		public String video_thumb;
		public String comment_status;
		public String post_category;
		public int cicle_flag;
		public int video_flag;
		/**
		 * Has no initial value, so it reads 0 until set.
		 */
		public int original_post;
		/**
		 * These Processed fields start at 0, false or null; nothing in this class computes them.
		 */
		public int btnPintrestBgProcessed;
		public int likeStatusProcessed;
		public int commentBgProcessed;
		public int commentStatusProcessed;
		public int likeBgProcessed;
		public int deletePostbtnBgProcessed;
		public int btninstagramBgProcessed;
		public int btnreStreamBgProcessed;
		public int feedTypeResourcProcessed;
		public int btnreStreamVisibilityProcessed;
		public int btnDeleteVisibilityProcessed;
		public int feedImageVisibilityProcessed;
		public int feedDescriptionVisibilityProcessed;
		public String feedTimeProcessed;
		public int videobtnVisibilityProcessed;
		public String feedUrlProcessed;
		public boolean btninstagramEnabledProcessed;
		public boolean btnreStreamEnableProcessed;
		public boolean btnPintrestEnableProcessed;
		public int rePostedContainerVisibilityProcessed;
		
		/**
		 * The like fields are public as well, so these accessors and direct access read and write
		 * the same value.
		 */
		public String getLike_count() {
			return like_count;
		}
		public void setLike_count(String like_count) {
			this.like_count = like_count;
		}
		public String getLike_status() {
			return like_status;
		}
		public void setLike_status(String like_status) {
			this.like_status = like_status;
		}

	}

	public class ProfileInfo {
		public String user_id;
		public String user_name;
		public String user_type;
		public String profile_image_url;
		public String description;
		public String decoded_user_description;
		public String email_id;
		public int buddies_status;
		public int follow_status_flag;
		public String friend_id;
		public String follower_count;
		public String following_count;
		/**
		 * Starts at "0", but follower_count and following_count start null, so reading them before
		 * assignment gives null.
		 */
		public String bodyprofessional_request = "0";
		/**
		 * Not derived here; they stay 0 or null until set.
		 */
		public int edtProfileBtnVisibilityProcessed;
		public int followunfollowbtnVisibilityProcessed;
		public String btnFollowTextProcessed;
		public int btnFollowUnfollowBgProcessed;
		public int imgProfileBodyprofessionalVisiblityProcessed;
		
		/**
		 * Accessors for the two counts, which are also public fields.
		 */
		public String getFollower_count() {
			return follower_count;
		}
		public void setFollower_count(String follower_count) {
			this.follower_count = follower_count;
		}
		public String getFollowing_count() {
			return following_count;
		}
		public void setFollowing_count(String following_count) {
			this.following_count = following_count;
		}

	}

}
