/*
 * Holds one page of notifications: offset and total as strings plus a list of messageInfo entries.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class NotificationTrayResponce {

	public String status;
	public String statusInfo;
	public String offset;
	public String total_num_records;
	public ArrayList<messageInfo> messageInfo;
	
	/**
	 * Every entry field is a String, including the ids and date_created.
	 */
	public class messageInfo
	{
		public String message_id;
		public String message_type;
		public String sender_id;
		public String sender_photo;
		public String notification_message;
		public String date_created;
		public String required_id;
		public String sender_name;
	}
}
