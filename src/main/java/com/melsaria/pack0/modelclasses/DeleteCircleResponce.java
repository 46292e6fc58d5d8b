/*
 * Holds capitalised Status and StatusInfo plus a circle_id string.
 */
package com.melsaria.pack0.modelclasses;

public class DeleteCircleResponce {

	public String Status;
	public String StatusInfo;
	public String circle_id;
}
