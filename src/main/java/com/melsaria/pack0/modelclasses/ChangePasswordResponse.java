/*
 * Holds status text and a nested Result carrying only user_id.
 */
package com.melsaria.pack0.modelclasses;

public class ChangePasswordResponse {

	public String status;
	public String status_info;
	public Result Result;
	
	public class Result {
		public String user_id;
	}
}
