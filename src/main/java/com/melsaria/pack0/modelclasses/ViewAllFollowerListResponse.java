package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: ViewAllFollowerListResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: status, status_info, ArrayList<MyFollower>,TotalCount
	Private/Public Methods   :: N/A
*/
public class ViewAllFollowerListResponse {

    public String status;
    public String status_info;
    public ArrayList<MyFollower> follower_list;
    public String TotalCount;
}
