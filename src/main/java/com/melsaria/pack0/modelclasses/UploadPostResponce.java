package com.melsaria.pack0.modelclasses;

/*
	Package Path             :: com.melsaria.pack0.modelclasses
	Class Name               :: UploadPostResponce
	Description              :: This class will be used for handling response which we will get from server.
	Instance Variable        :: status, status_info
	Private/Public Methods   :: N/A
	Inner Class              :: post_info
*/
public class UploadPostResponce {

    public String status;
    public String status_info;

    public class post_info {
        public String user_id;
        public int post_id;
        public String post_image;
        public String description;
        public String category_id;
        public String circle_id;
    }
}
