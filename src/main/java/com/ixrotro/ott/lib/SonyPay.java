/*
 * Requests an order from one of two fixed server URLs and opens DangBeiPayActivity with it. Each
 * entry point posts form fields on a new background thread and parses the reply with Gson into
 * ProductDetails. It then copies four values into static fields and calls dbSonyPay, which builds
 * the Intent from those fields.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.util.ProductDetails;
import com.ixrotro.ott.view.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonyPay {
	private static final String ALI_PAY_URL = "http://ott.example/pay/yunos/creteOrder.htm";
	private static final String ALI_PAY_LIVE_URL ="http://ott.example/pay/yunos/live/creteOrder.htm";
	private static String PID, Name, price, partner_order_no;
	private static ProductDetails details;
	/**
	 * Regular products are identified by product_code and posted to ALI_PAY_URL.
	 */
	public static void SonyPay(final Activity context, final String app_id, final String uid, final String product_code) {
		Logger.e("当贝索尼支付");
		new Thread(new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("appid", app_id));
				list.add(new BasicNameValuePair("uid", uid));
				list.add(new BasicNameValuePair("product_code", product_code));
				String response = HttpUtil.post(ALI_PAY_URL, list);
				Gson gson = new Gson();
				// Gson returns null for a null or empty reply, which the check below turns into a
				// silent no-op with no payment screen.
				ProductDetails details = gson.fromJson(response, new TypeToken<ProductDetails>(){}.getType());
				if(details != null) {
					PID = details.getSubject_id();
					Name = details.getSubject();
					price = details.getPrice();
					partner_order_no = details.getPartner_order_no();
					dbSonyPay(context);
				}
			}
			
		}).start();
	}
	
	/**
	 * Live purchases send room_id and live_code to ALI_PAY_LIVE_URL instead of a product code.
	 */
	public static void SonyLivePay(final Activity context, final String app_id, final String uid, final String room_id, final String live_code, final Handler handler) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("appid", app_id));
				list.add(new BasicNameValuePair("uid", uid));
				list.add(new BasicNameValuePair("room_id", room_id));
				list.add(new BasicNameValuePair("live_code", live_code));
				String response = HttpUtil.post(ALI_PAY_LIVE_URL, list);
				Gson gson = new Gson();
				ProductDetails details = gson.fromJson(response, new TypeToken<ProductDetails>(){}.getType());
				if(details != null) {
					PID = details.getSubject_id();
					Name = details.getSubject();
					price = details.getPrice();
					partner_order_no = details.getPartner_order_no();
					dbSonyPay(context);
				}
			}
			
		}).start();
	}
	
	private static void dbSonyPay(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, DangBeiPayActivity.class);
		intent.putExtra("PID", PID);
		intent.putExtra("Pname", Name);
		// The server price is divided by 100, so "3000" is passed as "30.0"; a null or non-numeric
		// price throws here.
		intent.putExtra("Pprice", String.valueOf(Double.parseDouble(price) / 100));
		// Pdesc reuses the subject name, since ProductDetails supplies no separate description
		// here.
		intent.putExtra("Pdesc", Name);
		intent.putExtra("Pchannel", "DB_sony_pay");
		intent.putExtra("order", partner_order_no);
		context.startActivityForResult(intent, 1);
	}
}
