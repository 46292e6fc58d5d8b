/*
 * Holds one circle's details, all as strings.
 */
package com.melsaria.pack0.modelclasses;

public class CircleResponse {

	public String circle_id;
	public String circle_name;
	public String total_no_member;
	public String user_id;
	public String request_status;
	public String decoded_circle;
	/**
	 * Starts at -1, not the int default 0.
	 */
	public int initialRespoceFlag = -1;
}
