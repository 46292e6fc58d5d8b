package com.melsaria.pack0.modelclasses;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: UerProfileResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: status, status_info.
	Private/Public Methods   :: N/A
	Inner Class              :: ProfileInfo
*/
public class UerProfileResponse
{

	public String status;
	public String status_info;

	public class ProfileInfo
	{
	}

}
