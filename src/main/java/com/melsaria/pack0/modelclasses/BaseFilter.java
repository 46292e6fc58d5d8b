/*
 * Holds one filter row, filled in full by the single constructor, whose arguments map one-to-one
 * onto the public fields in declaration order; the fields stay public and can be changed later.
 */
package com.melsaria.pack0.modelclasses;

public class BaseFilter {

	/**
	 * An int rather than a boolean; this class gives its values no meaning.
	 */
	public int isHeader;

	public int filterType;

	public int filterPosition;

	public String mCommunityName;

	public String stream_id;

	public String stream_name;

	public String circle_id;

	public String user_id;

	public String circle_name;

	public String decoded_circle;

	public BaseFilter(int isHeader, int filterType, int filterPosition, String mCommunityName, String stream_id, String stream_name, String circle_id, String user_id, String circle_name, String decoded_circle) {
		this.isHeader = isHeader;
		this.filterType = filterType;
		this.filterPosition = filterPosition;
		this.mCommunityName = mCommunityName;
		this.stream_id = stream_id;
		this.stream_name = stream_name;
		this.circle_id = circle_id;
		this.user_id = user_id;
		this.circle_name = circle_name;
		this.decoded_circle = decoded_circle;
	}
}
