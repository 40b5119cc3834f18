/*
 * Declares the calls a presenter must provide on top of BasePersenter: the controller view, video
 * loading, player callbacks, key handling and cleanup, with signatures matching those in
 * VideoPersenter.
 */
package com.ixrotro.ott.video;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixrotro.ott.base.BasePersenter;

interface WindowVideoIPersenter extends BasePersenter {
    View getPlayerController();
    void loadVideo(Intent intent);
    void onCompletion();
    void onPrepared();
    void onInfo(int what, int extra);
    boolean onError(int what, int extra);
    void destroy();
    void onPause();
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    void removeHandler(boolean status);
}
