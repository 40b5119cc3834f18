/*
 * Drives the main screen's web content. The constructor builds the model and three JavaScript
 * bridge objects, initWebView configures the WebView and registers those bridges, and openWeb
 * builds the start URL and hands it to the view. Remote-control key presses and releases become
 * boxEventHandler calls in the page, and key releases are swallowed while the view's pay flag is
 * set until onActivityResult clears it. Load errors and network loss both open one lazily built
 * full-screen error dialog. Its retry button reruns openWeb, but only while isNetWork, kept by the
 * connectivity callbacks, is true.
 */
package com.ixrotro.ott.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrotro.ott.application.EApplication;
import com.ixrotro.ott.base.BaseModel;
import com.ixrotro.ott.interfaces.EVideoInterface;
import com.ixrotro.ott.interfaces.GallatecPayInterfaces;
import com.ixrotro.ott.interfaces.JsInterfaces;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.DeviceUtil;
import com.ixrotro.ott.util.DeviceUuidFactory;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.SPutil;
import com.ixrotro.ott.util.ToastUtil;
import com.ixrotro.ott.view.ErrorView;

public class MainPersenter implements MainIPersenter {

    /**
     * Built together with mErrorView on the first call to showDisConnNeWorkWindow and reused after
     * that, so the error dialog exists at most once per presenter.
     */
    Dialog mErrorViewDialog;
    ErrorView mErrorView;

    private MainView mView = null;
    private MainModel mModel = null;
    private JsInterfaces mJsInterfaces = null;
    private GallatecPayInterfaces mPayInterfaces = null;
    private EVideoInterface mVideoInterfaces = null;

    /**
     * Holds the full URL last passed to the view; each openWeb call rebuilds it from the default
     * or the intent's url, so nothing carries over between calls.
     */
    private String mLoadUrl;

    DeviceUtil mDeviceUtil;

    /**
     * Every bridge gets the same view, so JavaScript calls and presenter calls act on one screen;
     * the bridges exist before initWebView registers them.
     */
    public MainPersenter(MainView mainView) {
        mView = mainView;
        mModel = new MainModel();
        mDeviceUtil = new DeviceUtil();

        mJsInterfaces = new JsInterfaces(mView);
        mPayInterfaces = new GallatecPayInterfaces(mView);
        mVideoInterfaces = new EVideoInterface(mView);
    }


    @Override
    public void loadData() {
          // MainModel calls success at once with a fixed string, so showData runs before loadData
          // returns; that model never calls failure, which would only log.
          mModel.LoadData(new BaseModel.LoadDataBack() {
              @Override
              public void success(String data) {
                  Logger.e("datajson:" + data);
                  mView.showData(data);
              }

              @Override
              public void failure() {
                  Logger.e("failure");
              }
          });
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWebView(final WebView webview) {
        // Before KitKat, images are held back while the page loads, and onPageFinished switches
        // automatic loading back on, so there images appear only after the page has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.setFocusable(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setBlockNetworkImage(false);
        webview.setBackgroundColor(Color.TRANSPARENT);
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and true is returned, so the navigation is
                // never handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showDisConnNeWorkWindow();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    showDisConnNeWorkWindow();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading back on where initWebView turned it off on older APIs; on
                // newer APIs the setting is already true and this is skipped.
                if (webview.getSettings().getLoadsImagesAutomatically() == false) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                mView.hideLoading();
                super.onPageFinished(view, url);

            }
        });

        // Exposes the three bridge objects to page JavaScript under these global names, for pages
        // loaded after this call.
        webview.addJavascriptInterface(mJsInterfaces, "gallatecJS");
        webview.addJavascriptInterface(mPayInterfaces, "gallatecPay");
        webview.addJavascriptInterface(mVideoInterfaces, "gallatecVideo");
    }

    @Override
    public JsInterfaces getJsInterfaces() {
        return mJsInterfaces;
    }

    @Override
    public GallatecPayInterfaces getPayInterfaces() {
        return mPayInterfaces;
    }

    @Override
    public EVideoInterface getVideoInterfaces() {
        return mVideoInterfaces;
    }

    @Override
    public void openWeb(Intent intent) {
        // Starts from the default URL, which already ends in '?'.
        mLoadUrl = mModel.getDefaultLoadUrl();
        Uri uri = intent.getData();
        String url;
        // With a data URI the target comes from its url query parameter, otherwise from the url
        // string extra; either may be null.
        if (uri != null) {
            // 完整的url信息
            url = uri.getQueryParameter("url");
        } else {
            url = intent.getStringExtra("url");
        }
        Logger.e("跳转路径:" + url);
        if (url != null && !url.isEmpty()) {
            mLoadUrl = url + (url.contains("?") ? "&" : "?");
        }
        String uuid = SPutil.getPrefString(ContextUtil.getContext(), "uuid", "");
        // An empty stored uuid falls back to one from DeviceUuidFactory; either way the chosen
        // value goes to ContextUtil.setUserUuid.
        if (uuid.equals("")) {
            uuid = DeviceUuidFactory.getUuid().toString();
        }
        ContextUtil.setUserUuid(uuid);
        // Adds the app and device fields as name=value pairs joined by '&', giving for example
        // '...?appCode=<code>&uuid=<uuid>&width=<w>&height=<h>&model=...&versionCode=...&versionName=...'.
        StringBuffer sb = new StringBuffer();
        sb.append("appCode=" + EApplication.getAppCode());
        sb.append("&uuid=" + uuid);
        sb.append("&width=" + mDeviceUtil.getWidth(mView.getActivity()));
        sb.append("&height=" + mDeviceUtil.getHeight(mView.getActivity()));
        sb.append("&model=" + mDeviceUtil.getSystemModel());
        sb.append("&versionCode=" + mDeviceUtil.getVersionCode(mView.getActivity()));
        sb.append("&versionName=" + mDeviceUtil.getVersionName(mView.getActivity()));
        mLoadUrl = mLoadUrl + sb.toString();
        Logger.e("LOADURL=" + mLoadUrl);
        mView.loadUrl(mLoadUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back and escape return true, which keeps the system from also acting on them; every
        // other key returns false after any forwarding to the page, so the system still receives
        // it.
        switch (keyCode) {
            // 按键返回时，必须return true,否则会被系统处理
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                mView.loadJsMethodPost("boxEventHandler('key_down','KEY_BACK')");
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mView.loadJsMethodPost("boxEventHandler('key_down','KEY_SELECT')");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mView.loadJsMethodPost("boxEventHandler('key_down','KEY_UP')");
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mView.loadJsMethodPost("boxEventHandler('key_down','KEY_DOWN')");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mView.loadJsMethodPost("boxEventHandler('key_down','KEY_LEFT')");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mView.loadJsMethodPost("boxEventHandler('key_down','KEY_RIGHT')");
                break;

            // Digit presses are only logged, and the digit reaches the page on key-up. KEYCODE_0
            // to KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7.
            case KeyEvent.KEYCODE_0:// 0
            case KeyEvent.KEYCODE_1:// 1
            case KeyEvent.KEYCODE_2:// 2
            case KeyEvent.KEYCODE_3:// 3
            case KeyEvent.KEYCODE_4:// 4
            case KeyEvent.KEYCODE_5:// 5
            case KeyEvent.KEYCODE_6:// 6
            case KeyEvent.KEYCODE_7:// 7
            case KeyEvent.KEYCODE_8:// 8
            case KeyEvent.KEYCODE_9:// 9
                Logger.e("keycode down num:" + (keyCode - KeyEvent.KEYCODE_0));
                break;
            case KeyEvent.KEYCODE_HOME:
                // Home clears the application's activities but still returns false.
                Logger.e("click home");
                EApplication.clearActivity();
                break;
            default:
                Logger.e("keycode:" + keyCode);
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the view's pay flag is set, every key-up is consumed here and nothing reaches the
        // page; onActivityResult clears the flag after the pay screen returns.
        Logger.e("mView.getActivityPay():" + mView.getActivityPay());
        if (mView.getActivityPay()) {
            return true;
        }
        switch (keyCode) {
            // 按键返回时，必须return true,否则会被系统处理
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                mView.loadJsMethodPost("boxEventHandler('key_up','KEY_BACK')");
                return true;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mView.loadJsMethodPost("boxEventHandler('key_up','KEY_SELECT')");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mView.loadJsMethodPost("boxEventHandler('key_up','KEY_UP')");
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mView.loadJsMethodPost("boxEventHandler('key_up','KEY_DOWN')");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mView.loadJsMethodPost("boxEventHandler('key_up','KEY_LEFT')");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mView.loadJsMethodPost("boxEventHandler('key_up','KEY_RIGHT')");
                break;

            case KeyEvent.KEYCODE_0:// 0
            case KeyEvent.KEYCODE_1:// 1
            case KeyEvent.KEYCODE_2:// 2
            case KeyEvent.KEYCODE_3:// 3
            case KeyEvent.KEYCODE_4:// 4
            case KeyEvent.KEYCODE_5:// 5
            case KeyEvent.KEYCODE_6:// 6
            case KeyEvent.KEYCODE_7:// 7
            case KeyEvent.KEYCODE_8:// 8
            case KeyEvent.KEYCODE_9:// 9
                // Digits are sent as their value, so KEYCODE_3 yields
                // boxEventHandler('key_up','3').
                int num = keyCode - KeyEvent.KEYCODE_0;
                Logger.e("keycode up num:" + num);
                mView.loadJsMethodPost("boxEventHandler('key_up','" + (num) + "')");
                break;
            default:
                // Keys that aren't listed are neither forwarded nor consumed.
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int REQUEST_CODE, int RESULT_CODE, Intent data) {
        if (REQUEST_CODE == GallatecPayInterfaces.START_PAY_DB && RESULT_CODE == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            int back = bundle.getInt("back");
            String out_trade_no = bundle.getString("Out_trade_no");
        }
        // Whatever the request or result code, the pay flag is cleared through acPostDelayed with
        // 1000 and not at once, so key-ups stay swallowed for that delay after the pay screen
        // closes.
        mView.acPostDelayed(new Runnable() {
            @Override
            public void run() {

                mView.setActivityPay(false);
            }
        }, 1000);
    }

    /**
     * Set by onDisConnNetWork and onConnNetWork and read by the dialog's retry button; starts
     * true.
     */
    private boolean isNetWork = true;

    @Override
    public void onDisConnNetWork() {
        isNetWork = false;
        // Shows the error dialog first, then calls webToTop, stop, releaseVideo and hideVideo on
        // the video bridge in that order.
        showDisConnNeWorkWindow();
        getVideoInterfaces().webToTop();
        getVideoInterfaces().stop();
        getVideoInterfaces().releaseVideo();
        getVideoInterfaces().hideVideo();
    }

    @Override
    public void onConnNetWork() {
        isNetWork = true;
    }

    void showDisConnNeWorkWindow() {
        // The null check on mErrorView means the dialog is built only once; later calls just show
        // the existing one again.
        if (null == mErrorView) {
            mErrorViewDialog = new Dialog(mView.getActivity());
            try {
                // Looks up the platform title divider and clears its color; if the id or the view
                // is missing, the exception is caught and printed and the dialog is still built.
                int iDividerId = mView.getActivity()
                        .getResources()
                        .getIdentifier(
                                "android:id/titleDivider", null, null);
                View dividerView = mErrorViewDialog.findViewById(iDividerId);
                dividerView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mErrorView = new ErrorView(mView);
            mErrorView.setViewBgColor(Color.WHITE);
            mErrorView.setBtnClickListener(new ErrorView.BtnClickListener() {
                @Override
                public void clickRelase() {
                    // Retry only works after onConnNetWork has set isNetWork. It tears down the
                    // web view, closes the dialog and reruns openWeb with the activity's current
                    // intent, so the URL is rebuilt from the same source.
                    if (isNetWork) {
                        mView.destroyWeb();
                        mErrorViewDialog.dismiss();
                        openWeb(mView.getActivity().getIntent());
                    } else {
                        ToastUtil.showToast("请检查网络连接状况");
                    }
                }

                @Override
                public void clickExit() {
                    // Exit finishes the activity, clears the application's activities and then
                    // ends the process.
                    mView.getActivity().finish();
                    EApplication.clearActivity();
                    Process.killProcess(Process.myPid());
                }
            });
            // The dialog can't be cancelled, so back does not close it; in this class only the
            // retry button dismisses it.
            mErrorViewDialog.setCancelable(false);
            mErrorViewDialog.setContentView(mErrorView);
            Window windows = mErrorViewDialog.getWindow();
            windows.setGravity(Gravity.CENTER);
            windows.getDecorView().setPadding(0, 0, 0, 0);
            windows.getDecorView().setBackgroundColor(Color.WHITE);
            Display display = mView.getActivity().getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams lp = windows.getAttributes();
            // The display's full height, a width matching the parent and zero padding and margin
            // make the dialog cover the screen.
            lp.height = display.getHeight();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = 0;
            windows.setAttributes(lp);
        }
        mErrorViewDialog.show();
    }

}
