/*
 * Holds capitalised status fields and a lowercase result with a user id and three setting strings.
 */
package com.melsaria.pack0.modelclasses;

public class GetSettingInfoResponse {

	public String Status;
	public String StatusInfo;
	public result result;
	
	@SuppressWarnings("unused")
	public class result
	{
		public String user_id;
		public String kitchen;
		public String mirror;
		public String gym;
	}
}
