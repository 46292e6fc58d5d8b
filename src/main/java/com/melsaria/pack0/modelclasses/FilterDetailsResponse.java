/*
 * Holds status fields and two BaseFilter lists, one for circles and one for streams.
 */
package com.melsaria.pack0.modelclasses;

import java.util.ArrayList;

public class FilterDetailsResponse {

	public String status;
	public String status_info;
	public ArrayList<BaseFilter> circle_list;
	public ArrayList<BaseFilter> stream_list;
}
