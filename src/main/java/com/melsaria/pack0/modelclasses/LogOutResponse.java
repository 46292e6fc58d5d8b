/*
 * Holds only capitalised Status and StatusInfo strings.
 */
package com.melsaria.pack0.modelclasses;

public class LogOutResponse {

	public String Status;
	public String StatusInfo;
}
