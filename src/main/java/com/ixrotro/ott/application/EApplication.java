/*
 * Application setup and process-wide helpers. onCreate publishes this Application to ContextUtil
 * and reads the channel name from manifest meta-data into mAppCode. It then starts the payment SDK
 * with that code as an integer, defaults the stored video type, records the start time and passes
 * the upgrade file path to FileUtil.delFileBeforeTime. clearActivity finishes every activity it
 * can find through ActivityThread reflection and then kills the process.
 */
package com.ixrotro.ott.application;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixrotro.ott.pay.PayInit;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.FileUtil;
import com.ixrotro.ott.util.SPutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * App entry point; through GallatecApplication it extends MultiDexApplication so multidex is installed before other app code
 * runs.
 */
public class EApplication extends GallatecApplication {

    private static String mAppCode;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.setContext(this);
        ContextUtil.setApplication(this);

        ContextUtil.setIsDebug(true);
        // mAppCode must be set here before the next line reads it through getAppCode, and the
        // channel value must parse as an integer or Integer.valueOf throws.
        mAppCode = getChannelName();
        PayInit.getInstance().initPaySDK(Integer.valueOf(getAppCode()), this);
        // An absent or zero video_type is stored as 1, so later reads see a non-zero value unless
        // something else writes 0.
        if (SPutil.getPrefInt(this,"video_type",0) == 0){
            SPutil.setPrefInt(this,"video_type",1);
        }

        ContextUtil.setAppStartTime(System.currentTimeMillis());

        FileUtil.delFileBeforeTime(ContextUtil.getUpgradeAppFile().getAbsolutePath(), 0);

    }

    public static void clearActivity() {

        List<Activity> mActiviys = EApplication.getAllActivitys();
        for (int i = 0; i < mActiviys.size(); i++) {
            mActiviys.get(i).finish();
        }
        //杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reads ActivityThread's private mActivities map by reflection and takes the activity field
     * from each record. On any exception it returns the activities gathered so far, which may be
     * none.
     */
    private static List<Activity> getAllActivitys() {
        List<Activity> list = new ArrayList<Activity>();
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            activityThreadMethod.setAccessible(true);
            Object activityThread = activityThreadMethod.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);

            for (Object activityClient : activities.entrySet()) {
                Object activityRecord = ((Map.Entry) activityClient).getValue();
                Field activityField = activityRecord.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                list.add(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getAppCode() {
        return mAppCode;
    }

    /**
     * Returns null when there is no package manager or meta-data, or when the lookup throws. A
     * missing UMENG_CHANNEL key gives the string "null", because String.valueOf(Object) turns null
     * into that text.
     */
    public String getChannelName() {
        String channelName = null;
        // 通过代码获取渠道名--友盟方案
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

}
