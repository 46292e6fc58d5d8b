package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: ViewAllFollowingListResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: status, status_info, TotalCount, ArrayList<MyFollower>
	Private/Public Methods   :: N/A
*/
public class ViewAllFollowingListResponse {

    public String status;
    public String status_info;
    public ArrayList<MyFollower> following_list;
    public String TotalCount;
}
