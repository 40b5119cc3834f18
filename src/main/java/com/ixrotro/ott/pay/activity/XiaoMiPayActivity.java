/*
 * Launches a Xiaomi TV payment for an order described by intent string extras and closes once the
 * SDK reports success or error. It first asks the payment proxy whether the device supports the
 * feature; if not, it shows a toast and finishes without creating an order.
 */
package com.ixrotro.ott.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.ToastUtil;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

public class XiaoMiPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("appId");
        String custOrderId = getIntent().getStringExtra("custOrderId");
        String productName = getIntent().getStringExtra("productName");
        String price = getIntent().getStringExtra("price");
        String orderDesc = getIntent().getStringExtra("orderDesc");
        String extraData = getIntent().getStringExtra("extraData");

        ThirdPayProxy thirdPayProxy = ThirdPayProxy.instance(this);
        thirdPayProxy.setUsePreview(false);
        if (!thirdPayProxy.isSupportFeature()){
            ToastUtil.showToast("不支持小米SDK,支付失败");
            finish();
            return;
        }
        // appId and price are parsed as longs, so price must be a whole-number string: "100"
        // works, while "1.00" throws NumberFormatException before the order is created.
        thirdPayProxy.createOrderAndPay(
            Long.parseLong(appId),custOrderId, productName, Long.valueOf(price),orderDesc,extraData,new PayCallback() {
                @Override
                public void onSuccess(PayOrder payOrder) {
                    finish();
                }
                @Override
                public void onError(int i, String s) {
                    // The error code and message are only logged; the caller receives no result,
                    // and the activity closes just as it does on success.
                    Logger.e("code:" + i);
                    Logger.e("s:" + s);
                    finish();
                }
        });
    }
}
