/*
 * Creates an order on the server and opens DangBeiPayActivity for it. A worker thread posts the
 * app id, the user id, and either product_code or room_id plus live_code to the URL from
 * ManifestConfig.getPayDangbeiCreateUrl(). It parses pid, order, extra, pname, pprice and pdesc
 * into static fields, and payBaoFeng then builds the intent from them. Both entry points share
 * those fields, so the activity always gets the order parsed last. A reply missing any key is
 * caught as JSONException and printed, and nothing is launched.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.util.ManifestConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CoocaaPay
{
    /**
     * Written only by the worker threads and read only by payBaoFeng.
     */
    private static String PID;
    private static String order;
    private static String extra;
    private static String Name;
    private static String price;
    private static String pdesc;
    /**
     * Both constants hold the same URL, and the live method posts to this one too.
     */
    private static final String DB_Coocaa_PAY_URL = ManifestConfig
            .getPayDangbeiCreateUrl();
    private static final String DB_Coocaa_PAY_LIVE_URL = ManifestConfig
            .getPayDangbeiCreateUrl();

    public static void payCoocaa(final Activity context, final String app_id,
                                 final String uid, final String product_code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", app_id));
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("product_code", product_code));
                String json = HttpUtil.post(DB_Coocaa_PAY_URL, params);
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
     * Same flow as payCoocaa, with room_id and live_code in place of product_code.
     */
    public static void payCoocaaLive(final Activity context,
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
                String json = HttpUtil.post(DB_Coocaa_PAY_URL, params);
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
     * Shares its name with BaoFengPay's launcher but tags the request with channel
     * "DB_coocaa_pay". It is called on the worker thread and starts the activity for result with
     * request code 1.
     */
    private static void payBaoFeng(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, DangBeiPayActivity.class);
        intent.putExtra("PID", PID);
        intent.putExtra("Pname", Name);
        // pprice must parse as a double and is rewritten in that form, so "15" is sent as "15.0".
        // A non-numeric value throws NumberFormatException on the worker thread.
        double priceInt = Double.parseDouble(price);
        intent.putExtra("Pprice", String.valueOf(priceInt));
        intent.putExtra("Pdesc", pdesc);
        intent.putExtra("Pchannel", "DB_coocaa_pay");
        intent.putExtra("order", order);
        intent.putExtra("extra", extra);
        context.startActivityForResult(intent, 1);
    }
}
