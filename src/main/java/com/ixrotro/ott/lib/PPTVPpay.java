/*
 * Fetches order details for a purchase from the server URL given by ManifestConfig, then hands
 * them to DangBeiPayActivity. Both public entry points post form fields on a new background
 * thread. Each parses the JSON reply into the class's static fields and calls pptvPay, which reads
 * those same fields into the Intent. When two calls overlap, whichever writes last decides the
 * values that are passed on.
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

public class PPTVPpay {
	private static final String DB_PPTV_URL = ManifestConfig.getPayDangbeiCreateUrl();
	private static final String DB_PPTV_LIVE_URL = ManifestConfig.getPayDangbeiCreateUrl();
	/**
	 * Written by the response parser and read by pptvPay, and shared by both entry points and all
	 * callers.
	 */
	private static String PID, order, extra, Name, price, pdesc;
	public static void payPPTV(final Activity context, final String app_id, final String uid, final String product_code) {
		Logger.e("当贝PPTV");
		new Thread(new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("appid", app_id));
				list.add(new BasicNameValuePair("uid", uid));
				list.add(new BasicNameValuePair("product_code", product_code));
				String response = HttpUtil.post(DB_PPTV_URL, list);
				try {
					JSONObject jsonObj = new JSONObject(response);
					// getString throws JSONException when any of the six keys is missing, which
					// skips pptvPay, so no payment screen opens and only a stack trace is printed.
					PID = jsonObj.getString("pid");
					order = jsonObj.getString("order");
					extra = jsonObj.getString("extra");
					Name = jsonObj.getString("pname");
					price = jsonObj.getString("pprice");
					pdesc = jsonObj.getString("pdesc");
					pptvPay(context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
	}
	
	/**
	 * Same flow as payPPTV, but identifies the purchase by room_id and live_code instead of
	 * product_code.
	 */
	public static void pptvLivePay(final Activity context, final String app_id, final String uid, final String room_id, final String live_code, final Handler handler) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("appid", app_id));
				list.add(new BasicNameValuePair("uid", uid));
				list.add(new BasicNameValuePair("room_id", room_id));
				list.add(new BasicNameValuePair("live_code", live_code));
				String response = HttpUtil.post(DB_PPTV_URL, list);
				try {
					JSONObject jsonObj = new JSONObject(response);
					PID = jsonObj.getString("pid");
					order = jsonObj.getString("order");
					extra = jsonObj.getString("extra");
					Name = jsonObj.getString("pname");
					price = jsonObj.getString("pprice");
					pdesc = jsonObj.getString("pdesc");
					pptvPay(context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
	}
	
	/*****************************
	 * 当贝PPTV支付接口
	 * @param context
	 *****************************/
	private static void pptvPay(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, DangBeiPayActivity.class);
		intent.putExtra("PID", PID);
		intent.putExtra("Pname", Name);
		// Normalises the price through a double, so "30" becomes "30.0"; a non-numeric price
		// throws NumberFormatException here.
		intent.putExtra("Pprice", String.valueOf(Double.parseDouble(price)));
		intent.putExtra("Pdesc", pdesc);
		intent.putExtra("Pchannel", "DB_pptv");
		intent.putExtra("order", order);
		intent.putExtra("extra", extra);
		// The payment screen's result comes back to the calling activity's onActivityResult with
		// request code 1.
		context.startActivityForResult(intent, 1);
	}
}
