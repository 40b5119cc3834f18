/*
 * Reads an order's trade number, name, quantity, price and extras from the launching intent,
 * builds a PayInfo from them and hands it to TVPayment.create. The activity has no layout and
 * closes as soon as the payment reports any status change, whatever that status is.
 */
package com.ixrotro.ott.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class SofaPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tradeNum = getIntent().getStringExtra("tradeNum");
        String name = getIntent().getStringExtra("name");
        String quantity = getIntent().getStringExtra("quantity");
        String price = getIntent().getStringExtra("price");
        String extras  = getIntent().getStringExtra("extras");

        final PayInfo payInfo = new PayInfo();
        JSONObject customData = new JSONObject();
        // If put fails, the error is only printed and the PayInfo goes on with custom data that
        // lacks the trade number.
        try {
            customData.put("tradeNum", tradeNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payInfo.setCustomData(customData);
        payInfo.setName(name);
        // Quantity and price arrive as strings, so a missing or non-numeric extra throws here
        // before any payment starts.
        payInfo.setQuantity(Integer.parseInt(quantity));
        payInfo.setPrice(Double.parseDouble(price));
        payInfo.setExtras(extras);
        TVPayment.create(payInfo, new TVPayment.Callback() {
            @Override
            public void onStatusChanged(int status, PayInfo payInfo) {
                SofaPayActivity.this.finish();
            }
        });
    }
}
