package com.melsaria.pack0.modelclasses;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: SaveSettingResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: Status, StatusInfo
	Private/Public Methods   :: N/A
*/
public class SaveSettingResponse
{
	public String Status;
	public String StatusInfo;
}
