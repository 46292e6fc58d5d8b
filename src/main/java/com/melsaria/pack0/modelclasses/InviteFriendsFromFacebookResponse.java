/*
 * Holds status fields, a flag starting at 0 and a list of InviteContactListResponse entries.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class InviteFriendsFromFacebookResponse {

	public String status;
	public String status_info;
	public int flag = 0;
	public ArrayList<InviteContactListResponse> list;
	
}
