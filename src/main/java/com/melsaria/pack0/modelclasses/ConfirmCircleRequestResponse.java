/*
 * Carries only capitalised Status and StatusInfo strings.
 */
package com.melsaria.pack0.modelclasses;

public class ConfirmCircleRequestResponse {

	public String Status;
	public String StatusInfo;
}
