/*
 * Runs the app's main screen as a full-size WebView driven by a MainPersenter, with an animated
 * loading image over it and a hidden frame plus IjkVideoView that the presenter fetches for
 * in-page video. The presenter opens the page named by the launching intent, receives the key and
 * activity-result events, and calls back through MainView to run JavaScript, post delayed work and
 * clear the page. A broadcast receiver registered in onCreate either closes every activity or
 * hands a playback-time record to the page as a videoTimeRecord call. Destroying this activity
 * ends the whole process.
 */
package com.ixrotro.ott.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.application.EApplication;
import com.ixrotro.ott.base.BaseActivity;
import com.ixrotro.ott.ijkplayer.media.IjkVideoView;
import com.ixrotro.ott.main.MainPersenter;
import com.ixrotro.ott.main.MainView;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.DeviceUuidFactory;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.ShowDebugUrl;
import com.google.gson.Gson;

public class MainActivity extends BaseActivity implements MainView {

    FrameLayout mRootView;

    WebView mWebView;

    MainPersenter mPersenter;

    ImageView mLoading;

    AnimationDrawable mLoadingAnim;

    FrameLayout mVideoFrame;

    IjkVideoView mWindowVideo;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        mActivity = this;
        // The receiver is registered before super.onCreate, so its broadcasts are handled from the
        // start of this activity's life.
        initCloseMain();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVew() {
        Logger.e("initVew");
        mRootView = (FrameLayout) findViewById(R.id.main_root);
        mLoading = (ImageView) findViewById(R.id.main_webloading);
        mLoadingAnim = (AnimationDrawable) mLoading.getBackground();
        mLoadingAnim.start();
        mWebView = new WebView(this);
        mWebView.setFocusable(true);
        // Fully transparent, so wherever the page draws nothing, views behind the WebView, such as
        // the video frame, show through.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVideoFrame = new FrameLayout(ContextUtil.getContext());
        mVideoFrame.setFocusable(false);
        mWindowVideo = new IjkVideoView(ContextUtil.getContext());
        // Neither the frame nor the window video takes focus, which leaves key focus with the
        // WebView; the window video is not put into the frame here and is reached through
        // getWindowVideo.
        mWindowVideo.setFocusable(false);
        mVideoFrame.setVisibility(View.GONE);
        mRootView.addView(mWebView);
        mRootView.addView(mVideoFrame);
        // The video frame was added after the WebView and would sit on top; bringing the WebView
        // and then the loading image forward gives, from back to front, video frame, page, loading
        // image.
        mWebView.bringToFront();
        mLoading.bringToFront();
        new DeviceUuidFactory(ContextUtil.getContext());
        mPersenter = new MainPersenter(this);
        mPersenter.initWebView(mWebView);
        mPersenter.openWeb(getIntent());
        mWebView.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Every key-down is shown to ShowDebugUrl first, but only the presenter's return value
            // decides whether the key is consumed.
            ShowDebugUrl.dispatchKeyEvent(event,this);
        return mPersenter.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mPersenter.onKeyUp(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWindowVideo = null;
        mWebView.removeAllViews();
        mWebView.destroy();
        // Killing the app's own process after destroying the WebView means nothing else in the app
        // outlives this screen.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void showData(String object) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; DisconnNetWork still informs the presenter only when this app's
        // activity is on top.
        if(!ContextUtil.getNetWorkState()){
            DisconnNetWork();
        }
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void loadJsMehtod(String jsMehtod) {
        // Loads a javascript: URL at once, so the caller must be on the UI thread;
        // loadJsMethodPost queues the same load on the WebView for callers on other threads.
        mWebView.loadUrl("javascript:"+jsMehtod);
    }

    @Override
    public void loadJsMethodPost(final String js) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + js);
            }
        });
    }

    @Override
    public void DisconnNetWork() {
        super.DisconnNetWork();
        if(getLocalPckClas().equals(getTopActivity(this)))
            mPersenter.onDisConnNetWork();
    }

    @Override
    public void ConnNeWork() {
        super.ConnNeWork();
        if(getLocalPckClas().equals(getTopActivity(this)))
           mPersenter.onConnNetWork();
    }

    @Override
    public Activity getActivity() {
        if(mActivity == null)
            mActivity = this;
        return mActivity;
    }

    /**
     * Pay flag kept for the presenter; it is false until setActivityPay is called.
     */
    boolean activityPay ;

    @Override
    public void setActivityPay(boolean pay) {
        activityPay = pay;
    }

    @Override
    public boolean getActivityPay() {

        return activityPay;
    }

    @Override
    public void acPostDelayed(Runnable mRunable, int time) {
        // Uses the WebView's message queue, so the runnable runs on the UI thread after time
        // milliseconds.
        mWebView.postDelayed(mRunable,time);
    }

    @Override
    public void destroyWeb() {
        // Clears the cache including disk files and the history but keeps the WebView usable;
        // onDestroy is where it is destroyed.
        mWebView.clearCache(true);
        mWebView.removeAllViews();
        mWebView.clearHistory();
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public FrameLayout getVideoFrame() {
        return mVideoFrame;
    }

    @Override
    public IjkVideoView getWindowVideo() {
        return mWindowVideo;
    }

    @Override
    public Gson getmGson() {
        // Returns the mGson field inherited from BaseActivity.
        return mGson;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Playback is stopped both here and in onStop, so the window video does not keep playing
        // once the activity leaves the screen.
        mWindowVideo.stopPlayback();
        mWindowVideo.stopBackgroundPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWindowVideo.stopPlayback();
        mWindowVideo.stopBackgroundPlay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPersenter.onActivityResult(requestCode,resultCode,data);
    }

    void initCloseMain(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ContextUtil.CLOSE_ACTIVITY_MAIN);
        filter.addAction(ContextUtil.NOTIFICATION_WEB_PLAYERTIME);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               // The filter admits only the two actions handled below.
               switch (intent.getAction()){
                   case ContextUtil.CLOSE_ACTIVITY_MAIN:
                       //安全退出所有的Activity
                       EApplication.clearActivity();
                       break;
                   case ContextUtil.NOTIFICATION_WEB_PLAYERTIME:
                       Logger.e("NOTIFICATION_WEB_PLAYERTIME");
                       String time = intent.getStringExtra("over_time");
                       String id = intent.getStringExtra("over_id");
                       String neetpost = intent.getStringExtra("over_neetpost");
                       String moduletype = intent.getStringExtra("over_moduletype");
                       Logger.e("time:"+time);
                       Logger.e("id:"+id);
                       Logger.e("neetpost:"+neetpost);
                       Logger.e("moduletype:"+moduletype);

                       // Example: id "42", time "125.5", neetpost "true" and moduletype "movie"
                       // give videoTimeRecord(42,125.5,true,"movie"). moduletype is always quoted,
                       // so a missing one arrives as the string "null".
                       loadJsMehtod("videoTimeRecord(" + jsLiteral(id) + "," + jsLiteral(time) + "," + jsLiteral(neetpost) + "," + jsString(String.valueOf(moduletype)) + ")");
                       break;
               }
            }
        }, filter);
    }

    /**
     * A whole-string match of an optional minus, digits and an optional decimal part, or true,
     * false or null, goes into the script unquoted: "-3" and "2.5" stay numbers, while "1e5", ".5"
     * or "abc" become quoted strings. A null value becomes the bare literal null.
     */
    private static String jsLiteral(String value) {
        if (value == null || value.matches("-?\\d+(\\.\\d+)?|true|false|null")) {
            return String.valueOf(value);
        }
        return jsString(value);
    }

    private static String jsString(String value) {
        return new Gson().toJson(value).replace("%", "\\u0025");
    }
}
