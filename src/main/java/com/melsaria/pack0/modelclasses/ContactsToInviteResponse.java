/*
 * Pairs a contact name with an email, both set by the constructor.
 */
package com.melsaria.pack0.modelclasses;

public class ContactsToInviteResponse {

	public String name;
	public String email;
	
	public ContactsToInviteResponse(String name, String email)
	{
		this.name = name;
		this.email = email;
	}
}
