/*
 * Holds status fields and a Result whose like_id is an int while like_count and like_status are
 * strings.
 */
package com.melsaria.pack0.modelclasses;

public class LikeFeedResponse {

	public String status;
	public String status_info;
	public Result Result;
		
	public class Result{
		public int like_id;
		public String post_id;
		public String user_id;
		public String like_status;
		public String like_count;
	}
}
