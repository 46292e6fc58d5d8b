package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: SearchUserResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: Status, StatusInfo, ArrayList<Result>
	Private/Public Methods   :: N/A
	Inner Class              :: Result
*/

public class SearchUserResponse
{
	public String Status;
	public String StatusInfo;
	public ArrayList<Result> Result;
	
	public class Result
	{
		public String user_id;
		public String user_name;
		public String user_type;
		public String profile_image_url;
		public String bodyprofessional_request = "0";
	}
}
