/*
 * Serves as the general JavaScript bridge for the main web view, alongside the payment bridge. Its
 * methods call into SharedPreferences helpers for persistent key/value data and keep a HashMap for
 * storage that lasts only as long as this object. They launch a player activity chosen by a stored
 * "video_type" preference, read system properties through reflection, and show an upgrade dialog
 * and a comment dialog. The dialog methods and the exit path work through the activity from
 * MainView. Results go back to the page by calling JavaScript functions through loadJsMethodPost.
 * setPlayType writes the preference that playVideo later reads, so the order of those calls
 * decides which player opens.
 */
package com.ixrotro.ott.interfaces;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.activity.IJKPlayerActivity;
import com.ixrotro.ott.activity.VideoActivity;
import com.ixrotro.ott.application.EApplication;
import com.ixrotro.ott.bean.UpgradeBean;
import com.ixrotro.ott.main.MainView;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.OkHttpUtil;
import com.ixrotro.ott.util.SPutil;
import com.ixrotro.ott.util.ToastUtil;
import com.ixrotro.ott.util.UpdateUtil;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class JsInterfaces {
    /**
     * Provides the activity for intents, dialogs and preferences, and loadJsMethodPost for calling
     * back into the page.
     */
    MainView mView;

    /**
     * Built on the first commentDialog call and reused afterwards, together with mCommEditText,
     * which is its only content.
     */
    Dialog mCommDialog;

    EditText mCommEditText;


    /**
     * Backs setStorageByKey, getStorageByKey and clearStorage; unlike the setPreData family, its
     * entries are gone once this object is gone.
     */
    Map<String, String> jsMap = new HashMap<String, String>();
    Gson mGson = new Gson();

    public JsInterfaces(MainView view) {
        mView = view;
    }


    /**
     * 用户统计接口 当系统关闭退出时，调用改接口可以帮助统计用户在系统的使用时间
     */
    @JavascriptInterface
    public void closeApp() {
        Logger.e("closeApp");
        // Exiting waits for the upload callback, and both callbacks call exitApp, so the app quits
        // whether the usage-time upload succeeds or fails.
        OkHttpUtil.postUserTime(new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.e("用户时间上传结果onError");
                e.printStackTrace();
                exitApp();
            }

            @Override
            public void onResponse(Object response) {
                Logger.e("用户时间上传结果：" + response.toString());
                exitApp();
            }
        });
    }

    /**
     * 退出APP
     */
    void exitApp() {
        // Both branches end by killing the process; they differ only in what is closed first: the
        // matching app codes finish just the current activity, and all others call clearActivity.
        if (EApplication.getAppCode().equals(mView.getActivity().getString(R.string.app_code_cwkk))
                || EApplication.getAppCode().equals("1019")) { //酷开系列   夏普  退出进程
            Logger.e("酷开、夏普退出");
            mView.getActivity().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Logger.e("EApplication.clearActivity();");
            EApplication.clearActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 存储本地化json
     */
    @JavascriptInterface
    public void setPreData(String key, String jsonData) {
        // Stored through SPutil in SharedPreferences, so the value outlives a restart, unlike
        // setStorageByKey.
        SPutil.setPrefString(ContextUtil.getContext(), key, jsonData);
    }

    /**
     * 获取本地化json
     */
    @JavascriptInterface
    public String getPreData(String key) {
        // A key that was never set, or was deleted with delPreData, returns an empty string.
        return SPutil.getPrefString(ContextUtil.getContext(), key, "");
    }

    /**
     * 根据以保存的key删除sp保存数据
     */
    @JavascriptInterface
    public void delPreData(String key) {
        SPutil.clearRecourds(ContextUtil.getContext(), key);
    }

    /**
     * 本地化json
     */
    @JavascriptInterface
    public void setStorageByKey(String key, String jsonData) {
        jsMap.put(key, jsonData);

    }

    /**
     * 本地化json
     */
    @JavascriptInterface
    public String getStorageByKey(String key) {
        // Returns "" both for an absent key and for a key stored with a null value, so the page
        // never receives null.
        return jsMap.get(key) != null ? jsMap.get(key) : "";
    }

    /**
     * 本地化json清除
     */
    @JavascriptInterface
    public void clearStorage() {
        jsMap.clear();

    }

    /**
     * 选集播放
     *
     * @param jsonData   视频的分集信息json
     * @param videoIndex 视频的当前视频的下标索引
     * @param type       播放类型
     * @param moduleType 模块类型
     */
    @JavascriptInterface
    public void playVideo(String jsonData, int videoIndex, int type, String moduleType) {
        Logger.e("playVideo--playVideo");
        Logger.e("play_json:" + jsonData);
        Logger.e("play_index:" + videoIndex);
        Logger.e("play_type:" + type);
        Logger.e("moduleType:"+moduleType);
        Intent intent = new Intent();
        // The player comes from the "video_type" preference written by setPlayType: only 2 opens
        // VideoActivity, and 0, 1 or any other value opens IJKPlayerActivity.
        switch (SPutil.getPrefInt(mView.getActivity(), "video_type", 0)) {
            case 0:
                intent.setClass(mView.getActivity(), IJKPlayerActivity.class);
                break;
            case 1:
                intent.setClass(mView.getActivity(), IJKPlayerActivity.class);
                break;
            case 2:
                intent.setClass(mView.getActivity(), VideoActivity.class);
                break;
            default:
                intent.setClass(mView.getActivity(), IJKPlayerActivity.class);
                break;
        }

        // The intent is started from the activity but still carries NEW_TASK, so the player is
        // launched as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The four JavaScript arguments are passed unchanged as extras under play_* keys.
        intent.putExtra("play_jsons", jsonData);
        intent.putExtra("play_index", videoIndex);
        intent.putExtra("play_type", type);
        intent.putExtra("play_moduletype", moduleType);

        mView.getActivity().startActivity(intent);
    }

    /**
     * 设置播放
     *
     * @param type 0、1:IJKPlayerActivity 2:VideoActivity
     */
    @JavascriptInterface
    public void setPlayType(int type) {
        int playtype;
        // The default label sits before case 0 and falls into it, so any value other than 1 or 2
        // is stored as 0; for example, setPlayType(7) stores 0 and playVideo then opens
        // IJKPlayerActivity.
        switch (type) {
            default:
            case 0:
                playtype = 0;
                break;
            case 1:
                playtype = 1;
                break;
            case 2:
                playtype = 2;
                break;
        }
        SPutil.setPrefInt(ContextUtil.getContext(), "video_type", playtype);

    }

    /**
     * 获取系统属性
     */
    @JavascriptInterface
    public String getProperty(String propertyName, String defaultValue) {
        String result = defaultValue;
        try {
            // SystemProperties is loaded by name because it is not public SDK API; its get(String,
            // String) is static, so passing cl as the receiver is ignored. Any exception or error
            // leaves result at defaultValue.
            Class cl = Class.forName("android.os.SystemProperties");
            Class param[] = new Class[2];
            param[0] = String.class;
            param[1] = String.class;
            Method method = cl.getMethod("get", param);
            Object params[] = new Object[2];
            params[0] = propertyName;
            params[1] = defaultValue;

            result = (String) method.invoke(cl, params);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return result;

    }


    @JavascriptInterface
    public void upgradeApp(String data) {
        // JavascriptInterface methods run on a background thread, so the dialog is built and shown
        // on the UI thread.
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("升级提示框:" + data);
                // The JSON supplies title, context (the message), type and download_url.
                final UpgradeBean entity = mGson.fromJson(data, UpgradeBean.class);
                Builder builder = new AlertDialog.Builder(mView.getActivity());
                builder.setTitle(entity.title);
                builder.setMessage(entity.context);

                // Only type 1 gets a cancel button; any other type leaves the upgrade button as
                // the only choice. A non-numeric type throws NumberFormatException here, and no
                // dialog is shown.
                if (Integer.valueOf(entity.type) == 1) {
                    builder.setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                builder.setPositiveButton("升级", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The download runs on a new thread so the UI thread is not blocked; its
                        // failures are only printed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateUtil updateUtil = new UpdateUtil(mView.getActivity());
                                try {
                                    updateUtil.down_apk(entity.download_url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                });
                AlertDialog create = builder.create();
                // Back and Escape are consumed, so the dialog cannot be closed by key and only its
                // buttons close it.
                create.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                            return true;
                        } else {

                            return false;
                        }
                    }
                });

                create.show();

            }
        });
    }


    @JavascriptInterface
    public void commentDialog() {
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog and its EditText are built only once; later calls skip this block and
                // show the same instance.
                if (mCommDialog == null) {

                    mCommEditText = new EditText(mView.getActivity());

                    mCommEditText.setBackgroundResource(R.drawable.edittext_bg);
                    mCommEditText.setGravity(Gravity.TOP | Gravity.LEFT);
                    mCommEditText.setTextSize(25);
                    mCommEditText.setHint("请输入评论");

                    // Input is capped at 20 characters.
                    InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                    mCommEditText.setFilters(filters);
                    mCommEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    mCommEditText.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    mCommEditText.setSingleLine(false);
                    mCommEditText.setFocusable(true);
                    mCommEditText.setFocusableInTouchMode(true);
                    mCommEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            Logger.e("actionId:" + actionId);
                            boolean handled = false;
                            // Each listed action id is consumed and submits the comment; any other
                            // id returns false and is left to the default handling.
                            switch (actionId) {
                                case EditorInfo.IME_NULL:
                                case EditorInfo.IME_FLAG_NO_EXTRACT_UI:
                                case EditorInfo.IME_ACTION_GO:
                                case EditorInfo.IME_ACTION_NEXT:
                                case EditorInfo.IME_FLAG_NO_ENTER_ACTION:

                                case EditorInfo.IME_ACTION_DONE:
                                case EditorInfo.IME_ACTION_NONE:
                                case EditorInfo.IME_ACTION_SEND:
                                    handled = true;

                                    // The soft keyboard is hidden before the dialog is dismissed.
                                    InputMethodManager imm = (InputMethodManager) mCommEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                                    if (imm.isActive()) {
                                        imm.hideSoftInputFromWindow(mCommEditText.getWindowToken(), 0);
                                    }

                                    // Blank or whitespace-only text only shows a toast and sends
                                    // nothing to the page, but the dialog still closes below.
                                    if (textView.getText().toString().trim().equals("") || textView.getText().toString().trim().length() <= 0) {
                                        ToastUtil.showToast("未输入评论内容");
                                    } else {
                                        // 转义后放入JS字符串字面量
                                        String comment = mCommEditText.getText().toString().replace("\\", "\\\\")
                                                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                                        // Backslashes are doubled first, so the backslashes added
                                        // afterwards for quotes and line breaks are not doubled
                                        // again; for example, it's is sent as
                                        // UserComment('it\'s').
                                        mView.loadJsMethodPost("UserComment('" + comment + "')");
                                        // Clearing the text lets the reused dialog open empty next
                                        // time.
                                        mCommEditText.setText("");
                                    }

                                    // Dismissing fires the dismiss listener, so the page receives
                                    // UserCommentDismiss() right after any UserComment call.
                                    mCommDialog.dismiss();

                                    break;
                            }

                            return handled;
                        }
                    });

                    mCommDialog = new Dialog(mView.getActivity(), R.style.dialog);
                    mCommDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mCommDialog.setContentView(mCommEditText);
                    mCommDialog.setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            // Back or Escape discards the typed text and closes the dialog, which
                            // still triggers UserCommentDismiss().
                            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                mCommEditText.setText("");
                                mCommDialog.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    mCommDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs for every way the dialog closes: submit, blank input, Back or
                            // Escape.
                            mView.loadJsMethodPost("UserCommentDismiss()");
                        }
                    });

                    Window window = mCommDialog.getWindow();
                    window.setGravity(Gravity.CENTER);

                    Display d = mView.getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

                    WindowManager.LayoutParams lp = window.getAttributes();

                    // Sizes come from the display, not the activity: on a 1920x1080 display, the
                    // height is 324 and the width is 1728 pixels.
                    lp.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
                    lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
                    lp.alpha = 1.0f; // 设置本身透明度

                    // With a transparent window background, the window adds no background of its
                    // own around the EditText.
                    window.setBackgroundDrawableResource(android.R.color.transparent);

                    window.setAttributes(lp);

                }
                mCommDialog.show();
                // Focus and the soft keyboard are requested 500 ms after show, on every call and
                // not only the first.
                mCommEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCommEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mCommEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mCommEditText, 0);
                    }
                }, 500);

            }
        });
    }


    @JavascriptInterface
    public boolean hasAgreement() {
        // Returns false until some code stores true under "agreement".
        return SPutil.getPrefBoolean(mView.getActivity(), "agreement", false);
    }


}
