/*
 * Receives payment requests from page script and forwards each request's arguments to a helper
 * class, or for HuanPay to a separate activity. Several helpers are also given resultHandler,
 * which turns their result message codes into a toast. The remaining calls get no handler from
 * this class.
 */
package com.ixrotro.ott.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ixrotro.ott.lib.AliPay;
import com.ixrotro.ott.lib.BaoFengPay;
import com.ixrotro.ott.lib.BestPay;
import com.ixrotro.ott.lib.CoocaaPay;
import com.ixrotro.ott.lib.DBmangguo;
import com.ixrotro.ott.lib.DangBeiPay;
import com.ixrotro.ott.lib.FunshionPay;
import com.ixrotro.ott.pay.activity.HuanPayActivity;
import com.ixrotro.ott.lib.LeTVPay;
import com.ixrotro.ott.lib.PPTVPpay;
import com.ixrotro.ott.lib.SkyWorthPay;
import com.ixrotro.ott.lib.SofaPay;
import com.ixrotro.ott.lib.SonyPay;
import com.ixrotro.ott.lib.XiaoMiPay;
import com.ixrotro.ott.lib.konkaPay;
import com.ixrotro.ott.view.CustomToast;
import com.ixrotro.ott.view.Logger;

public class GallatecPayInterface {
	/**
	 * The helpers receive this Activity, and HuanPay starts its activity from it with
	 * startActivityForResult.
	 */
	public Activity mContext;

	public GallatecPayInterface(Activity ctx) {
		this.mContext = ctx;
	}

	@JavascriptInterface
	public void SkyWorthPay(String account_id, String user_account_id,
			String production_codes, String notify_url) {
		// Arguments are passed in the page's order, plus resultHandler for the outcome toast.
		SkyWorthPay.pay(mContext, account_id, user_account_id, production_codes,
				notify_url, resultHandler);
	}

	@JavascriptInterface
	public void DangBeiPay(String product_code, String product_name, String amount,
			String user_id, String channel_code, String user_order,
			String org_order) {
		// This call supplies no result handler.
		DangBeiPay.payByDangBei(mContext, product_code, product_name, amount, user_id,
				channel_code, user_order, org_order);
	}

	@JavascriptInterface
	public void XiaoMiPay(String appId, String cpOrderId,
			String productName, String price, String orderDesc, String extra) {
		// The price must be whole-number decimal text. parseLong throws NumberFormatException for
		// anything else, such as "9.99", and the helper is then not called.
		long mPrice = Long.parseLong(price);
		XiaoMiPay.payByXiaoMi(mContext, appId, cpOrderId,
				productName, mPrice, orderDesc, extra, resultHandler);
	}

	@JavascriptInterface
	public void AliPay(String product_order_code, String product_order_amount,
			String product_code, String product_name, String notify_url) {
		AliPay.PayByAli(product_order_code, product_order_amount, product_code,
				product_name, notify_url, resultHandler);
	}

	@JavascriptInterface
	public void FunshionPay(String appOrderCode, String orderType,
			String payMoney, String commodityName, String commodityId,
			String commodityCount, String serverId, String serverName) {
		Logger.e("风行支付");
		FunshionPay.FunshionPay(mContext, appOrderCode, orderType, payMoney,
				commodityName, commodityId, commodityCount, serverId,
				serverName, resultHandler);
	}

	@JavascriptInterface
	public void SofaPay(String serial, String name, int quantity, String price,
			String ext1, String ext2) {
		// quantity arrives from script already as an int; the other values stay strings.
		SofaPay.payBySofa(serial, name, quantity, price, ext1, ext2, resultHandler);
	}

	@JavascriptInterface
	public void HuanPay(String name, String product_count, String amount,
			String product_orderId, String notify_url) {
		// The order travels in extras, and the result comes back to the calling activity's
		// onActivityResult with request code 51724280.
		Intent mIntent = new Intent(mContext, HuanPayActivity.class);
		mIntent.putExtra("productName", name);
		mIntent.putExtra("productCount", product_count);
		mIntent.putExtra("productPrice", amount);
		mIntent.putExtra("appSerialNo", product_orderId);
		mIntent.putExtra("appPayKey", "YOUR_HUAN_PAY_KEY");
		mIntent.putExtra("noticeUrl", notify_url);
		mContext.startActivityForResult(mIntent, 51724280);
	}

	@JavascriptInterface
	public void LeTvPay(String product_orderId, String product_id,
			String product_title, String price) {
		Logger.e("letv-pay");
		LeTVPay.Pay(mContext, product_orderId, product_id,
				product_title, price, resultHandler);
	}

	@JavascriptInterface
	public void SonyPay(String user_account_id, String channel_code,
			String production_codes) {
		// Like the other three-argument routes below, this passes the account, channel and product
		// codes with no result handler.
		SonyPay.SonyPay(mContext, user_account_id, channel_code, production_codes);
	}

	@JavascriptInterface
	public void BaoFengPay(String user_account_id, String channel_code,
			String production_codes) {
		BaoFengPay.payBaofeng(mContext, user_account_id, channel_code,
				production_codes);
	}

	@JavascriptInterface
	public void CoocaaPay(String user_account_id, String channel_code,
			String production_codes) {
		CoocaaPay.payCoocaa(mContext, user_account_id, channel_code,
				production_codes);
	}

	@JavascriptInterface
	public void KonKaPay(String user_account_id, String channel_code,
			String production_codes) {
		konkaPay.payKonka(mContext, user_account_id, channel_code, production_codes);
	}

	@JavascriptInterface
	public void PPTVPay(String user_account_id, String channel_code,
			String production_codes) {
		PPTVPpay.payPPTV(mContext, user_account_id, channel_code,
				production_codes);
	}

	@JavascriptInterface
	public void MangGuoPay(String user_account_id, String channel_code,
			String production_codes) {
		DBmangguo.DB_MangGuoPay(mContext, user_account_id,
				channel_code, production_codes);
	}

	@JavascriptInterface
	public void BestPay(String user_account_id, String channel_code,
			String production_codes) {
		// Among the three-argument routes, only this one passes resultHandler.
		BestPay.pay(mContext, user_account_id, channel_code,
				production_codes, resultHandler);
	}

	/**
	 * Created on the thread that constructs this object, so messages run on that thread's Looper.
	 * Handler(Callback) throws if that thread has no Looper.
	 */
	public Handler resultHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Each of the four known codes shows a fixed toast for 3000 ms. Unknown codes are
			// ignored, and every message counts as handled because true is returned.
			switch (msg.what) {
			case 1392629:
				CustomToast.showToast(mContext, "支付成功", 3000);
				
				break;
			case 1392630:
				CustomToast.showToast(mContext, "支付失败", 3000);
				break;
			case 1392631:
				CustomToast.showToast(mContext, "取消支付", 3000);
				break;
			case 1392632:
				CustomToast.showToast(mContext, "正在支付", 3000);
				
				break;

			default:
				break;
			}
			return true;
		}
	});

}
