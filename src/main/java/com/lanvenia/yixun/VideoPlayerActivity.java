/*
 * Full-screen player for the video address passed in the "vpath" extra. onCreate sets the
 * full-screen flag before the layout, attaches a media controller and closes the screen when
 * playback completes. onDestroy stops playback.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放页面，播放"vpath"给出的视频，播完关闭
 */
public class VideoPlayerActivity extends BaseActivity {
	public static final String VPATH = "vpath";
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player_activity);

		String vpath = getIntent().getStringExtra(VPATH);
		videoView = (VideoView) findViewById(R.id.video_player_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(vpath));
		// Called right after setVideoURI; the VideoView begins playing once the media is prepared.
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback when the screen is destroyed before the video ends, for example on the
		// back key.
		videoView.stopPlayback();
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return VideoPlayerActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
