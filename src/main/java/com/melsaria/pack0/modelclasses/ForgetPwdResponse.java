/*
 * Holds an int status, status_info and a separate message string.
 */
package com.melsaria.pack0.modelclasses;

public class ForgetPwdResponse {

	public int status;
	public String status_info;
	public String message;
}
