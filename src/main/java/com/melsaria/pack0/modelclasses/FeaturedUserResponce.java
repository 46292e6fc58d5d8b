/*
 * Holds capitalised status fields and an ArrayList of Result entries, each with a user's id, name,
 * type, image URL and bodyprofessional_request.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class FeaturedUserResponce {

	public String Status;
	public String StatusInfo;
	public ArrayList<Result> Result;
	
	@SuppressWarnings("unused")
	public class Result 
	{
		public String user_id;
		public String user_name;
		public String user_type;
		public String profile_image_url;
		public String bodyprofessional_request;
	}
}
