package com.melsaria.pack0.utilities;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: ApplicationConstants
	Description              :: Application wide settings. isInDebugMode is set by FitnichApplicationClass and
	                            switches Logger on or off.
	Constant Used            :: isInDebugMode, FLURRY_KEY
*/
public class ApplicationConstants {

	// Set at start-up by FitnichApplicationClass; Logger prints only while it is true
	public static boolean isInDebugMode = false;

	// Flurry API key of the app
	public static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
}
