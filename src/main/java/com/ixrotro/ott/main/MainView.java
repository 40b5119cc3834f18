/*
 * Declares what the main screen offers its presenter: the WebView, video player and frame, page
 * and JavaScript loading, a Gson instance, delayed posting, the hosting activity, and the pay flag
 * that onKeyUp reads and onActivityResult clears.
 */
package com.ixrotro.ott.main;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixrotro.ott.base.BaseView;
import com.ixrotro.ott.ijkplayer.media.IjkVideoView;
import com.google.gson.Gson;

public interface MainView extends BaseView {

    public WebView getWebView();
    public IjkVideoView getWindowVideo();
    public FrameLayout getVideoFrame();
    public void destroyWeb();
    public void loadUrl(String url);
    public void loadJsMehtod(String data);
    public void loadJsMethodPost(final String url);
    public void hideLoading();
    public Gson getmGson();
    public void acPostDelayed(Runnable run, int time);
    public boolean getActivityPay();
    public void setActivityPay(boolean activityPay);

    public Activity getActivity();

}
