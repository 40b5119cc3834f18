/*
 * Base activity. onCreate runs the initVew hook, registers a HomeKeyEventReceiver for
 * close-system-dialogs broadcasts and joins the shared NetworkManager, and onDestroy undoes both.
 * Each key-down event is offered to the ShowDevice, ShowSetting and ShowSamplerInfo helpers before
 * the default handling. Resume and pause are reported to MobclickAgent analytics, and the network
 * callbacks set the global flag in ContextUtil.
 */
package com.ixrotro.ott.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixrotro.ott.receiver.HomeKeyEventReceiver;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.DeviceUuidFactory;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.NetworkManager;
import com.ixrotro.ott.util.ShowDevice;
import com.ixrotro.ott.util.ShowSamplerInfo;
import com.ixrotro.ott.util.ShowSetting;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends Activity implements BaseView {

    public Gson mGson;
    HomeKeyEventReceiver mHomeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVew runs before mGson is created, so a subclass override still sees mGson as null.
        initVew();
        initBoardCastReceiver();
        mGson = new Gson();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The helpers' results are ignored, and the event then continues to the default handling.
        ShowDevice.dispatchKeyEvent(event,this);
        ShowSetting.dispatchKeyEvent(event,this);
        ShowSamplerInfo.dispatchKeyEvent(event, this);
        return super.onKeyDown(keyCode, event);
    }

    protected void initVew() {

    }

    void initBoardCastReceiver() {
        Logger.e("BaseActivity---initBoardCastReceiver");
        mHomeReceiver = new HomeKeyEventReceiver();
        IntentFilter filter = new IntentFilter();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast the system sends when, among other cases,
        // the Home key is pressed.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeReceiver, filter);
        //初始化网络监听对象
        NetworkManager.getDefault().init(getApplication(), this);

    }


    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void showData(String data) {
    }

    @Override
    protected void onResume() {
        Logger.e("com.ixrotro.ott---onResume");

        // Analytics failures are caught and logged so the lifecycle still reaches super.onResume.
        // The profile sign-in uses the device UUID only when one exists.
        try {
            MobclickAgent.onResume(this);
            if (DeviceUuidFactory.getUuid() != null && DeviceUuidFactory.getUuid().toString() != null) {
                MobclickAgent.onProfileSignIn(DeviceUuidFactory.getUuid().toString());
            }
        } catch (Exception e) {
            Logger.e("onResume友盟导致异常了");
            e.printStackTrace();
        }

        super.onResume();

    }

    @Override
    protected void onPause() {
        Logger.e("com.ixrotro.ott---onPause");

        // Mirrors onResume: it pauses tracking and signs the profile off, and an analytics error
        // cannot block super.onPause.
        try {
            MobclickAgent.onPause(this);
            MobclickAgent.onProfileSignOff();
        } catch (Exception e) {
            Logger.e("onPause友盟导致异常了");
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, since unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mHomeReceiver);
        NetworkManager.getDefault().logout();
    }


    @Override
    public void DisconnNetWork() {
        ContextUtil.setmNetWorkState(false);
    }

    @Override
    public void ConnNeWork() {
        ContextUtil.setmNetWorkState(true);
    }

    /**
     * 获取栈顶的activity的类名
     */
    public String getTopActivity(Context context) {
        // Asks for at most one running task and takes its top activity; getRunningTasks returns
        // the most recent task first.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String className = runningTaskInfos.get(0).topActivity.getClassName();
        return className;
    }

    /**
     * 获取当前activity，完整路径
     */
    public String getLocalPckClas() {
        // getLocalClassName drops the package prefix, so adding it back gives the full name, e.g.
        // "main.MainActivity" becomes "com.ixrotro.ott.main.MainActivity".
        StringBuffer sb = new StringBuffer().append(getPackageName()).append(".").append(getLocalClassName());
        return sb.toString();
    }

}
