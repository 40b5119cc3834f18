/*
 * Plays one video full screen on the platform VideoView while a VideoPersenter makes the playback
 * decisions and controls the view back through the VideoAView methods here. initVew centres the
 * view, forwards the four media callbacks to the presenter, adds the presenter's controller above
 * the video and asks it to load the video from the launching intent. Key presses go to the
 * presenter, and network changes reach it only while this app's activity is on top. Teardown stops
 * playback, destroys the presenter and finishes the activity.
 */
package com.ixrotro.ott.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.base.BaseActivity;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.video.VideoAView;
import com.ixrotro.ott.video.VideoPersenter;

/**
 * 播放器
 */
public class VideoActivity extends BaseActivity implements VideoAView {

    VideoView mVideoView;

    FrameLayout mFrameLayout;

    VideoActivity mActivity;

    VideoPersenter mPersenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_player);
        // The presenter is built before super.onCreate because initVew dereferences mPersenter in
        // its listeners and in its final addView and loadVideo calls.
        mPersenter =  new VideoPersenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVew() {
        super.initVew();
        mFrameLayout = (FrameLayout) findViewById(R.id.player_frame);
        mVideoView = new VideoView(ContextUtil.getContext());
        mVideoView.resume();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // VideoView sizes itself to the video's aspect ratio within these bounds, so centre
        // gravity puts any spare space evenly on both sides.
        layoutParams.gravity = Gravity.CENTER;
        mVideoView .setLayoutParams(layoutParams);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPersenter.onCompletion();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mPersenter.onPrepared();
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true reports every info event as handled, whatever the presenter does
                // with it.
                mPersenter.onInfo(i,i1);
                return true;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // If the presenter returns false, VideoView falls back to its own error handling.
                return mPersenter.onError(i,i1);
            }
        });
        mFrameLayout.addView(mVideoView);
        // Added after the video, so the controller is drawn above it; loading follows once every
        // listener is attached.
        mFrameLayout.addView(mPersenter.getPlayerController());
        mPersenter.loadVideo(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
             // super.onKeyDown is never called, so default Back handling only happens if the
             // presenter provides it.
             return mPersenter.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mPersenter.onKeyUp(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish() then runs on an activity already being destroyed; the null check skips a second
        // stopPlayback, but mPersenter.destroy() runs on every call.
        activityFinish();
    }

    @Override
    public void setVideoUri(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void stop() {
       mVideoView.stopPlayback();
    }

    @Override
    public void releaseVideo() {
        mVideoView.stopPlayback();
        mVideoView.resume();
    }

    @Override
    public void seek(int current) {
        mVideoView.seekTo(current);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrent() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void showData(String object) {
    }

    @Override
    public void activityFinish() {
        if(mVideoView != null) {
            mVideoView.stopPlayback();
            // After this, getPlayView returns null and the delegating methods such as start or
            // getDuration would throw.
            mVideoView = null;
        }
        mPersenter.destroy();
        finish();
    }

    @Override
    public View getPlayView() {
        return mVideoView;
    }

    @Override
    public void DisconnNetWork() {
        super.DisconnNetWork();
        // The presenter is told only when getLocalPckClas() equals getTopActivity(this), so
        // changes while another activity is in front are not forwarded.
        if (getLocalPckClas().equals(getTopActivity(this))) {
            mPersenter.onDisConnNetWork();
        }
    }
    @Override
    public void ConnNeWork() {
        super.ConnNeWork();
        if (getLocalPckClas().equals(getTopActivity(this))) {
            mPersenter.onConnNetWork();
        }
    }

    @Override
    public Activity getActivity() {
        // mActivity is only ever set to this, so the method always returns this activity.
        if (mActivity == null) {
            mActivity = this;
        }
        return mActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPersenter.onPause();
    }
}
