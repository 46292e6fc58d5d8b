package com.melsaria.pack0.utilities;

import com.melsaria.pack0.network.ServiceClient;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: BodystreamConstants
	Description              :: Values shared by the feed screens and the left menus.
	Constant Used            :: COMMUNITY_SELECTED, add_post_img_name, iconUrl
*/
public class BodystreamConstants {

	// Community shown ticked in the left menus: 1 Following, 2 Global, 3 Featured
	public static int COMMUNITY_SELECTED = 0;

	// File name of the image picked or taken for a new post (under the BodyStream folder)
	public static String add_post_img_name = "add_post_image.jpg";

	// Picture sent with a Facebook share when the post has none
	public static String iconUrl = ServiceClient.SERVER + "/files/default_avatar.png";
}
