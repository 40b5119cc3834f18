/*
 * Holds per-platform SDK keys and sets up or shuts down the payment SDK that matches the app's
 * code. Callers pass an integer app code, and each branch turns it into text and compares it with
 * a string resource. The first resource that matches picks one platform, and the remaining
 * branches are skipped. Only three init branches call an SDK (AppPaySDK, TVPayment and
 * FunSdkHelper), and destroy calls one (AppPaySDK). The funSdkInit flag, set by the FunSdkHelper
 * callback, is later read by PayPersenter before it opens the FunshionPay screen, so initPaySDK
 * has to run first.
 */
package com.ixrotro.ott.pay;

import android.app.Application;

import com.ixrotro.ott.R;
import com.ixrotro.ott.util.Logger;
import com.funshion.sdk.api.FunSdkHelper;
import com.funshion.sdk.api.callback.IFunInitCallback;
import com.xmxgame.pay.TVPayment;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

public class PayInit {
    /**
     * Created lazily: getInstance builds it on the first call and returns the same object
     * afterwards.
     */
    private static PayInit mInstance;
    /**
     * Starts false and becomes true only when FunSdkHelper reports a successful init. A failed
     * init sets it back to false.
     */
    public boolean funSdkInit = false;

    // 阿里支付
    private String ALI_APPKEY = "YOUR_ALI_APPKEY";
    /**
     * Passed together with ALI_APPKEY to AppPaySDK.init in the matching branch of initPaySDK.
     */
    private String ALI_APPSCECRET = "YOUR_ALI_APPSECRET";

    //沙发支付
    public String SHAFA__APPKEY = "YOUR_SHAFA_APPKEY";
    /**
     * Passed together with SHAFA__APPKEY to TVPayment.init in the matching branch of initPaySDK.
     */
    public String SHAFA_APPSCECRET = "YOUR_SHAFA_APPSECRET";


    // 欢网支付
    public String HUAN_APPKEY = "YOUR_HUAN_APPKEY";

    // 联想支付
    public String LENOVOS_PAY_KEY = "YOUR_LENOVO_PAY_KEY";


    // 获取实例
    public static PayInit getInstance() {
        if (mInstance == null) {
            mInstance = new PayInit();
        }
        return mInstance;
    }

    // 初始化
    public void initPaySDK(int appcode, Application mContext) {
       /* 1.1  初始化义方支付 */
        if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_yf))) {
            // This branch only logs; no SDK is set up for this code.
            Logger.e("义方支付");
        }
        /* 1.2  初始化当贝支付 DANGBEI */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_db))) {
            Logger.e("当贝支付-跳转当贝支付界面，无需初始化");
        }
        /* 1.3  初始化新阿里支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_xal))) {
            Logger.e("新阿里支付");
            // NewAliPayActivity calls AppPaySDK.getInstance().createOrder without an init of its
            // own, so it depends on this call having run.
            AppPaySDK.init(mContext, ALI_APPKEY, ALI_APPSCECRET);
            //设置调试模式
            AppPaySDK.getInstance().setDebuggable(true);
        }
        /* 1.4  cwkk 无需初始化 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_cwkk))) {

        }
        /* 1.5  初始化沙发支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_sf))) {
            Logger.e("沙发支付");
            TVPayment.init(mContext, SHAFA__APPKEY, SHAFA_APPSCECRET);
        }
        /* 1.6  初始化风行支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_fx))) {
            Logger.e("风行支付");
            //完成Fun SDK初始化
            FunSdkHelper.getInstance().funInit(mContext, new IFunInitCallback() {
                @Override
                public void onInitSuccess(String msg) {
                    Logger.e("风行支付初始化成功");
                    // The flag changes only when this callback runs. A FunshionPay call made
                    // before then sees false and gets the failure toast instead of the payment
                    // screen.
                    funSdkInit = true;
                }

                @Override
                public void onInitFailed(int code, String msg) {
                    Logger.e("风行支付初始化失败");
                    // After a failed init, FunshionPay refuses to open its screen until an init
                    // succeeds.
                    funSdkInit = false;
                }
            });
        }
        /* 1.7  初始化小米支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_xm))) {
            Logger.e("小米支付");
        }
        /* 1.8  初始化欢网支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_hw))) {
            Logger.e("欢网支付");
        }
        /* 1.9  初始化联想支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_lx))) {
            Logger.e("联想支付");
        }
    }


    // 注销sdk
    public void destroyPaySDK(int appcode, Application mContext) {
       /* 1.1  注销义方支付 */
        if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_yf))) {

        }
        /* 1.2  注销当贝支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_db))) {

        }
        /* 1.3  注销 新阿里支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_xal))) {
            // This platform's SDK is the only one shut down here; every other branch of
            // destroyPaySDK is empty.
            AppPaySDK.getInstance().destroy();
        }
        /* 1.4  注销 cwkk */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_cwkk))) {

        }
        /* 1.5  注销 沙发支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_sf))) {

        }
        /* 1.6  注销 风行支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_fx))) {

        }
        /* 1.7  注销 小米支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_xm))) {

        }
        /* 1.8  注销 欢网支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_hw))) {

        }
        /* 1.9  注销 联想支付 */
        else if (String.valueOf(appcode).equals(mContext.getString(R.string.app_code_lx))) {

        }
    }
}
