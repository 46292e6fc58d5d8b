/*
 * Wraps status fields and a circle_info whose id is an int and whose strings default to empty.
 */
package com.melsaria.pack0.modelclasses;

public class CreateCircleResponse {

	public String status;
	public String status_info;
	public circle_info circle_info;
	
	public class circle_info
	{
		public int circle_id;
		public String user_id = "";
		public String circle_name = "";
	}
}
