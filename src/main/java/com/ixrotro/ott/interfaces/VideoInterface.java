/*
 * Bridges JavaScript in MainActivity's WebView to the native video player. Each
 * @JavascriptInterface method does one of three things: it turns a page request into a numbered
 * message on mContext.mVideoHandler (or mNetworkHandler), it reads player state through
 * mContext.mMainMethod, or it updates mContext.mVideoView through post. Bridge methods run on a
 * WebView thread rather than the UI thread, so UI work is handed off through handlers and
 * View.post instead of being done inline. videoPlayer fills the shared static Consts.mVideoEntity
 * and only then sends message 1.
 */
package com.ixrotro.ott.interfaces;

import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrotro.ott.MainActivity;
import com.ixrotro.ott.PlayerActivity;
import com.ixrotro.ott.bean.VideoListBean;
import com.ixrotro.ott.db.video.DownLoadVideoEntity;
import com.ixrotro.ott.download.DownLoadM3U8;
import com.ixrotro.ott.entity.VideoPlayBean;
import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.util.DeviceUtil;
import com.ixrotro.ott.util.RSADecrypt;
import com.ixrotro.ott.view.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;

public class VideoInterface {
    MainActivity mContext;
    DeviceUtil dUtil = new DeviceUtil();
    Gson mGson;
    /**
     * Cleared at the start of every videoPlayer call and reported unchanged by getPlayerStatus.
     */
    public static boolean isVideoEnd = false;
    /**
     * Created once in the constructor and shared by every downLoadVideo call.
     */
    DownLoadM3U8 download;
    public static int mPlayerType = 0;

    public VideoInterface(MainActivity context) {
        this.mContext = context;
        mGson = new Gson();
        download = new DownLoadM3U8(mContext);
    }

    @JavascriptInterface
    public void videoPlayer(int X, int Y, int width, int height, String url,
                            int isFullScreen) throws Exception {
        // The real screen size is needed to map the page's 1920x1080 coordinates onto the actual
        // display.
        Display display = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);
        // Reset so that getPlayerStatus reports false for the new video from the start.
        isVideoEnd = false;
        // A fresh bean on each call keeps fields from an earlier video from carrying over.
        Consts.mVideoEntity = new VideoPlayBean();
        Logger.e("url:" + RSADecrypt.efunoxRSADecrypt(url));
        Consts.mVideoEntity.setVideoUrl(RSADecrypt.efunoxRSADecrypt(url));
        // Multiplies before dividing so integer division loses at most one pixel. On a 1280x720
        // screen, X=960 gives 1280*960/1920 = 640 and Y=540 gives 720*540/1080 = 360.
        Consts.mVideoEntity.setVideo_x(dm.widthPixels * X / 1920);
        Consts.mVideoEntity.setVideo_y(dm.heightPixels * Y / 1080);
        Consts.mVideoEntity.setVideo_height(dm.heightPixels * height / 1080);
        Consts.mVideoEntity.setVideo_width(dm.widthPixels * width / 1920);
        Consts.mVideoEntity.setIsFullScreen(isFullScreen);
        // Only the value 1 means full screen. In that case the mVideoIsBig flag is set and network
        // message 1 is sent before video message 1 is queued.
        if (isFullScreen == 1) {
            MainActivity.mInstance.mVideoIsBig = true;
            mContext.mNetworkHandler.sendEmptyMessage(1);
        }
        mContext.mVideoHandler.sendEmptyMessage(1);
    }

    @JavascriptInterface
    public void pause() {
        Logger.e("js调用了暂停方法");
        mContext.mVideoHandler.sendEmptyMessage(3);
    }

    @JavascriptInterface
    public void hidePauseVideoPlay() {
        mContext.mVideoHandler.sendEmptyMessage(8);
    }

    @JavascriptInterface
    public void showPauseVideoPlay() {
        mContext.mVideoHandler.sendEmptyMessage(9);
    }

    @JavascriptInterface
    public void closePlayer() {
        mContext.mVideoHandler.sendEmptyMessage(2);
    }

    @JavascriptInterface
    public void enterFullScreen() {
        mContext.mVideoHandler.sendEmptyMessage(5);
    }

    @JavascriptInterface
    public void play() {
        Logger.e("playplayplayplayplayplay");
        mContext.mVideoHandler.sendEmptyMessage(6);
    }

    /**
     * Any exception from mMainMethod is printed and the method returns 0.
     */
    @JavascriptInterface
    public int currentTime() {
        int curr = 0;
        try {
            curr = mContext.mMainMethod.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curr;
    }

    /**
     * As in currentTime, a failure returns 0, which seek treats as not ready yet.
     */
    @JavascriptInterface
    public int duration() {
        int dur = 0;
        try {
            dur = mContext.mMainMethod.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dur;
    }

    /**
     * Waits until duration is positive, then closes the player if the target lies past the end
     * instead of seeking. With a duration of 60000, seek(70000) sends message 2, while seek(30000)
     * calls mMainMethod.seek(30000).
     */
    @JavascriptInterface
    public void seek(int time) {
        int dur = duration();
        // Repeats on the calling thread, with no delay or limit, until duration returns more than
        // 0.
        while (dur <= 0) {
            dur = duration();
        }
        if (time > dur) {
            closePlayer();
        } else {
            try {
                mContext.mMainMethod.seek(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports false when mMainMethod throws.
     */
    @JavascriptInterface
    public boolean isPlaying() {
        boolean status = false;
        try {
            status = mContext.mMainMethod.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @JavascriptInterface
    public boolean getPlayerStatus() {
        return isVideoEnd;
    }

    /**
     * 切换到视频页 并且播放预览片
     */
    @JavascriptInterface
    public void indexByVideo() {
        mContext.mVideoHandler.sendEmptyMessage(7);
    }

    @JavascriptInterface
    public void hideController() {
        mContext.mVideoHandler.sendEmptyMessage(10);
    }

    @JavascriptInterface
    public void showController() {
        mContext.mVideoHandler.sendEmptyMessage(11);
    }

    /**
     * 调用原生播放器播放视频
     *
     * @param url
     * @throws Exception
     */
    @JavascriptInterface
    public void playToAndroid(String url) throws Exception {
        // Opens PlayerActivity as a separate screen, passing the url after
        // RSADecrypt.efunoxRSADecrypt under the extra "player_url". An exception from that call
        // propagates to the page before any activity starts.
        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("player_url", RSADecrypt.efunoxRSADecrypt(url));
        mContext.startActivity(intent);
    }

    /**
     * 下载视频
     *
     * @param roomid
     * @param video
     */
    @JavascriptInterface
    public void downLoadVideo(String roomid, String video) {
        // video is a JSON string that Gson maps onto DownLoadVideoEntity by field name; its
        // videoUrl names the playlist.
        DownLoadVideoEntity entity = mGson.fromJson(video, DownLoadVideoEntity.class);
        // checkURlBTS receives both the playlist url and the whole parsed entity.
        download.checkURlBTS(entity.getVideoUrl(), entity);
    }

    /**
     * 清除盒子上的圆角
     */
    @JavascriptInterface
    public void clearVideoRadius() {
        mContext.mVideoHandler.sendEmptyMessage(12);
    }

    /**
     * 给当前视频需要圆角的 四个角做标识
     * @param radius
     */
    @JavascriptInterface
    public void setVideoRadius(String radius) {
        Logger.e("radius:" + radius);
        // Unlike the other requests, this message carries a payload: the radius string, passed
        // unchanged as msg.obj.
        Message msg = new Message();
        msg.what = 13;
        msg.obj = radius;
        mContext.mVideoHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void setVideoList(String jsonStr, String index) {
        // 将返回信息部分Json解析
        JSONArray backBodyJson = JSONArray.parseArray(jsonStr);
        // Each array element must be an object, and only its playUrl and title are copied into the
        // new list item.
        VideoListBean listBean = new VideoListBean();
        listBean.itemList = new ArrayList<>();

        for (int i=0; i<backBodyJson.size(); i++){
            VideoListBean.item item = new VideoListBean.item();

            // 视频地址
            JSONObject job = backBodyJson.getJSONObject(i);
            item.playUrl = job.getString("playUrl");
            item.title = job.getString("title");

            listBean.itemList.add(item);
        }

        // Empties the previous list before replacing it, and skips this step when no list exists
        // yet.
        if (mContext.mVideoView.item_list != null && mContext.mVideoView.item_list.itemList.size() > 0) {
            mContext.mVideoView.item_list.itemList.clear();
        }
        mContext.mVideoView.item_list = listBean;
        // index must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException before addRight is posted.
        mContext.mVideoView.play_index = Integer.valueOf(index);
        // addRight is posted so it runs on the view's UI thread rather than on this bridge thread.
        mContext.mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mContext.mVideoView.addRight();
            }
        });
    }

    @JavascriptInterface
    public void showVideoList(final String bean) {
        mContext.mVideoView.post(new Runnable() {
            @Override
            public void run() {
                // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                // or null, passes false.
                mContext.mVideoView.showRight(Boolean.valueOf(bean));
            }
        });
    }
}
