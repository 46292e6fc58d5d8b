package com.melsaria.pack0.modelclasses;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: UnlikeFeedResponse
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: status, status_info, Result
	Private/Public Methods   :: N/A
	Inner Class              :: Result
*/
public class UnlikeFeedResponse {
    public String status;

    public String status_info;
    public Result Result;

    public class Result {
        public String post_id;
        public String user_id;
        public String like_status;
        public String like_count;
    }

}
