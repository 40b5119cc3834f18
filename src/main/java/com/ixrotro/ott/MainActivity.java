/*
 * Runs the main TV screen: a WebView loads a start page whose address initInfo builds from the
 * saved or newly generated user id, the app code and the version. Page scripts call into native
 * code through the JavaScript bridges that setWebView registers. Remote-control presses and
 * releases are passed into the page as boxEventHandler calls, unless
 * HuanPayActivity.isHuanPayActivity is set. Three Handlers bring work onto the main thread:
 * mMainHandler switches the loading image and the marquee, mVideoHandler turns numbered commands
 * into MainMethod and EPlayerView calls, and mNetworkHandler updates the speed label that a Timer
 * feeds. onCreate must run initInfo before initView, because initView loads the Consts.index_url
 * that initInfo completes.
 */
package com.ixrotro.ott;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotro.ott.entity.UserDataBean;
import com.ixrotro.ott.interfaces.AnimMusicInterface;
import com.ixrotro.ott.interfaces.BackGroundMusicInterface;
import com.ixrotro.ott.interfaces.ClickMusicInterface;
import com.ixrotro.ott.interfaces.GallatecInterface;
import com.ixrotro.ott.interfaces.GallatecNetworkInterface;
import com.ixrotro.ott.interfaces.GallatecPayInterface;
import com.ixrotro.ott.interfaces.VideoInterface;
import com.ixrotro.ott.pay.activity.HuanPayActivity;
import com.ixrotro.ott.method.MainMethod;
import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.util.DeviceUtil;
import com.ixrotro.ott.util.ManifestConfig;
import com.ixrotro.ott.util.DeviceUuidFactory;
import com.ixrotro.ott.util.IxroTroUtil;
import com.ixrotro.ott.util.FtpUtil;
import com.ixrotro.ott.util.SPutil;
import com.ixrotro.ott.view.EPlayerView;
import com.ixrotro.ott.view.Logger;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.Config;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MainActivity extends BaseActivity {
    /**
     * Static reference that onCreate sets, so other classes can reach this activity; each new
     * onCreate replaces it.
     */
    public static MainActivity mInstance;

    /**
     * 主页面的WebView
     */
    public WebView mWebView;

    /**
     * 视频播放的控制类
     */
    public MainMethod mMainMethod;

    /**
     * 视频View
     */
    public EPlayerView mVideoView;

    /**
     * 视频状态图片
     */
    public ImageView mVideoStatusImg;

    /**
     * 视频是否在聚焦状态下
     */
    public boolean mVideoIsBig = false;

    /**
     * 视频所在的布局
     */
    public FrameLayout mVideoFrame;

    /**
     * 公共窗口
     */
    public PopupWindow mPublicPopupWindow;

    /**
     * 页面加载
     */
    public ImageView mPageLoadingImg;

    /**
     * 页面错误图片
     */
    public ImageView mErrorImg;

    /**
     * 页面的dpi，播放页（com.gallatec.ott.PlayerActivity）也按它显示
     */
    public float mAllViewDpi;

    /**
     * 轮播：地址和名称列表，正在播的序号、名称、地址和播放位置（播放页轮播时读写）
     */
    public String[] mCarouselUrlList;
    public String[] mCarouselNames;
    public int mCarouselIndex = 0;
    public String mCarouselName;
    public String mCarouselUrl;
    public int mCarouselPosition = 0;

    /**
     * Only mCarouselUrl is assigned here; mCarouselIndex, mCarouselName and mCarouselPosition are
     * left as they were, so callers must keep them in step themselves.
     */
    public void setmCarouselUrl(String url) {
        mCarouselUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            mInstance = this;
            // densityDpi is an int, such as 320, and it is stored here as a float.
            mAllViewDpi = getResources().getDisplayMetrics().densityDpi;
            ManifestConfig.setApplicationInfo(this);
            Config.init(this);//初始化cordova
            // initInfo must run before initView, since initView loads Consts.index_url and
            // initInfo appends the common parameters to it first.
            initInfo();
            initView();
            initNetwork();
        } catch (IOException e) {
            // Only the IOException that initInfo declares is caught; when it is thrown, initView
            // and initNetwork are skipped, so mWebView and mVideoView stay null.
            e.printStackTrace();
        }
    }

    /**
     * 遥控器监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // flag stays true while the pay flag is set, so every key is consumed and the page sees
        // none of them.
        boolean flag = true;
        if (!HuanPayActivity.isHuanPayActivity) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:// 上
                    // The key reaches the page by running script through loadUrl with a
                    // javascript: URL; boxEventHandler gets the phase 'key_down' and a key name.
                    mWebView.loadUrl("javascript:boxEventHandler('key_down','KEY_UP')");
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:// 下
                    mWebView.loadUrl("javascript:boxEventHandler('key_down','KEY_DOWN')");
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                    mWebView.loadUrl("javascript:boxEventHandler('key_down','KEY_LEFT')");
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                    mWebView.loadUrl("javascript:boxEventHandler('key_down','KEY_RIGHT')");
                    break;
                case KeyEvent.KEYCODE_BACK:// 返回
                case KeyEvent.KEYCODE_ESCAPE:
                    mWebView.loadUrl("javascript:boxEventHandler('key_down','KEY_BACK')");
                    // Back and Escape return true without calling super, so the system back action
                    // never finishes this activity and the page decides what back does.
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:// 确定
                case KeyEvent.KEYCODE_ENTER:// 确定
                    mWebView.loadUrl("javascript:boxEventHandler('key_down','KEY_SELECT')");
                    break;
                case KeyEvent.KEYCODE_HOME:
                    // Home finishes every activity listed in Consts.mActivity, then still falls
                    // through to super.onKeyDown.
                    for (int i = 0; i < Consts.mActivity.size(); i++) {
                        Consts.mActivity.get(i).finish();
                    }
                    break;
                default:
                    break;
            }
            // For every key except Back and Escape, the default handling's result is returned, so
            // arrow and select keys go both to the page and to the system.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown with the phase 'key_up', so the page gets a down event and an up event
        // for each press; Back and Escape are consumed here too.
        boolean flag = true;
        if (!HuanPayActivity.isHuanPayActivity) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:// 上
                    mWebView.loadUrl("javascript:boxEventHandler('key_up','KEY_UP')");
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:// 下
                    mWebView.loadUrl("javascript:boxEventHandler('key_up','KEY_DOWN')");
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                    mWebView.loadUrl("javascript:boxEventHandler('key_up','KEY_LEFT')");
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                    mWebView.loadUrl("javascript:boxEventHandler('key_up','KEY_RIGHT')");
                    break;
                case KeyEvent.KEYCODE_BACK:// 返回
                case KeyEvent.KEYCODE_ESCAPE:
                    mWebView.loadUrl("javascript:boxEventHandler('key_up','KEY_BACK')");
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:// 确定
                case KeyEvent.KEYCODE_ENTER:// 确定
                    mWebView.loadUrl("javascript:boxEventHandler('key_up','KEY_SELECT')");
                    break;
                case KeyEvent.KEYCODE_HOME:
                    for (int i = 0; i < Consts.mActivity.size(); i++) {
                        Consts.mActivity.get(i).finish();
                    }
                    break;
                default:
                    break;
            }
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        // The analytics profile is signed in with the stored uid whenever there is one; onPause
        // signs it off again.
        if (Consts.mUserData.userInfo.getUid() != null) {
            MobclickAgent.onProfileSignIn(Consts.mUserData.userInfo.getUid());
        }
        // Page timing is recorded only when the app_code string resource equals "1018", and
        // onPause ends the page under the same test.
        if (this.getResources().getString(R.string.app_code).equals("1018")) {
            MiStatInterface.recordPageStart(this, "MainActivity");
        }
        // Video resumes only when the network flag is set and the video frame is showing; a hidden
        // frame stays paused from onPause.
        if (Consts.mNetWorkIsOK && mVideoFrame.getVisibility() == View.VISIBLE) {
            mVideoView.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onProfileSignOff();
        if (this.getResources().getString(R.string.app_code).equals("1018")) {
            MiStatInterface.recordPageEnd();
        }
        // Pauses the player each time, whether or not the frame is visible.
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The services that the two music bridges bound are unbound here, and then the player is
        // stopped, released and taken out of background play before its frame is hidden.
        mBGMusicInterface.unBindServer();//解绑播放背景音乐服务
        mAMusicInterface.unBindServer();//解绑播放音乐服务
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
            mVideoFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Created in initInfo, where it supplies the version code and version name for the common
     * parameters.
     */
    DeviceUtil dUtil;

    /**
     * 初始化数据
     *
     * @throws IOException
     */
    public void initInfo() throws IOException {
        dUtil = new DeviceUtil();
        mMainMethod = new MainMethod();
        // MainMethod gets this activity as its context before its SDK setup runs.
        mMainMethod.setContext(mInstance);
        mMainMethod.initFunshionSDK();//初始化鉴权
        // The user data is reset to an empty bean first, so getUid can be called safely before a
        // saved profile is known.
        Consts.mUserData = new UserDataBean();
        Consts.mUserData.userInfo = new UserDataBean.UserInfo();
        String spUserJsonStr = SPutil.getPrefString(mInstance, Consts.sp_userInfoKey, null);
        // Null or empty saved JSON means no profile was stored, so a UUID from DeviceUuidFactory
        // becomes the uid; otherwise the whole bean is replaced by the parsed JSON.
        if (spUserJsonStr == null || spUserJsonStr.equals("")) {
            //如果没有保存过用户信息   直接生成随机的uuid保存起来
            DeviceUuidFactory uuidFactory = new DeviceUuidFactory(mActivity);
            Consts.mUserData.userInfo.setUid(uuidFactory.getUuid().toString());
        } else {
            //获取到用户数据正常解析出来
            Consts.mUserData = mGson.fromJson(spUserJsonStr, Consts.mUserData.getClass());
        }

        //添加通用参数
        String commParams = "appCode=" + Consts.APP_CODE + "&uuid=" + Consts.mUserData.userInfo.getUid() + "&versionCode=" + dUtil.getVersionCode(mActivity) + "&versionName=" + dUtil.getVersionName(mActivity);

        String intent_url = getIntent().getStringExtra("url");

        // The "appCode" test stops the parameters from being added a second time when the activity
        // is recreated, because Consts.index_url is static and keeps its value between activities.
        if (IxroTroUtil.isEmpty(intent_url)) {
            //如果Intent中没有url则使用默认Url
            if (!Consts.index_url.contains("appCode")) {
                // Appended as it is, so the default index_url must already end in "?" or "&" for
                // the query to parse.
                Consts.index_url += commParams;
            }
        } else {
            //如果Intent中有url则使用Intent中的url
            if (!Consts.index_url.contains("appCode")) {
                // The separator depends on whether the Intent url already has a query: "/p"
                // becomes "/p?appCode=…", while "/p?a=1" becomes "/p?a=1&appCode=…".
                Consts.index_url = intent_url + (intent_url.contains("?") ? "&" : "?") + commParams;
            }
        }
    }

    /**
     * 初始化组件
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // 初始化WebView
        mWebView = (WebView) findViewById(R.id.webview_main);
        // At startup the WebView sits above the video frame; video command 7 later raises the
        // frame, and command 2 puts the WebView back on top.
        mWebView.bringToFront();
        // 页面加载
        mPageLoadingImg = (ImageView) findViewById(R.id.pageloading_main);
        // The cast requires the loading image's background to be an AnimationDrawable; the
        // animation runs until command 4084 hides the image.
        AnimationDrawable anim = (AnimationDrawable) mPageLoadingImg.getBackground();
        anim.start();
        // 错误页面
        mErrorImg = (ImageView) findViewById(R.id.errorimage_main);
        // setWebView must come before loadUrl, so the clients and bridges are in place for the
        // first page.
        setWebView();
        // 初始化视频

        mVideoFrame = (FrameLayout) findViewById(R.id.video_viewframe);
        // The ijkplayer native libraries are loaded before the player view is looked up and used.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mVideoView = (EPlayerView) mActivity.findViewById(R.id.video_view);
        mVideoStatusImg = (ImageView) findViewById(R.id.videostatus_main);
        // 设置主页地址及其他
        mWebView.loadUrl(Consts.index_url);
    }

    /**
     * 设置Webview
     */
    public void setWebView() {
        // 设置页面上的图片自动加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat onward, images load at once; older versions hold them back until
            // onPageFinished switches loading on, so text shows first.
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP resources.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置上下左右按键可用
        mWebView.setFocusable(false);
        // 支持js
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置成宽屏, 这样才可以适应移动端Html页面
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Each override only calls super, so the default chrome behaviour applies.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view,
                                         CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在主页所在的站点内跳转
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Consts.index_url).getHost())) {
                    view.loadUrl(url);
                }
                // Returning true cancels the WebView's own navigation; only links whose host
                // matches the start page's host are loaded again here, so links to other hosts do
                // nothing.
                return true;
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every load error shows the error image; the popup appears only outside debug and
                // while the network flag says the device is online.
                mErrorImg.setBackgroundResource(R.drawable.ixrotro_error_page);
                mErrorImg.setVisibility(View.VISIBLE);
                if (!Consts.isDebug && Consts.mNetWorkIsOK) {// 正式环境并且网络正常
                    showErrorPopupDialog(String.valueOf(errorCode), description);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // sendEmptyMessage queues 4082 on the main thread, where mMainHandler shows the
                // loading image.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mMainHandler.sendEmptyMessage(4082);
                    }
                }).start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Switches image loading on after the first page finishes, for the pre-KitKat case
                // set above.
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mMainHandler.sendEmptyMessage(4084);
                    }
                }).start();
                super.onPageFinished(view, url);
            }
        });

        // 初始化javascript分析类
        // 背景音乐
        mBGMusicInterface = new BackGroundMusicInterface(mInstance);
        // 声音效果Anim音乐
        mAMusicInterface = new AnimMusicInterface(mInstance);
        // 支付桥
        mPayInterface = new GallatecPayInterface(mInstance);
        // The second argument is the global name that page scripts use to call the bridge; the pay
        // and music bridges are also kept in fields, because onActivityResult and onDestroy use
        // them.
        mWebView.addJavascriptInterface(new GallatecInterface(mInstance), "gallatecJS");
        mWebView.addJavascriptInterface(new VideoInterface(mInstance), "videoJS");
        mWebView.addJavascriptInterface(mPayInterface, "gallatecPay");
        mWebView.addJavascriptInterface(new GallatecNetworkInterface(mInstance), "gallatecNetwork");
        mWebView.addJavascriptInterface(new ClickMusicInterface(mInstance), "gallatecClickMusic");
        mWebView.addJavascriptInterface(mBGMusicInterface, "gallatecBGMusic");
        mWebView.addJavascriptInterface(mAMusicInterface, "gallatecAnimMusic");
    }

    /**
     * 背景音乐桥
     */
    BackGroundMusicInterface mBGMusicInterface;
    /**
     * 音效音乐桥
     */
    AnimMusicInterface mAMusicInterface;
    /**
     * 支付桥
     */
    GallatecPayInterface mPayInterface;

    /**
     * 显示错误弹出框
     */
    public void showErrorPopupDialog(final String code, final String msg) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.error_dialog_layout, null);
        view.setFocusable(true);
        ImageView quitImg = (ImageView) view.findViewById(R.id.dialog_exit);
        final StringBuffer buffer = new StringBuffer();
        // The report is "errorCode:" plus the code, a dashed line, "description:" plus the message
        // and another dashed line, each dashed line followed by a newline.
        buffer.append("errorCode:" + code);
        buffer.append("---------------------------------\n");
        buffer.append("description:" + msg);
        buffer.append("---------------------------------\n");
        quitImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the network flag is off, closing only dismisses the popup and finishes the
                // activity.
                if (!Consts.mNetWorkIsOK) {
                    mPublicPopupWindow.dismiss();
                    mActivity.finish();
                } else {
                    File dir = new File("mnt/sdcard/ixrotro_log/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try {
                        long timestamp = System.currentTimeMillis();
                        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                        String datetime = tempDate.format(new java.util.Date());
                        String stu = "";
                        if (!IxroTroUtil.isEmpty(Consts.mUserData.userInfo.getStu_no())) {
                            stu = Consts.mUserData.userInfo.getStu_no();
                        }
                        // The local name is the student number (or nothing), the formatted time,
                        // "--", the epoch milliseconds and ".log", so the millisecond part keeps
                        // names apart.
                        final String fileName = stu + datetime + "--" + timestamp + ".log";
                        // The report is written only while external storage is mounted.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果SD卡已存在，
                            FileOutputStream fos = new FileOutputStream("mnt/sdcard/ixrotro_log/" + fileName);
                            fos.write(buffer.toString().getBytes());
                            fos.close();
                        }
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                        String date = format.format(new java.util.Date());
                        String nowtime;
                        String stu_ = "";
                        if (!IxroTroUtil.isEmpty(Consts.mUserData.userInfo.getStu_no())) {
                            stu_ = Consts.mUserData.userInfo.getStu_no();
                        } else {
                            SimpleDateFormat format_time = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            nowtime = format_time.format(new java.util.Date());
                        }
                        // The remote name is made of the day, APP_CODE and the student number, so
                        // reports from the same student on the same day share one remote name;
                        // without a student number it ends in "_.log".
                        final String finalStu = date + "_" + Consts.APP_CODE + "_" + stu_ + ".log";

                        new Thread() {
                            public void run() {
                                // The upload runs off the main thread, and once the listener
                                // reports that it is done the whole process is killed.
                                FtpUtil.ftpUpload("/logs/android/", finalStu, "mnt/sdcard/ixrotro_log/" + fileName, new FtpUtil.upLoadListrner() {
                                    @Override
                                    public void onLoadOver() {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(1);
                                    }
                                });
                            }
                        }.start();
                        // The popup is dismissed and the activity finished straight away, without
                        // waiting for the upload.
                        mPublicPopupWindow.dismiss();
                        mActivity.finish();
                    } catch (Exception e) {
                        // Any exception while writing is logged, and because the dismiss is
                        // skipped the popup stays open.
                        Logger.e("an error occured while writing file...", e);
                    }
                }
            }
        });
        // A full-screen, focusable popup takes the key events, and focusing the quit image lets
        // the centre key click it.
        mPublicPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPublicPopupWindow.setFocusable(true);
        quitImg.setFocusable(true);
        quitImg.requestFocus();
        mPublicPopupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
    }

    // 更新网速
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private long getTotalRxBytes() {
        // Returns 0 when per-UID statistics are unsupported; otherwise it returns all bytes the
        // device has received, in KB.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        long speed = 0;
        if (nowTimeStamp - lastTimeStamp > 0)
            speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        else
            speed = 0;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        Message msg = mNetworkHandler.obtainMessage();
        msg.what = 0;
        // For example, 500 KB over 2000 ms gives 250, shown as "250 KB/s"; 3000 KB over 2000 ms
        // gives 1500, which is at least 1024, so 1500/1024 is about 1.46, shown as "1.5 MB/s".
        if (speed < 1024) {
            msg.obj = speed + " KB/s";
        } else {
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String speedMB = fnum.format((float) speed / 1024);
            msg.obj = speedMB + " MB/s";
        }
        // This runs on the Timer thread, so the text goes to mNetworkHandler to be set on the main
        // thread.
        mNetworkHandler.sendMessage(msg);
    }

    /**
     * 显示网速
     */
    public TextView internerView;

    public void initNetwork() {
        internerView = (TextView) findViewById(R.id.internerView);
        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        internerView.setGravity(Gravity.CENTER_VERTICAL);
        internerView.setTextColor(Color.WHITE);
        internerView.setShadowLayer(1, 2, 2, Color.BLACK);
        // Setting the baseline before the Timer starts makes the first reading cover only the time
        // since setup.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        // The first tick comes after 1 second and the next ones every 2 seconds.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        }, 1000L, 2000L);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 充值请求
                if (resultCode == RESULT_OK) {
                    // data is read without a null check whenever the result is RESULT_OK; back
                    // equal to 1 sends 1392629 to the pay bridge's resultHandler, and any other
                    // value sends 1392630.
                    Bundle bundle = data.getExtras();
                    int back = bundle.getInt("back");// 标记成功还是失败
                    if (back == 1) {
                        bundle.getString("Out_trade_no");
                        mPayInterface.resultHandler.sendEmptyMessage(1392629);
                    } else {
                        mPayInterface.resultHandler.sendEmptyMessage(1392630);

                    }
                }
                break;
            case 51724280:// 唤醒付时，返回操作
                if (resultCode == RESULT_OK) {
                    int state = data.getIntExtra("state", 0);// 0支付失败，1支付成功
                    if (state == 0) {
                        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();

                    }
                }
                // Whatever the result, the pay flag is cleared after 2 seconds, so keys stay
                // blocked for that long after returning; the Runnable runs itself, and
                // mVideoHandler's callback is not involved.
                mVideoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HuanPayActivity.isHuanPayActivity = false;
                    }
                }, 2000);
                break;
            default:
                break;
        }
    }

    /**
     * 页面处理Handler
     */
    public Handler mMainHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4082:// 页面开始加载
                    mPageLoadingImg.bringToFront();
                    mPageLoadingImg.setVisibility(View.VISIBLE);
                    break;
                case 4084:// 页面加载完毕
                    mPageLoadingImg.setVisibility(View.GONE);
                    break;
                case GallatecInterface.SET_MARQUEE:// 走马灯提示文本
                    TextView marquee = (TextView) findViewById(R.id.marquee_main);
                    marquee.setText(msg.obj.toString());
                    // A TextView scrolls its marquee only while selected, so the text is set,
                    // selected, shown and brought to the front.
                    marquee.setSelected(true);
                    marquee.setVisibility(View.VISIBLE);
                    marquee.bringToFront();
                    break;
            }
            return false;
        }
    });

    /**
     * 视频处理Handler
     */
    public Handler mVideoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 开始一个视频
                    try {
                        mMainMethod.setVideoPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 隐藏视频在网页后面
                    mWebView.bringToFront();
                    try {
                        mMainMethod.hideVideoPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:// 暂停视频播放
                    try {
                        mMainMethod.pauseVideoPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:// 切换视频
                    try {
                        mMainMethod.changeVideoPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:// 可以播放视频
                    mVideoStatusImg.setVisibility(View.GONE);
                    try {
                        mMainMethod.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:// 视频加载
                    mVideoStatusImg.setVisibility(View.GONE);
                    break;
                case 7:// 显示视频
                    // Raising the frame is posted, so it runs after the work already queued on
                    // that view.
                    mVideoFrame.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoFrame.bringToFront();
                        }
                    });
                    break;
                case 8:// 暂停后返回
                    mMainMethod.hidePauseVideoPlay();
                    break;
                case 9:// 如果在暂停视频
                    mMainMethod.showPauseVideoPlay();
                    break;
                case 10:
                    // 10 hides the player's controller and 11 shows it again.
                    mVideoView.controllerVisibility(false);
                    break;
                case 11:
                    mVideoView.controllerVisibility(true);
                    break;
                case 12:
                    mVideoView.isNeedRadius = false;
                    mVideoView.invalidate();
                    break;
                case 13:
                    mVideoView.isNeedRadius = true;
                    // The radius comes from msg.obj as text; text that is not a number throws
                    // NumberFormatException, and nothing here catches it.
                    mVideoView.setRadius(Float.parseFloat(msg.obj.toString()));
                    mVideoView.invalidate();
                    break;
            }
            return false;
        }
    });

    /**
     * 网速Handler
     */
    public Handler mNetworkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    internerView.setText("网速 : " + msg.obj);
                    break;
                case 1:
                    internerView.setVisibility(View.VISIBLE);
                    internerView.bringToFront();
                    break;
                case 2:
                    internerView.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });
}
