/*
 * Builds a CcApi OrderData from the intent extras and starts the purchase, closing the screen as
 * soon as the purchase callback returns, whatever its result.
 */
package com.ixrotro.ott.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;

/**
 * 创维支付
 */
public class SkyWorthPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 商品名称
        String name = getIntent().getStringExtra("name");

        // 交易号
        String codes = getIntent().getStringExtra("codes");


        // 金额
        String price = getIntent().getStringExtra("price");


        String notify_url = getIntent().getStringExtra("notify_url");


        CcApi ccPayApi = new CcApi(this);
        OrderData orderData = new OrderData();
        orderData.setappcode("YOUR_COOCAA_APPCODE");
        orderData.setProductName(name);
        orderData.setProductType("虚拟");

        // notify_url is wrapped in a one-field JSON object by string concatenation; for example,
        // the value abc becomes {"notify_url":"abc"}.
        String specialType="{\"notify_url\":\""+notify_url+"\"}";
        orderData.setSpecialType(specialType);
        orderData.setTradeId(codes);
        // Double.parseDouble throws on a null or non-numeric price; for example, "12.5" gives
        // 12.5.
        orderData.setamount(Double.parseDouble(price));

        // 支付结束后关闭页面
        ccPayApi.purchase(orderData, new CcApi.PurchaseCallBack() {
            @Override
            public void pBack(int i, String s, String s1, String s2, double v, String s3, String s4) {
                SkyWorthPayActivity.this.finish();
            }
        });

    }


}
