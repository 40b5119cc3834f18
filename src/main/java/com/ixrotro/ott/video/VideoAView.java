/*
 * View contract for video playback: set a Uri, control start, pause, stop and seek, query
 * duration, position and playing state, and release the player.
 */
package com.ixrotro.ott.video;

import android.net.Uri;
import android.view.View;

import com.ixrotro.ott.base.BaseView;

public interface VideoAView  extends BaseView {
    public void setVideoUri(Uri uri);
    public View getPlayView();
    public void start();
    public void stop();
    public void pause();
    public void activityFinish();
    public int getDuration();
    public int getCurrent();
    public boolean isPlaying();
    public void seek(int msec);
    public void releaseVideo();
}
