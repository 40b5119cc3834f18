/*
 * Bridges JavaScript in the page to the window video player held by MainView. The page calls the
 * @JavascriptInterface methods. Those that change layout, visibility, z-order or aspect ratio only
 * post a message to mVideoHandler, which applies the change on the thread that built this object,
 * while the plain playback calls act on the player directly. Player events travel the other way:
 * the listeners post messages that the handler turns into JavaScript call strings for MainView.
 * mVideoEntity, VideoEnlarge, arg1, arg2 and radioIndex are the state shared between the
 * page-facing methods and the handler.
 */
package com.ixrotro.ott.interfaces;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.ixrotro.ott.bean.WindowVideoEntity;
import com.ixrotro.ott.ijkplayer.media.IjkVideoView;
import com.ixrotro.ott.main.MainView;
import com.ixrotro.ott.util.AesUtil;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.video.VideoAView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class EVideoInterface implements VideoAView {
    private MainView mView;

    /**
     * Field initializers, mVideoHandler among them, run before this body, so the listeners set in
     * initVideo can already post to it. displayMetrics is filled before any SET_VIDEO message can
     * be handled.
     */
    public EVideoInterface(MainView mainView) {
        mView = mainView;
        displayMetrics = new DisplayMetrics();
        mView.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initVideo(mView.getWindowVideo());
    }

    /**
     * The player listeners only post messages. The player and an empty FrameLayout both fill the
     * video frame. The overlay is added second so it sits on top and takes the clicks that toggle
     * the size. The frame starts hidden, and neither the frame nor the player takes focus.
     */
    public void initVideo(IjkVideoView player) {
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mVideoHandler.sendEmptyMessage(ONCOMPLETION_VIDEO);
            }
        });

        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                mVideoHandler.sendEmptyMessage(ONPREPARED_VIDEO);
            }
        });

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Returning true reports the error to the player as handled.
                mVideoHandler.sendEmptyMessage(ONERROR_VIDEO);
                return true;
            }
        });

        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // The codes are kept in fields and read only when the handler runs, so if a second
                // info event arrives first, both messages report the newer pair.
                arg1 = i;
                arg2 = i1;
                mVideoHandler.sendEmptyMessage(ONINFO_VIDEO);
                return true;
            }
        });


        FrameLayout.LayoutParams windowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        player.setLayoutParams(windowParams);
        FrameLayout frameLayout = new FrameLayout(ContextUtil.getContext());
        frameLayout.setLayoutParams(windowParams);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When enlarged, narrowVideo restores the geometry last given to setVideo;
                // otherwise the frame goes to full size.
                if (VideoEnlarge) {
                    narrowVideo();
                } else {
                    enlargeVideo();
                }

            }
        });
        mView.getVideoFrame().addView(player);
        mView.getVideoFrame().addView(frameLayout);
        mView.getVideoFrame().setFocusable(false);
        player.setFocusable(false);
        mView.getVideoFrame().setVisibility(View.GONE);
    }

    @Override
    public void setVideoUri(Uri path) {
        mView.getWindowVideo().setVideoURI(path);
    }

    @JavascriptInterface
    public void setVideoPath(String path) {
        // The page passes an encrypted string, which is decrypted with AesUtil before parsing. A
        // failure is printed and no new source is set.
        Logger.e("path:" + path);
        try {
            setVideoUri(Uri.parse(AesUtil.Decrypt(path)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setVideo(String json) {
        // Stores the page's geometry, which SET_VIDEO applies now and narrowVideo reapplies later.
        mVideoEntity = mView.getmGson().fromJson(json, WindowVideoEntity.class);
        mVideoHandler.sendEmptyMessage(SET_VIDEO);
    }

    @Override
    @JavascriptInterface
    public void start() {
        mView.getWindowVideo().start();
    }

    @Override
    @JavascriptInterface
    public void pause() {
        mView.getWindowVideo().pause();
    }

    @Override
    @JavascriptInterface
    public void stop() {
        Logger.e("VIDEO_STOP");
        mView.getWindowVideo().stopPlayback();
        mView.getWindowVideo().stopBackgroundPlay();
        mView.getWindowVideo().releaseWithoutStop();
        mView.getWindowVideo().release(true);
        mView.getWindowVideo().resume();

    }

    @Override
    @JavascriptInterface
    public void releaseVideo() {
        mVideoHandler.sendEmptyMessage(RELEASE_VIDEO);
    }

    @Override
    @JavascriptInterface
    public void seek(int msec) {
        mView.getWindowVideo().seekTo(msec);
    }

    @Override
    @JavascriptInterface
    public boolean isPlaying() {
        Logger.e(" mView.getWindowVideo().isPlaying():" + mView.getWindowVideo().isPlaying());
        return mView.getWindowVideo().isPlaying();
    }

    @JavascriptInterface
    public boolean isShowing() {
        // Reflects the whole video frame, which hideVideo and showVideo switch through the
        // handler.
        return mView.getVideoFrame().getVisibility() == View.VISIBLE;
    }

    @Override
    public void ConnNeWork() {

    }

    @Override
    public void DisconnNetWork() {

    }

    @Override
    @JavascriptInterface
    public int getDuration() {
        return mView.getWindowVideo().getDuration();
    }

    @Override
    @JavascriptInterface
    public int getCurrent() {
        return mView.getWindowVideo().getCurrentPosition();
    }

    @Override
    public View getPlayView() {
        return mView.getWindowVideo();
    }

    @Override
    public void activityFinish() {

    }

    @Override
    public Activity getActivity() {
        return mView.getActivity();
    }


    @Override
    public void showData(String data) {

    }

    @JavascriptInterface
    public void enlargeVideo() {
        mVideoHandler.sendEmptyMessage(ENLARGE_VIDEO);
    }

    @JavascriptInterface
    public void narrowVideo() {
        // Reuses SET_VIDEO, so it restores the last geometry from setVideo and does nothing if
        // none was ever set.
        mVideoHandler.sendEmptyMessage(SET_VIDEO);
    }

    @JavascriptInterface
    public void hideVideo() {
        mVideoHandler.sendEmptyMessage(HIDE_VIDEO);
    }


    @JavascriptInterface
    public void showVideo() {
        mVideoHandler.sendEmptyMessage(SHOW_VIDEO);
    }

    @JavascriptInterface
    public boolean isVideoEnlarge() {
        // True from a handled ENLARGE_VIDEO until the next SET_VIDEO that has geometry to apply.
        return VideoEnlarge;
    }

    @JavascriptInterface
    public void webToTop() {
        mVideoHandler.sendEmptyMessage(WEB_TO_TOP);
    }

    @JavascriptInterface
    public void videoToTop() {
        mVideoHandler.sendEmptyMessage(VIDEO_TO_TOP);
    }

    @JavascriptInterface
    public void setVideoRadio(int radio) {
        Logger.e("setVideoRadio:" + radio);
        // The index is stored first and read when the handler runs, so rapid calls apply the last
        // value.
        this.radioIndex = radio;
        mVideoHandler.sendEmptyMessage(VIDEO_ASPECTRATIO);
    }


    FrameLayout.LayoutParams windowParams;
    WindowVideoEntity mVideoEntity;
    DisplayMetrics displayMetrics;

    /**
     * Message ids for mVideoHandler. Each must stay distinct because handleMessage switches on
     * them, and each group counts up from its first value.
     */
    final int SET_VIDEO = 0x321;
    final int ENLARGE_VIDEO = SET_VIDEO + 1;
    final int HIDE_VIDEO = SET_VIDEO + 2;
    final int SHOW_VIDEO = SET_VIDEO + 3;
    final int RELEASE_VIDEO = SET_VIDEO + 4;
    final int ONPREPARED_VIDEO = SET_VIDEO + 5;
    final int ONERROR_VIDEO = SET_VIDEO + 6;
    final int ONINFO_VIDEO = SET_VIDEO + 7;
    final int ONCOMPLETION_VIDEO = SET_VIDEO + 8;

    final int WEB_TO_TOP = 0x521;
    final int VIDEO_TO_TOP = 0x522;
    final int VIDEO_ASPECTRATIO = 0x523;

    /**
     * Whether the frame currently fills its parent; only the handler changes it.
     */
    boolean VideoEnlarge = false;

    /**
     * Info codes from the most recent onInfo event, read by ONINFO_VIDEO.
     */
    int arg1, arg2;
    int radioIndex = 3;
    /**
     * Built during construction without a Looper argument, so it runs on the constructing thread's
     * looper. JavaScript bridge calls arrive on a WebView background thread, and sending view
     * changes through here keeps them on that looper.
     */
    Handler mVideoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_ASPECTRATIO:
                    Logger.e("radioIndex---///////" + radioIndex);
                    mView.getWindowVideo().setCurrentAspctRation(radioIndex);
                    break;
                case WEB_TO_TOP:
                    // bringToFront raises the view above its siblings in the same parent; posting
                    // runs it from the view's own queue.
                    mView.getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            mView.getWebView().bringToFront();
                        }
                    });
                    break;
                case VIDEO_TO_TOP:
                    Logger.e("video to tpo");
                    mView.getVideoFrame().post(new Runnable() {
                        @Override
                        public void run() {
                            mView.getVideoFrame().bringToFront();
                        }
                    });
                    break;
                case SET_VIDEO:
                    Logger.e("SET_VIDEO");
                    // Without geometry from setVideo there is nothing to apply, so VideoEnlarge is
                    // left as it was.
                    if (mVideoEntity == null) return true;
                    VideoEnlarge = false;
                    Logger.e("width:" + mVideoEntity.vwidth * displayMetrics.widthPixels / 1920);
                    Logger.e("height:" + mVideoEntity.vheight * displayMetrics.heightPixels / 1080);
                    // Page values use a 1920x1080 space and are scaled to the real screen,
                    // multiplying before dividing to keep integer precision. For example, on a
                    // 1280x720 display, x=100, y=50, vwidth=960 and vheight=540 give a 640x360
                    // window at left 66 and top 33.
                    windowParams = new FrameLayout.LayoutParams(mVideoEntity.vwidth * displayMetrics.widthPixels / 1920, mVideoEntity.vheight * displayMetrics.heightPixels / 1080);
                    windowParams.leftMargin = mVideoEntity.x * displayMetrics.widthPixels / 1920;
                    windowParams.topMargin = mVideoEntity.y * displayMetrics.heightPixels / 1080;
                    mView.getVideoFrame().setLayoutParams(windowParams);
                    break;
                case ENLARGE_VIDEO:
                    Logger.e("ENLARGE_VIDEO");
                    VideoEnlarge = true;
                    windowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mView.getVideoFrame().setLayoutParams(windowParams);
                    break;
                case HIDE_VIDEO:
                    Logger.e("HIDE_VIDEO");
                    mView.getVideoFrame().setVisibility(View.GONE);
                    break;
                case SHOW_VIDEO:
                    Logger.e("SHOW_VIDEO");
                    mView.getVideoFrame().setVisibility(View.VISIBLE);
                    break;
                case RELEASE_VIDEO:
                    Logger.e("RELEASE_VIDEO");
                    mView.getWindowVideo().rsetRender();
                    break;
                case ONPREPARED_VIDEO:
                    mView.loadJsMethodPost("onPrepared()");
                    break;
                case ONERROR_VIDEO:
                    mView.loadJsMethodPost("onError()");
                    break;
                case ONINFO_VIDEO:
                    // The two info codes are quoted as strings inside the call text; for example,
                    // codes 3 and 0 give onInfo('3','0').
                    mView.loadJsMehtod("onInfo('" + arg1 + "','" + arg2 + "')");
                    break;
                case ONCOMPLETION_VIDEO:
                    mView.loadJsMethodPost("playerCompletion()");
                    break;

            }
            return false;
        }
    });
}
