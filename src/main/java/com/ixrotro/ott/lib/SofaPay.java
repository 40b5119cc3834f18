/*
 * Starts a TVPayment on a new background thread and turns its status callbacks into Handler
 * messages. Code 11 sends 1392629, codes 2 and 12 send 1392630, and any other code sends nothing,
 * so intermediate statuses leave the caller waiting for a later callback.
 */
package com.ixrotro.ott.lib;

import android.os.Handler;

import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class SofaPay {
	 public static void payBySofa(final String tradeNum, final String name, final int quantity, final String price, final String callbackurl, final String extras, final Handler handler) {
		 new Thread(new Runnable() {
				@Override
				public void run() {
					PayInfo info = new PayInfo();

			        // The custom data carries only tradeNum; with a null tradeNum, put removes the
			        // key and the object stays empty.
			        JSONObject object = new JSONObject();
			        try {
			            object.put("tradeNum", tradeNum);
			        } catch (JSONException e) {
			            e.printStackTrace();
			        }
			        
			        info.setCustomData(object);
			        //付款名称
			        info.setName(name);
			        //付款数量
			        info.setQuantity(quantity);
			        //付款金额
			        info.setPrice(Double.parseDouble(price));
			        //Extras参数
			        info.setExtras(extras);

			        TVPayment.create(info, new TVPayment.Callback() {

			            @Override
			            public void onStatusChanged(int code, PayInfo info) {
			                switch (code) {
			                    case 2:
			                        // 付款失败
			                    	handler.sendEmptyMessage(1392630);
			                        break;
			                    case 11:
			                        // 付款成功
			                    	handler.sendEmptyMessage(1392629);
			                        break;
			                    case 12:
			                        // 付款失败
			                    	handler.sendEmptyMessage(1392630);
			                        break;
			                    default:
			                        break;
			                }
			            }
			        });
					
				}
				
			}).start();
	 }
}
