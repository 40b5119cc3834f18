/*
 * Plays a network video full screen and in landscape from the "url" string extra of the launching
 * intent. onCreate sets the window up first, then reads the address, finds the view and starts
 * playback, in that order because init needs both uri and videoView.
 */
package com.ixrotro.ott.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.ixrotro.ott.R;

public class FullScreen extends Activity {

	private VideoView videoView;
	private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置横屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title feature and fullscreen flags above must be requested before this call, because
		// window features cannot be requested after content is added.
		setContentView(R.layout.fullscreen_videoview);
		initData();
		initView();
		init();
	}

	private void initData() {
		String mUrl = getIntent().getStringExtra("url");
		uri = Uri.parse(mUrl);
	}

	private void initView() {
		videoView = (VideoView) findViewById(R.id.videoView);
	}

	private void init() {
		// 设置播放网络视频 设置播放地址
		videoView.setVideoURI(uri);
		// 启动视频
		videoView.start();
		// 得到焦点
		videoView.requestFocus();
	}

}
