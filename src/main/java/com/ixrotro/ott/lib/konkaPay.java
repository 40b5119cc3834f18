/*
 * Asks the server for an order on a new background thread by posting appid, uid and product_code.
 * It then copies fields from the JSON reply into extras for DangBeiPayActivity and starts that
 * activity with channel DB_konka_pay and request code 1. The result therefore comes back through
 * the calling activity's onActivityResult.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.util.ManifestConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康佳：向服务器要订单，再用 DB_konka_pay 渠道打开当贝支付界面
 */
public class konkaPay {
    /**
     * Read once when the class is loaded, so the URL is fixed for the life of the process.
     */
    private static final String DB_KONKA_PAY_URL = ManifestConfig.getPayDangbeiCreateUrl();

    public static void payKonka(final Activity context, final String app_id, final String uid,
                                final String product_code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", app_id));
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("product_code", product_code));
                // Blocking HTTP post, which is why all of this runs on its own thread instead of
                // the caller's.
                String json = HttpUtil.post(DB_KONKA_PAY_URL, params);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Intent intent = new Intent();
                    intent.setClass(context, DangBeiPayActivity.class);
                    intent.putExtra("PID", jsonObj.getString("pid"));
                    intent.putExtra("Pname", jsonObj.getString("pname"));
                    // The price is parsed as a double and turned back into a string, so "10"
                    // becomes "10.0"; text that is not a number throws NumberFormatException
                    // rather than JSONException.
                    intent.putExtra("Pprice", String.valueOf(Double.parseDouble(jsonObj.getString("pprice"))));
                    intent.putExtra("Pdesc", jsonObj.getString("pdesc"));
                    intent.putExtra("Pchannel", "DB_konka_pay");
                    intent.putExtra("order", jsonObj.getString("order"));
                    intent.putExtra("extra", jsonObj.getString("extra"));
                    context.startActivityForResult(intent, 1);
                } catch (JSONException e) {
                    // A malformed reply or a missing key only prints the stack trace, so no
                    // payment screen opens and the caller gets no signal.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
