/*
 * Stand-in for the ffmpeg4android client library: a plain stand-in (copies, does not transcode),
 * written from this app's calls only; not the library's code.
 */
package com.netcompss.ffmpeg4android_client;

/**
 * Stand-in for ffmpeg4android's client (com.netcompss.ffmpeg4android_client.Prefs): a plain
 * stand-in; it names itself as the library version.
 */
public final class Prefs {

	private Prefs() {
	}

	public static String getLibraryVersionName() {
		return "stand-in (no transcoding)";
	}
}
