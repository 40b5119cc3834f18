/*
 * Creates an order on the server and hands it to DangBeiPayActivity. DB_MangGuoPay posts appid,
 * uid and product_code from a new thread to the URL from ManifestConfig.getPayDangbeiCreateUrl().
 * It stores pid, order, extra, pname, pprice and pdesc from the JSON reply in static fields, and
 * payDBMangGuo reads those fields into the intent. A missing key is caught as JSONException and
 * ends the attempt without launching anything.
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

public class DBmangguo
{
    /**
     * Overwritten by each reply, so overlapping calls share one set of values.
     */
    private static String PID;
    private static String order;
    private static String extra;
    private static String Name;
    private static String price;
    private static String pdesc;
    private static final String DB_MangGuo_PAY_URL = ManifestConfig.getPayDangbeiCreateUrl();

    public static void DB_MangGuoPay(final Activity context, final String app_id,
                                 final String uid, final String product_code)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", app_id));
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("product_code", product_code));
                String json = HttpUtil.post(DB_MangGuo_PAY_URL, params);
                try
                {
                    JSONObject jsonObj = new JSONObject(json);
                    PID = jsonObj.getString("pid");
                    order = jsonObj.getString("order");
                    extra = jsonObj.getString("extra");
                    Name = jsonObj.getString("pname");
                    price = jsonObj.getString("pprice");
                    pdesc = jsonObj.getString("pdesc");
                    payDBMangGuo(context);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Tags the request with channel "DB_mangguo" and uses request code 1, so the result arrives in
     * the caller's onActivityResult.
     */
    private static void payDBMangGuo(Activity context)
    {
        Intent intent = new Intent();
        intent.setClass(context, DangBeiPayActivity.class);
        intent.putExtra("PID", PID);
        intent.putExtra("Pname", Name);
        // pprice is rewritten as a double, so "8" becomes "8.0"; a value that isn't a number
        // throws NumberFormatException.
        double priceInt = Double.parseDouble(price);
        intent.putExtra("Pprice", String.valueOf(priceInt));
        intent.putExtra("Pdesc", pdesc);
        intent.putExtra("Pchannel", "DB_mangguo");
        intent.putExtra("order", order);
        intent.putExtra("extra", extra);
        context.startActivityForResult(intent, 1);
    }
}
