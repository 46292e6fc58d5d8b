/*
 * Sets up a full-screen window, wires the VideoView's prepare and error listeners, then hands the
 * url from the launching intent to playVideo, which shows the spinner and starts loading. Playback
 * begins only in the prepared callback, and both failure paths (an empty url or a player error)
 * end in a toast and finish().
 */
package com.melsaria.pack5.profile;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.melsaria.R;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;

/**
 * Plays the video of a post full screen. The url comes in the "KEY_VIDEO_URL" extra; a spinner
 * shows until the video is ready, and the screen closes when the video cannot be played.
 */
public class Profile4PlayVideoActivity extends Activity {

	private final String TAG = getClass().getSimpleName();

	private VideoView mVideoView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.play_video_layout);
		// The views and listeners must be in place before playVideo, which uses mProgressBar and
		// sets the URI that leads to the prepare or error callback.
		InitialiseView();
		playVideo(getIntent().getStringExtra("KEY_VIDEO_URL"));
	}

	private void InitialiseView() {
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_video);

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressBar.setVisibility(View.GONE);
				mVideoView.start();
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.logger(TAG, "video error what=" + what + " extra=" + extra);
				mProgressBar.setVisibility(View.GONE);
				Utilities.showToast(Profile4PlayVideoActivity.this, "Unable to play this video");
				finish();
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and no completion callback follows.
				return true;
			}
		});
	}

	private void playVideo(String videoUrl) {
		Logger.logger(TAG, "KEY_VIDEO_URL ===  " + videoUrl);
		// No url means nothing to play.
		if (videoUrl == null || videoUrl.trim().length() == 0) {
			Utilities.showToast(this, "Unable to play this video");
			finish();
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		mVideoView.setVideoURI(Uri.parse(videoUrl));
		mVideoView.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isPlaying is false while the video is still loading, so leaving the screen during
		// loading skips the pause.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}
}
