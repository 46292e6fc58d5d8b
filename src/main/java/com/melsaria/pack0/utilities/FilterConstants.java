package com.melsaria.pack0.utilities;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: FilterConstants
	Description              :: Current and last applied feed filter: community (1 Following, 2 Global,
	                            3 Featured), stream (0 All, 1 Gym, 2 Kitchen, 3 Mirror, also as decimal
	                            string id) and circle position in the filter list (-1 none).
*/
public class FilterConstants {

	public static int communitySelection = 0;
	public static int lastCommunitySelection = 0;

	public static int streamSelection = 0;
	public static int lastStreamSelection = 0;

	public static String streamSelectedId = "0";
	public static String lastStreamSelectedId = "0";

	public static int circleSelection = -1;
	public static int lastCircleSelection = -1;
}
