/*
 * setView reads the course from the intent, makes completion advance the index, and calls play.
 * play saves progress, starts the path and, for a trial, arms a timer that closes the screen.
 * onDestroy cancels the timer and stops playback.
 */
package com.ixrotro.ott;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.util.Logger;

/**
 * 课程播放页，播放 Intent 中 "CourseEntity" 的课程列表（标清地址），播完接着播下一课；
 * 记下播放记录（config 中 包库id = "产品id-单元id-视频id"）供 Template 续播；试看只播一分钟
 */
public class VideoPlayer extends BaseActivity {
	/**
	 * 60 * 1000 ms, one minute.
	 */
	private static final int TRY_TIME = 60 * 1000; // 试看时长
	private String TAG = "VideoPlayer";
	private VideoView videoview;
	private CourseEntity mCourseEntity;
	private int currentVideoPosition;
	private SharedPreferences sp;
	private Handler handler = new Handler();

	/**
	 * 试看时间到，结束播放
	 */
	private Runnable tryOver = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "试看结束", Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	@Override
	protected void findView() {
		setContentView(R.layout.activity_video_player);
		videoview = findVideoView(R.id.videoview);
	}

	@Override
	protected void setView() {
		sp = getSharedPreferences("config", MODE_PRIVATE);
		mCourseEntity = (CourseEntity) getIntent().getSerializableExtra("CourseEntity");
		currentVideoPosition = mCourseEntity.currentVideoPosition;
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Without a list the index still grows, so a single course finishes after one
				// play.
				currentVideoPosition++;
				if (null != mCourseEntity.currentVideoList && currentVideoPosition < mCourseEntity.currentVideoList.size()) {
					play();
				} else {
					finish();
				}
			}
		});
		play();
	}

	/**
	 * 播放当前位置的课程
	 */
	private void play() {
		// With no list the entity itself is the video; otherwise the item at currentVideoPosition
		// is.
		CourseEntity video = null == mCourseEntity.currentVideoList ? mCourseEntity : mCourseEntity.currentVideoList.get(currentVideoPosition);
		if (!TextUtils.isEmpty(mCourseEntity.currentProductEntityId) && !TextUtils.isEmpty(mCourseEntity.currentUnitEntityId)) {
			// One record per package id: product "p", unit "u" and video "v" give "p-u-v", and
			// each new lesson overwrites the record.
			sp.edit().putString(mCourseEntity.currentPackageEntityId, mCourseEntity.currentProductEntityId + "-" + mCourseEntity.currentUnitEntityId + "-" + video.id).commit();
		}
		Logger.i(TAG, "播放：" + video.videoUrlSd);
		videoview.setVideoPath(video.videoUrlSd);
		videoview.start();
		if (mCourseEntity.isTry) {
			// Removing first restarts the one-minute count for each lesson instead of leaving an
			// older timer running.
			handler.removeCallbacks(tryOver);
			handler.postDelayed(tryOver, TRY_TIME);
		}
	}

	@Override
	protected void onDestroy() {
		// Otherwise a pending tryOver would still toast and call finish after the screen is gone.
		handler.removeCallbacks(tryOver);
		videoview.stopPlayback();
		super.onDestroy();
	}
}
