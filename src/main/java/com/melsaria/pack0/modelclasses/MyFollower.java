/*
 * One follower or following entry made of plain public fields.
 */
package com.melsaria.pack0.modelclasses;

public class MyFollower {

	public int buddies_status;
	public String follow_status_flag;
	public String friend_id;
	public String profile_image_url;
	public String user_name;
	public String user_type;
	public String bodyprofessional_request = "0";
	/**
	 * Starts at -1 while isViewToRemove starts at 0; the two Processed ints stay 0 until set
	 * elsewhere.
	 */
	public int flagIsitemFronviewAll = -1;
	public int imgBuddyTypeResourceProcessed;
	public int imgBodyStreamProfessionalVisibilityProcessed;
	public int isViewToRemove = 0;
}
