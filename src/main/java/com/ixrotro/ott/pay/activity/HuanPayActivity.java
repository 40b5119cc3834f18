/*
 * Shows the HuanPayView from the layout and loads it with a PayInfo built from the intent extras
 * plus fixed signing and account fields. Creating the screen sets the static isHuanPayActivity
 * flag to true. Back and Escape are forwarded to the page as a JavaScript onKeyBack call instead
 * of closing the screen. Every other key-down and key-up event is consumed as well.
 */
package com.ixrotro.ott.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixrotro.ott.R;
import com.ixrotro.ott.util.IxroTroUtil;

import tv.huan.huanpay4.HuanPayView;
import tv.huan.huanpay4.been.PayInfo;

public class HuanPayActivity extends Activity {
    /**
     * 支付页面的view
     */
    HuanPayView mHuanPayView;
    /**
     * 是否为欢网支付页面
     */
    public static boolean isHuanPayActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanpay);
        // This static flag is shared across the process, and this class only ever sets it to true.
        isHuanPayActivity = true;
        mHuanPayView = (HuanPayView) findViewById(R.id.activity_huanpay_webview);
        PayInfo mPayInfo = new PayInfo();
        // 必填字段
        mPayInfo.appSerialNo = getIntent().getStringExtra("appSerialNo");
        mPayInfo.appPayKey = getIntent().getStringExtra("appPayKey");
        mPayInfo.productName = getIntent().getStringExtra("productName");
        mPayInfo.productCount = getIntent().getStringExtra("productCount");
        mPayInfo.productPrice = getIntent().getStringExtra("productPrice");
        mPayInfo.noticeUrl = getIntent().getStringExtra("noticeUrl");
        mPayInfo.signType =  "md5";
        // 可选字段
        mPayInfo.validateType =  "HUAN266";
        // 必填字段
        mPayInfo.accountID =  "HUAN266" + IxroTroUtil.getMacAddress().replace(":","");
        mHuanPayView.load(this, mPayInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 返回键及 ESC 键交给支付页面处理
         * **/
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE){
            try {
                if (mHuanPayView.getVisibility() == View.VISIBLE) {
                    // The key is forwarded only while the view is visible. Exceptions are caught
                    // and printed, so a key press cannot crash the screen.
                    mHuanPayView.loadUrl("javascript:onKeyBack()");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Other keys are consumed too, so the Activity's default key handling never runs.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }
}
