package com.melsaria.pack0.modelclasses;

import java.util.List;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: ViewAllMyCirclesResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: status, StatusInfo, List<CircleResponse>
	Private/Public Methods   :: N/A
*/
public class ViewAllMyCirclesResponse {
    public String status;
    public List<CircleResponse> circle_list;
    public String StatusInfo;
}
