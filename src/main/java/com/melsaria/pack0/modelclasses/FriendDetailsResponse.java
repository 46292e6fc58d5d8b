/*
 * Wraps a list of inner data entries.
 */
package com.melsaria.pack0.modelclasses;

import java.util.List;

public class FriendDetailsResponse {

	public List<data> data;
	
	@SuppressWarnings("unused")
	public class data
	{
		/**
		 * Starts at 0 as an int flag, and uid below is a long.
		 */
		public int isInviteSelected = 0;
		public String name;
		public String pic_square;
		public long uid;
	}
}
