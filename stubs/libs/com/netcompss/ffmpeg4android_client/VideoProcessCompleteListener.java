/*
 * Stand-in for the ffmpeg4android client library: a plain stand-in (copies, does not transcode),
 * written from this app's calls only; not the library's code.
 */
package com.netcompss.ffmpeg4android_client;

/**
 * Stand-in for ffmpeg4android's client (com.netcompss.ffmpeg4android_client): a plain stand-in.
 * Hears on the UI thread how a BaseWizard run ended: 1 done, 2 error, 3 cancelled.
 */
public interface VideoProcessCompleteListener {

	void onVideoProcessCompleted(int exitStatus);
}
