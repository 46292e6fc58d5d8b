/*
 * Holds one page of feed posts with paging values as strings, a notification status and a list of
 * inner feed_list posts. Each post keeps raw strings and int defaults beside a block of Processed
 * fields this class never assigns.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class FetchFeedsResponse {

	public String status;
	public String status_info;
	public String offset;
	public ArrayList<feed_list> feed_list;
	public String total_num_records;
	public int new_notification_status;

	public class feed_list {
		public String user_id;
	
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
		/**
		 * video_flag starts at 5, image_width at 500 and image_height at 250, and they keep these
		 * values unless set.
		 */
		public int video_flag=5;
		public String bodyprofessional_request;
		public int image_width = 500;
		public int image_height = 250;
		public  boolean pintrestEnableProcessed;
		public  boolean instagramEnableProcessed;
		public  boolean reStreamEnableProcessed;
		/**
		 * The only accessor here; every field is also public.
		 */
		public String getUserId() {
			return user_id;
		}
		
		/**
		 * Never assigned here; the ints stay 0 and imgFeedPicUrlProcessed null until other code
		 * fills them.
		 */
		public int feedPicVisibilityProcessed;
		public int frmLayFeedPicVisibilityProcessed;
		public int imgBtnplayVideoVisibilityProcessed;
		public int feedDescriptionVisiblityProcessed;
		public int imageHeightProcessed;
		public String imgFeedPicUrlProcessed;
		public int likeBgProcessed;
		public int instagramBgProcessed;
		public int pintrestBgProcessed;
		public int commentBgProcessed;
		public int commentstatucProcessed;
		public int likeStatusProcessed;
		public int reStreamContainerVisibilityProcessed;
		public int reStreamBgProcessed;
		public int imgBodyprofessionalVisiblityProcessed;
		public int reStreamBtnVisibilityProcessed;
	}
}
