/*
 * Holds only the status and status_info strings.
 */
package com.melsaria.pack0.modelclasses;

public class FlagResponse {

	public String status;
	public String status_info;
}
