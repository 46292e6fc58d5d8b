/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook.model;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.model.GraphObject): a plain stand-in, the JSON
 * answer of a request of the sign-in stand-in.
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();

	Map<String, Object> asMap();
}
