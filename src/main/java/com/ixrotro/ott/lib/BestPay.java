/*
 * Runs an in-app payment in three stages. First, pay authenticates through AuthenManager. Then a
 * worker thread posts appid, uid and product_code to BEST_PAY_URL and hands the reply to
 * payHandler as message 1, which opens a BestvAppPayManager pay task for the returned tradeNum,
 * name and price. Once that task reports a start, message 2 polls the order state by tradeNum
 * until the server answers "success". The caller's resultHandler gets 1392629 on success or
 * 1392630 on a pay error. mContext and resultHandler are static, so a second pay call replaces the
 * targets of one still in progress.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bestv.ott.auth.thirdparty.AuthenManager;
import com.bestv.ott.auth.thirdparty.AuthenResult;
import com.bestv.ott.pay.apppay.BestvAppPayManager;
import com.bestv.ott.pay.apppay.core.PayTask;
import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.view.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BestPay
{
    private static Activity mContext;
    private static final String BEST_PAY_URL = "http://ott-pay.example/efunpay/bestv/createOrder.htm";
    private static Handler resultHandler;
    /**
     * Kept so that the poll can report success back to the same task.
     */
    private static PayTask mPayTask;
    /**
     * Set from the message 1 reply and reused by every message 2 poll.
     */
    static String tradeNum;
    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that first loads
     * BestPay. That thread must have one, such as the main thread, and both messages are handled
     * there.
     */
    static Handler payHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    String json = msg.obj.toString();
                    try
                    {
                        JSONObject jsonObj = new JSONObject(json);
                        tradeNum = jsonObj.getString("tradeNum");
                        String name = jsonObj.getString("name");
                        String price = jsonObj.getString("price");
                        try
                        {
                            // name is passed as both the product name and the description
                            // argument.
                            mPayTask = BestvAppPayManager.getInstance(mContext.getApplicationContext()).payTask(tradeNum, price, name, name, new BestvAppPayManager.BestvAppPayListener()
                            {
                                @Override
                                public void onAppPayStart()
                                {
                                    // The first state check runs 500 ms after the task starts.
                                    payHandler.sendEmptyMessageDelayed(2, 500);
                                }

                                @Override
                                public void onAppPayReady()
                                {

                                }

                                @Override
                                public void onAppPayError(String s)
                                {
                                    Logger.e("onAppPayError:" + s);
                                    resultHandler.sendEmptyMessage(1392630);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try
                    {
                        // 轮询订单状态，未成功则3秒后再查
                        String jsons = HttpUtil.get("http://ott-pay.example/efunpay/bstTVgetState/" + tradeNum, "");
                        JSONObject jsonObj = new JSONObject(jsons);
                        String result = jsonObj.getString("result");
                        // Any reply other than "success" schedules another check after 3000 ms. An
                        // exception while fetching or parsing ends the polling, since only this
                        // branch reschedules.
                        if (!result.equals("success"))
                        {
                            payHandler.sendEmptyMessageDelayed(2,3000);
                        }
                        else
                        {
                            // The task is told SUCCESS before the caller's handler is notified.
                            mPayTask.notifyStatus("SUCCESS", tradeNum, "");
                            resultHandler.sendEmptyMessage(1392629);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; for this plain
            // Handler it does nothing.
            return false;
        }
    });

    /**
     * Stores context and resultH statically before authentication starts, because the callbacks
     * and payHandler read them later.
     */
    public static void pay(final Activity context, final String appid, final String uid, final String product_code, Handler resultH)
    {
        mContext = context;
        resultHandler = resultH;
        AuthenManager.getIntance(context.getApplicationContext()).startAuth(new AuthenManager.IAuthenCallBack()
        {
            @Override
            public void onAuthenProgress(int i)
            {
            }

            @Override
            public void onAuthenSuccess(AuthenResult authenResult)
            {
                // The order request runs on a new thread because HttpUtil.post returns its reply
                // synchronously.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("appid", appid));
                        params.add(new BasicNameValuePair("uid", uid));
                        params.add(new BasicNameValuePair("product_code", product_code));
                        String json = HttpUtil.post(BEST_PAY_URL, params);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = json;
                        payHandler.sendMessage(msg);
                    }
                }).start();
            }

            @Override
            public void onAuthenFailed(int i, String errorMessage)
            {
                // An authentication failure ends the flow here with a long toast showing the
                // message and code; resultHandler is not notified.
                Toast.makeText(context, "支付接入初始化失败:" + errorMessage + "--code:" + i, Toast.LENGTH_LONG).show();
            }
        });
    }
}
