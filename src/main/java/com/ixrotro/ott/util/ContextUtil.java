/*
 * Holds process-wide static state shared across the app: the Application and Context, app start
 * time, user UUID, debug flag, a last-known network flag and the upgrade directory, plus broadcast
 * action strings. Each getter returns whatever its setter last stored, or the field's default if
 * the setter never ran. getUpgradeAppFile needs setContext called first because it builds its
 * directory lazily from mContext.
 */
package com.ixrotro.ott.util;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class ContextUtil {
    static long APP_START_TIME;
    static File UPGRADE_APP_FILE;
    static String URL_POST_USER_TIME = "http://api.example/onlineTime";
    static String USER_UUID;
    static boolean isDebug = false;
    static Application application;
    static Context mContext;
    /**
     * Starts as true, so until setmNetWorkState runs the app treats the network as up.
     */
    static boolean mNetWorkState = true;//监。听网络状态--》true:网络正常   false:网络断开 无网络
    public final static String RESTART_ACTIVITY_MAIN  = "com.ixrotro.ott.restart.main";
    public final static String CLOSE_ACTIVITY_MAIN  = "com.ixrotro.ott.close.main";
    public final static String NOTIFICATION_WEB_PLAYERTIME  = "com.ixrotro.ott.notification.playertime";

    public final static String CHANGE_VIDEO_TYPE_IJKPLAYER  = "com.ixrotro.ott.change.ijkplayer";
    public final static String CHANGE_VIDEO_TYPE_VIDEO  = "com.ixrotro.ott.change.video";
    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        ContextUtil.application = application;
    }

    /**
     * The first call asks mContext for the private "apk" directory, which getDir creates if
     * absent, and caches it; later calls return the cached File even after setContext replaces the
     * context.
     */
    public static File getUpgradeAppFile() {
        if(UPGRADE_APP_FILE == null)
        {
            UPGRADE_APP_FILE = mContext.getDir("apk",Context.MODE_PRIVATE);
        }
        return UPGRADE_APP_FILE;
    }

    /**
     * 监。听网络状态
     * @return true:网络正常   false:网络断开 无网络
     */
    public static  boolean getNetWorkState(){
        return  mNetWorkState;
    }
    public static  void setmNetWorkState( boolean state){
        mNetWorkState = state;
    }

    public static void setContext(Context baseContext) {
        mContext = baseContext;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getPostUserTimeUrl(){
        return URL_POST_USER_TIME;
    }

    public static long getAppStartTime() {
        return APP_START_TIME;
    }

    public static void setAppStartTime(long APP_START_TIME) {
        ContextUtil.APP_START_TIME = APP_START_TIME;
    }

    public static String getUserUuid() {
        return USER_UUID;
    }

    public static void setUserUuid(String UUID) {
        ContextUtil.USER_UUID = UUID;
    }

    public static boolean getIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean status) {
        ContextUtil.isDebug = status;
    }
}
