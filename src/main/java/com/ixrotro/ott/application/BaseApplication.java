/*
 * Sets up payment, TV platform and statistics SDKs once at application startup, before the
 * framework's own onCreate runs. The first payment SDK is set up in every process and the platform
 * SDK only in the main process. The statistics SDK runs only when the app_code string resource
 * equals "1018", and the second payment SDK only when it equals "1141".
 */
package com.ixrotro.ott.application;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.ixrotro.ott.R;
import com.letv.core.utils.ApplicationUtils;
import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;
import com.xmxgame.pay.TVPayment;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

public class BaseApplication extends MultiDexApplication {

    String xiaomi_appID = "YOUR_XIAOMI_APP_ID";
    String xiaomi_appKey = "YOUR_XIAOMI_APP_KEY";

    @Override
    public void onCreate() {
        TVPayment.init(this, "YOUR_TVPAYMENT_APP_ID", "YOUR_TVPAYMENT_APP_KEY");
        // An Application is created in each of the app's processes, so this limits platform setup
        // to the main one.
        if (ApplicationUtils.isMainProcess(this)) {
            //开发环境切换
            LeIntermodalSdk.getInstance().setDebug(false);
            //设置您申请的appKey,appSecret
            //计费 业务ID  key
            LeIntermodalSdk.getInstance().init(this, "YOUR_LETV_APP_ID", "YOUR_LETV_APP_SECRET");
        }

        // Compared as an exact string match.
        if (getResources().getString(R.string.app_code).equals("1018")) {
            MiStatInterface.initialize(this, xiaomi_appID, xiaomi_appKey, "xiaomi");
            MiStatInterface.setUploadPolicy(0, 0L);
            MiStatInterface.enableLog();
            MiStatInterface.enableExceptionCatcher(true);
            URLStatsRecorder.enableAutoRecord();
            // Passes every recorded HTTP event through unchanged.
            URLStatsRecorder.setEventFilter(new HttpEventFilter() {
                @Override
                public HttpEvent onEvent(HttpEvent event) {
                    return event;
                }
            });
        }

        MultiDex.install(getApplicationContext());

        if (getResources().getString(R.string.app_code).equals("1141")) {
            // 初始化资源包ID，appSecret
            AppPaySDK.init(this, "YOUR_APPPAY_APP_ID", "YOUR_APPPAY_APP_SECRET");
        }

        super.onCreate();
    }
}
