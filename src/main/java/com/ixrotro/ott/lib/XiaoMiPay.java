/*
 * Runs a ThirdPayProxy order-and-pay flow and maps its outcome onto Handler messages: onSuccess
 * sends 1392629, while onError or an unsupported device sends 1392630.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.ixrotro.ott.view.Logger;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

public class XiaoMiPay {
	private static Activity mContext;
    
    /**************************************
     * 小米计费
     **************************************/
	public static void payByXiaoMi(Activity activity, String appId, String custOrderId, String productName, long price, String orderDesc, String extraData, final Handler handler) {
    	// Kept in a static field so the unsupported-feature branch can show its Toast.
    	mContext = activity;
		ThirdPayProxy thirdPayProxy = ThirdPayProxy.instance(activity);
		thirdPayProxy.setUsePreview(false);
		if (thirdPayProxy.isSupportFeature()) {
			// appId must be a decimal number; otherwise Long.parseLong throws
			// NumberFormatException before any message is sent.
			thirdPayProxy.createOrderAndPay(Long.parseLong(appId), custOrderId, productName, price, orderDesc, extraData, new PayCallback() {
				
				@Override
				public void onSuccess(PayOrder payOrder) {
					handler.sendEmptyMessage(1392629);
				}
				
				@Override
				public void onError(int code, String msg) {
					Logger.e("code:" + code);
					Logger.e("s:" + msg);
					handler.sendEmptyMessage(1392630);
				}
			});
		} else {
			handler.sendEmptyMessage(1392630);
			Toast.makeText(mContext, "不支持SDK", Toast.LENGTH_SHORT).show();
		}
    }
}
