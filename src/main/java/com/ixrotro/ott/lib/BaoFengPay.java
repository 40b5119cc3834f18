/*
 * Creates a paid order on the server and opens DangBeiPayActivity for it. A background thread
 * posts the app id, the user id, and either a product code or a room id plus live code to the URL
 * from ManifestConfig.getPayDangbeiCreateUrl(). It reads pid, order, extra, pname, pprice and
 * pdesc from the JSON reply into static fields, and payBaoFeng then builds the intent from them.
 * Both entry points write the same fields, so each launch uses whatever reply was parsed last. If
 * any key is missing, JSONException is caught and printed and no pay screen opens.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.util.ManifestConfig;
import com.ixrotro.ott.view.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoFengPay {
    /**
     * Filled from the last parsed server reply and read only by payBaoFeng.
     */
    private static String PID;
    private static String order;
    private static String extra;
    private static String Name;
    private static String price;
    private static String pdesc;
    /**
     * Both URL constants take the same value, and both entry points post to this one.
     */
    private static final String DB_BAOFENG_URL = ManifestConfig
            .getPayDangbeiCreateUrl();
    private static final String DB_BAOFENG_LIVE_URL = ManifestConfig
            .getPayDangbeiCreateUrl();

    public static void payBaofeng(final Activity context, final String app_id,
                                  final String uid, final String product_code) {
        Logger.e("暴风");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", app_id));
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("product_code", product_code));
                String json = HttpUtil.post(DB_BAOFENG_URL, params);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    PID = jsonObj.getString("pid");
                    order = jsonObj.getString("order");
                    extra = jsonObj.getString("extra");
                    Name = jsonObj.getString("pname");
                    price = jsonObj.getString("pprice");
                    pdesc = jsonObj.getString("pdesc");
                    payBaoFeng(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same flow as payBaofeng, except that room_id and live_code replace product_code in the
     * request.
     */
    public static void baofengLivePay(final Activity context,
                                      final String app_id, final String uid, final String room_id,
                                      final String live_code, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", app_id));
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("room_id", room_id));
                params.add(new BasicNameValuePair("live_code", live_code));
                String json = HttpUtil.post(DB_BAOFENG_URL, params);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    PID = jsonObj.getString("pid");
                    order = jsonObj.getString("order");
                    extra = jsonObj.getString("extra");
                    Name = jsonObj.getString("pname");
                    price = jsonObj.getString("pprice");
                    pdesc = jsonObj.getString("pdesc");
                    payBaoFeng(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread that parsed the reply. The caller receives the result in
     * onActivityResult with request code 1.
     */
    private static void payBaoFeng(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, DangBeiPayActivity.class);
        intent.putExtra("PID", PID);
        intent.putExtra("Pname", Name);
        // pprice must parse as a double and is re-rendered in that form, so "30" is sent as "30.0"
        // and "0.01" stays "0.01". A non-numeric value throws NumberFormatException on the worker
        // thread.
        double priceInt = Double.parseDouble(price);
        intent.putExtra("Pprice", String.valueOf(priceInt));
        intent.putExtra("Pdesc", pdesc);
        // The channel tag tells the pay activity this request came through "DB_baofeng_pay".
        intent.putExtra("Pchannel", "DB_baofeng_pay");
        intent.putExtra("order", order);
        intent.putExtra("extra", extra);
        context.startActivityForResult(intent, 1);
    }
}
