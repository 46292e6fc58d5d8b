package com.melsaria.pack0.modelclasses;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: UndoRestreamResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: status, status_info
	Private/Public Methods   :: N/A
*/
public class UndoRestreamResponse {
    public String status;

    public String status_info;
}
