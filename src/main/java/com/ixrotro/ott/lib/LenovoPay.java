/*
 * Creates a payment order on a server, then starts a Lenovo payment for it. The public static
 * method stores the calling activity and result handler in shared static fields. It posts the
 * order request on a new thread and passes the raw response to LHandler. LHandler's callback
 * parses the order, calls the payment library, and reports success or failure to the stored
 * handler as an empty message. Each call overwrites the shared fields, so overlapping calls report
 * to the latest handler.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.view.Logger;
import com.lenovo.stv.payment.lepay.LenovoPayment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LenovoPay {
    /**
     * Set by each LenovoPay call and read later by LHandler to initialise the payment library.
     */
    static Activity mContext;

    private static final String Lenovo_PAY_URL = "https://ott61.example/pay/lenovo/creteOrder.htm";

    /**
     * Gets exactly one empty message per payment outcome: the first code below on success, the
     * second on failure.
     */
    static Handler resultHandler;

    // Receives the created order on the main thread and starts the Lenovo payment
    static Handler LHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LenovoPayment mLenovoPayment = LenovoPayment.getInstance();
                    mLenovoPayment.init(mContext);

                    // The outcome callback is registered before pay is called; the order ID it
                    // receives is not passed on.
                    mLenovoPayment.registerPayCallBack(new LenovoPayment.PayCallBack() {

                        @Override
                        public void onPaySuccess(String orderId) {
                            resultHandler.sendEmptyMessage(1392629);
                        }

                        @Override
                        public void onPayFail(int errorCode, String orderId) {
                            resultHandler.sendEmptyMessage(1392630);
                        }
                    });

                    String json = msg.obj.toString();
                    JSONObject jsonObj = null;
                    // If the response is not JSON or lacks any of the four keys, an exception is
                    // thrown, no payment starts and resultHandler gets no message.
                    try {
                        jsonObj = new JSONObject(json);
                        String name = jsonObj.getString("name");
                        String price = jsonObj.getString("price");
                        String notifyUrl = jsonObj.getString("notifyUrl");
                        String tradeNum = jsonObj.getString("tradeNum");
                        mLenovoPayment.pay(tradeNum, name, price, name, notifyUrl, "com.ixrotro.ott");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    public static void LenovoPay(final Activity context, final String appid, final String uid, final String product_code, Handler mHandler) {
        mContext = context;
        resultHandler = mHandler;

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The three request fields are sent as form pairs; the blocking post runs on this
                // worker thread, not the caller's.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", appid));
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("product_code", product_code));
                String response = HttpUtil.post(Lenovo_PAY_URL, params);
                Logger.e("response:" + response);
                Message m = new Message();
                m.what = 1;
                m.obj = response;
                LHandler.sendMessage(m);
            }
        });
        thread.start();
    }
}
