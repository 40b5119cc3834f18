/*
 * Presenter contract for the video screen: it loads a video from an Intent, supplies a controller
 * view, receives player callbacks for prepare, info, error and completion, and handles key presses
 * and teardown.
 */
package com.ixrotro.ott.video;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixrotro.ott.base.BasePersenter;

interface VideoIPersenter extends BasePersenter {
    public void loadVideo(final Intent intent);
    public View getPlayerController();
    public void onCompletion();
    public void onPrepared();
    public void onInfo(int what, int extra);
    public void onPause();
    public void removeHandler(boolean delete);
    public boolean onKeyDown(int keyCode, KeyEvent event);
    public boolean onKeyUp(int keyCode, KeyEvent event);
    public void destroy();
    boolean onError(int what, int extra);
}
