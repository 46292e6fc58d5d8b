/*
 * Holds three counts as strings and three lists: followers and followings share MyFollower,
 * circles use CircleResponse.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class FollowerFollowingListResponse {

	public String status;
	public String StatusInfo;
	public String follower_count;
	public String following_count;
	public String circle_count;
	public ArrayList<MyFollower> follower_list;
	public ArrayList<MyFollower> following_list;
	public ArrayList<CircleResponse> circle_list;
}
