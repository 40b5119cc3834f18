/*
 * Plays one video full screen through an IjkVideoView and leaves all playback decisions to a
 * VideoPersenter, which controls the player back through the VideoAView methods here. initVew
 * builds the view, forwards the four player callbacks and every key press to the presenter, then
 * asks it to load the video named by the launching intent. Network changes reach the presenter
 * only while this app's activity is on top. activityFinish stops the player, destroys the
 * presenter and finishes the activity.
 */
package com.ixrotro.ott.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrotro.ott.R;
import com.ixrotro.ott.base.BaseActivity;
import com.ixrotro.ott.ijkplayer.media.IjkVideoView;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.video.VideoAView;
import com.ixrotro.ott.video.VideoPersenter;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IJKPlayerActivity extends BaseActivity implements VideoAView {

    IjkVideoView mVideoView;

    FrameLayout mFrameLayout;

    IJKPlayerActivity mActivity;

    VideoPersenter mPersenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_player);
        // The native ijkplayer libraries must be loaded before any IjkMediaPlayer is used; null
        // selects the default loader, and repeated calls load them only once.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // The presenter is built before super.onCreate because initVew dereferences mPersenter in
        // its listeners and in its final addView and loadVideo calls.
        mPersenter =  new VideoPersenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVew() {
        super.initVew();
        mFrameLayout = (FrameLayout) findViewById(R.id.player_frame);
        mVideoView = new IjkVideoView(ContextUtil.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoView .setLayoutParams(layoutParams);
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mPersenter.onCompletion();
            }
        });
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                mPersenter.onPrepared();
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Returning true reports every info event as handled, whatever the presenter does
                // with it.
                mPersenter.onInfo(i,i1);
                return true;
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // The presenter's answer alone decides whether the player treats the error as
                // handled.
                return mPersenter.onError(i,i1);
            }
        });
        // The video is added before the controller, so the controller is drawn above it.
        mFrameLayout.addView(mVideoView);
        mFrameLayout.addView(mPersenter.getPlayerController());
        // Loading comes last, so every listener is attached before the player can prepare or fail.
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
        Logger.e("播放器onDestory");
        // finish() then runs on an activity already being destroyed; the null check in
        // activityFinish skips a second stopPlayback, but mPersenter.destroy() runs on every call.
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
        mVideoView.release(true);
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
        Logger.e("activityFinish--activityFinish");
        // mVideoView is nulled here, so afterwards getPlayView returns null and the delegating
        // methods such as start or getDuration would throw.
        if(mVideoView != null) {
            mVideoView.stopPlayback();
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
        // The presenter is told only when getLocalPckClas() equals getTopActivity(this), so a
        // change that happens while another activity is in front is not forwarded.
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
