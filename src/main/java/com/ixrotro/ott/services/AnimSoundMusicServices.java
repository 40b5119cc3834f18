/*
 * Plays one sound at a time from a URL for clients that bind and reach the service through the
 * binder's getService. One MediaPlayer, created with the service, is reused for every sound.
 * setUrl resets and prepares it, then start, pause and stop act on it, and onDestroy releases it.
 */
package com.ixrotro.ott.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.ixrotro.ott.view.Logger;

/**
 * 音效服务：播放网页给的声音地址
 */
public class AnimSoundMusicServices extends Service {
    MediaPlayer mPlayer = new MediaPlayer();

    public class AnimSoundMusicServicesBinder extends Binder {
        public AnimSoundMusicServices getService() {
            return AnimSoundMusicServices.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AnimSoundMusicServicesBinder();
    }

    public void setUrl(String url) {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(url);
            // prepare blocks until the source is ready, so a network URL holds up the calling
            // thread; a failure is only logged and leaves no prepared source for start.
            mPlayer.prepare();
        } catch (Exception e) {
            Logger.e("音效加载失败:" + url, e);
        }
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * 停在开头，再 start 时从头播放
     */
    public void stop() {
        pause();
        // Seeking to zero after the pause means the next start plays from the beginning, not from
        // where it stopped.
        mPlayer.seekTo(0);
    }

    @Override
    public void onDestroy() {
        // Frees the native player; the field is not recreated, so the service must not be used
        // after this.
        mPlayer.release();
        super.onDestroy();
    }
}
