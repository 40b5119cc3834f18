/*
 * Submits a purchase through CcApi and reports the outcome to a Handler: status 0 sends message
 * 1392629, and any other status sends 1392630. The OrderData is a single static instance that
 * every call overwrites.
 */
package com.ixrotro.ott.lib;

import android.content.Context;
import android.os.Handler;

import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;

public class SkyWorthPay {
	public static final String SkyWorth_PAY_NotifyUrl = "http://schedule.api.example/customer/skyworth/notify";
	private static OrderData order = new OrderData();
	private static CcApi mCWPayApi;
	private static boolean mPayLoading = false;
	
	/************************************
	 * 创维支付
	 * @param context
	 * @param name
	 * @param codes
	 * @param price
	 * @param notify_url
	 * @param handler
	 ************************************/
	public static void pay(Context context, String name, String codes, String price, String notify_url, final Handler handler) {
		// ccApi初始化
		mCWPayApi = new CcApi(context);
		mPayLoading = true;
		order.setappcode("5537");
		order.setProductName(name);// *商品名称**
		order.setProductType("虚拟");// *商品类型**
		// specialType 特殊要求参数(包含服务器回调通知URL地址)
		order.setSpecialType("{\"notify_url\":\"" + notify_url + "\"}");
		order.setTradeId(codes);// *平台订单号**
		// A non-numeric price throws NumberFormatException before purchase is called, so the
		// handler receives nothing.
		order.setamount(Double.parseDouble(price));// *交易金额**
		mCWPayApi.purchase(order, new CcApi.PurchaseCallBack() {
			@Override
			public void pBack(int resultstatus, String tradeId,
					String resultmsg, String purchWay) {
				switch (resultstatus) {
				case 0:
					// 支付成功
					handler.sendEmptyMessage(1392629);
					break;
				default:
					// 支付失败
					handler.sendEmptyMessage(1392630);
					break;
				}
			}
		});
	}
}
