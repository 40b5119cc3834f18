/*
 * Loops the bundled bg_music raw resource for clients that bind and call start and pause through
 * the binder. The MediaPlayer is made lazily on the first start, so pause and onDestroy must allow
 * it to be null. Later starts reuse the same player.
 */
package com.ixrotro.ott.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.ixrotro.ott.R;

import java.io.IOException;

/**
 * 背景音乐服务：循环播放 R.raw.bg_music
 */
public class BackGroundMusicServices extends Service {
    MediaPlayer mPlayer;

    public class BackGoundMusicBinder extends Binder {
        public BackGroundMusicServices getService() {
            return BackGroundMusicServices.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BackGoundMusicBinder();
    }

    public void start() throws IOException {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bg_music));
            mPlayer.setLooping(true);
            mPlayer.prepare();
        }
        // Runs on every call, so a start after pause resumes where playback stopped; setup
        // failures reach the caller as IOException.
        mPlayer.start();
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }
}
