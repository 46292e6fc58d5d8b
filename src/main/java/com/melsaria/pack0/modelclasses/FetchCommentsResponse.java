/*
 * Holds comment data in three forms: a list of feed_list posts, a list of FetchedComments, and one
 * Result. All are non-static inner classes, so creating one with new needs an enclosing
 * FetchCommentsResponse instance. FetchedComments is the only type with logic: its constructor
 * copies its arguments and turns bodyprofessional_request into an Android View visibility
 * constant. Result and FetchedComments share tagged_user lists of id and name pairs, while
 * feed_list carries raw post strings beside many Processed fields never assigned here.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

import android.view.View;

public class FetchCommentsResponse {

	public String status;
	public String status_info;
	public ArrayList<feed_list> feed_list;
	public ArrayList<FetchedComments> list;
	public Result Result;

	public class Result {
		public String user_id;
		public String user_name;
		public String user_type;
		public String profile_image_url;
		public String time_diff;
		public String comment_id;
		public String comment_count;
		public String comment_message;
		public ArrayList<tagged_user> tagged_user;
		public String decoded_message;
		public String post_id;
		/**
		 * Left at "0" unless assigned, unlike FetchedComments, whose constructor always overwrites
		 * it.
		 */
		public String bodyprofessional_request = "0";
	}

	public class FetchedComments {

		public String user_id;
		public String user_name;
		public String user_type;
		public String profile_image_url;
		public String time_diff;
		public String comment_id;
		public String comment_message;
		public ArrayList<tagged_user> tagged_user;
		public String decoded_message;
		public String bodyprofessional_request = "0";
		/**
		 * Holds only View.VISIBLE or View.GONE after construction; it is derived once and does not
		 * follow later changes to bodyprofessional_request.
		 */
		public int bodyStreamProfessionalVisibilityProcessed;

		/**
		 * bodyStreameRequest replaces the "0" default of bodyprofessional_request, and tagged_user
		 * keeps the passed list reference rather than a copy.
		 */
		public FetchedComments(String user_id, String user_name, String user_type, String profile_image_url, String time_diff, String comment_id, String comment_message, String bodyStreameRequest,
				ArrayList<tagged_user> tagged_user, String decoded_message) {
			this.user_id = user_id;
			this.user_name = user_name;
			this.user_type = user_type;
			this.profile_image_url = profile_image_url;
			this.time_diff = time_diff;
			this.comment_id = comment_id;
			this.comment_message = comment_message;
			this.bodyprofessional_request = bodyStreameRequest;
			this.tagged_user = tagged_user;
			this.decoded_message = decoded_message;
			// Exact string match: "2" gives VISIBLE, while "0", "1" or "" give GONE; a null
			// bodyStreameRequest throws NullPointerException here.
			if (this.bodyprofessional_request.equals("2")) {
				this.bodyStreamProfessionalVisibilityProcessed = View.VISIBLE;
			} else {
				this.bodyStreamProfessionalVisibilityProcessed = View.GONE;
			}
		}
	}

	public class feed_list {
		public String user_id;
		public String user_name;
		public String user_type;
		public String flag_status;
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
		 * These Processed fields are never assigned in this class and stay 0, false or null until
		 * set from outside.
		 */
		public int feedTypeBgProcessed;
		public int reStreamContainerVisibilityProcessed;
		public int reStreamBgProcessed;
		public int videobtnVisibilityProcessed;
		public int reStreamBtnVisibilityProcessed;
		public boolean pintrestEnableProcessed;
		public boolean instagramBtnEnableProcessed;
		public boolean reStreamEnableProcessed;
		public int feedImageVisibilityProcessed;
		public String feedUrlProcessed;
		public int commentBgProcessed;
		public int commentStatusProcessed;
		public int LikeBgProcessed;
		public int likeStatusProcessed;
		public int instragrambtnBgProcessed;
		public int pintrestBtnBgProcessed;
		public int feedDescriptionVisibilityProcessed;
		public int bodyStreamProfessionalVisibilityProcessed;
		public int flagbtnVisibilityProcessed;
		public String bodyprofessional_request = "0";
		
		/**
		 * The like fields are also public, so these accessors and direct access reach the same
		 * value.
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

	/**
	 * Used by both Result and FetchedComments, one entry per tagged user.
	 */
	public class tagged_user {
		public String user_id;
		public String user_name;
	}
}
