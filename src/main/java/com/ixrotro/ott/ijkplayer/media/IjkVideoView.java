/*
 * Wraps IjkMediaPlayer in a FrameLayout whose SurfaceView child is the video surface.
 * mCurrentState tracks the player and mTargetState records what the caller asked for, so start,
 * pause and seekTo either act at once or are stored and applied by the prepared listener. Surface
 * callbacks attach and detach the display without touching the player, so the surface and the
 * player have separate lifetimes. applyAspectRatio sizes the surface inside the frame from the
 * mode, the frame size and the video size.
 */
package com.ixrotro.ott.ijkplayer.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.ixrotro.ott.util.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view on IjkMediaPlayer: a FrameLayout holding the render surface, with the player's
 * state kept here so that calls made before the player is prepared are applied once it is.
 */
public class IjkVideoView extends FrameLayout {
    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as states in which
     * the player may be driven directly.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    /**
     * What the caller last asked for; onPrepared starts playback only when this is STATE_PLAYING,
     * and release(false) keeps it across a reopen.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Position in ms to seek to once prepared; 0 means none, so a pending seekTo(0) is not
     * replayed.
     */
    private int mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    /** 画面比例: 0适应, 1填充, 2原始大小, 3拉伸, 4为16:9, 5为4:3 */
    private int mCurrentAspectRatio = 3;

    private IMediaPlayer mMediaPlayer;
    private SurfaceView mRenderView;
    /**
     * Non-null only from surfaceCreated until surfaceDestroyed, or until rsetRender clears it.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Except for the seek listener, these are read when each event fires, so they may be set
     * before or after a video opens.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    /**
     * 视图可获得焦点，遥控按键先到这里
     */
    private void initVideoView() {
        initRender();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void initRender() {
        mRenderView = new SurfaceView(getContext());
        mRenderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A player created before the surface existed gets its display here.
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                // The player is only detached, so audio keeps playing; stopBackgroundPlay pauses
                // that case.
                releaseWithoutStop();
            }
        });
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 重置渲染界面，清除最后一帧
     */
    public void rsetRender() {
        // Detaches first so the player is not left on the discarded surface; the new view
        // reattaches it in surfaceCreated.
        releaseWithoutStop();
        mSurfaceHolder = null;
        removeView(mRenderView);
        initRender();
        applyAspectRatio();
    }

    public void setCurrentAspctRation(int index) {
        mCurrentAspectRatio = index;
        applyAspectRatio();
    }

    private void applyAspectRatio() {
        // Before preparation the size is 0, so modes 0, 1 and 2 keep MATCH_PARENT until onPrepared
        // calls this again.
        int videoWidth = mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
        int width = getWidth();
        int height = getHeight();
        // Mode 3 and any unlisted value keep these params, stretching the video over the whole
        // frame.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        float ratio = 0;
        switch (mCurrentAspectRatio) {
            case 0:
            case 1:
                if (videoWidth > 0 && videoHeight > 0) ratio = (float) videoWidth / videoHeight;
                break;
            case 2:
                if (videoWidth > 0 && videoHeight > 0) {
                    lp.width = videoWidth;
                    lp.height = videoHeight;
                }
                break;
            case 4:
                ratio = 16f / 9;
                break;
            case 5:
                ratio = 4f / 3;
                break;
        }
        // Also skipped before layout, while getWidth and getHeight are still 0.
        if (ratio > 0 && width > 0 && height > 0) {
            boolean wider = ratio > (float) width / height;
            // Fit modes match the frame on the limiting side, and fill mode 1 matches the other
            // side, so the surface overflows. In a 1920x1080 frame, mode 5 gives 1440x1080, and a
            // 4:3 video in mode 1 gives 1920x1440.
            if (wider == (mCurrentAspectRatio != 1)) {
                lp.width = width;
                lp.height = (int) (width / ratio);
            } else {
                lp.height = height;
                lp.width = (int) (height * ratio);
            }
        }
        mRenderView.setLayoutParams(lp);
    }

    /**
     * 渲染方式：0 不显示画面，其他为 SurfaceView
     */
    public void setRender(int render) {
        // Every call rebuilds the surface; render 0 then removes the new view, leaving the player
        // without a display.
        rsetRender();
        if (render == 0) {
            removeView(mRenderView);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source drops any pending seek.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // release(false) drops the old player but keeps mTargetState, so a start() made before or
        // during opening still takes effect once prepared.
        release(false);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // The state is set first so that seekTo and start below act on the player
                    // instead of storing another pending request.
                    mCurrentState = STATE_PREPARED;
                    applyAspectRatio();
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mp);
                    }
                    // Example: seekTo(30000) before preparation stored 30000; the seek runs here,
                    // then playback starts if start() was requested.
                    if (mSeekWhenPrepared != 0) {
                        seekTo(mSeekWhenPrepared);
                    }
                    if (mTargetState == STATE_PLAYING) {
                        start();
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // The target also becomes completed, so a later resume reopens without playing
                    // until start() is called.
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mp);
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    Logger.e("IjkVideoView onError:" + what + "," + extra);
                    // From here isInPlaybackState is false, so start, pause and seekTo only update
                    // the target until the next open.
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;
                    // The error counts as handled only when a caller listener exists and returns
                    // true.
                    return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
                }
            });
            mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
                }
            });
            // Read only here, so setOnSeekCompleteListener must come before setVideoPath or resume
            // to reach this player.
            if (mOnSeekCompleteListener != null) {
                mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            }
            mCurrentBufferPercentage = 0;
            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    mCurrentBufferPercentage = percent;
                }
            });
            mMediaPlayer.setDataSource(getContext(), mUri);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            Logger.e("Unable to open content: " + mUri + " " + ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                // The player passed here may be half set up, or null if its constructor threw.
                mOnErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    /**
     * Stops, releases and forgets the player and resets both states; the surface view stays, and a
     * later resume opens mUri again.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * 停止脱离画面的后台播放
     */
    public void stopBackgroundPlay() {
        // Pauses only a player that is still playing after its surface is gone.
        if (mMediaPlayer != null && mSurfaceHolder == null && isPlaying()) {
            pause();
        }
    }

    /**
     * 释放画面，播放器保留
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * reset then release; cleartargetstate true also forgets a requested start or pause.
     */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * 重新打开当前视频
     */
    public void resume() {
        // Opens mUri again from the beginning, keeping the target state and any pending seek; with
        // no URI set nothing happens.
        openVideo();
    }

    /**
     * Before preparation only the target is recorded, and onPrepared calls this again.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * A PAUSED target also stops onPrepared from starting playback.
     */
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * -1 until a prepared player exists; the player's long milliseconds are cast to int.
     */
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * When ready the pending value is cleared; otherwise this replaces any earlier pending seek.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}
