/*
 * Builds a payment order string and its RSA signature; GenerateOrder fills both fields, and the
 * getters return them afterwards.
 */
package com.ixrotro.ott.aliyunpay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 生成YunOS支付宝订单，并用商户私钥签名（SHA1withRSA）
 */
public class YunOSOrderManager {

	private String order;
	private String sign;

	/**
	 * @return 是否生成成功
	 */
	public boolean GenerateOrder(String prikey, String partner, String productId, String productName, String price,
			String notifyUrl, String partnerOrderNo) {
		// Pairs take the form key="value" and are joined by "&", such as
		// partner="P"&out_trade_no="N"; values go in as given.
		order = "partner=\"" + partner + "\"&out_trade_no=\"" + partnerOrderNo + "\"&subject=\"" + productName
				+ "\"&body=\"" + productId + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(prikey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(order.getBytes("UTF-8"));
			// The signature covers these exact UTF-8 order bytes, so the order text must not
			// change after signing; it is Base64-encoded without wrapping, then URL-encoded.
			sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the order is still set, but getSign returns null.
			sign = null;
			return false;
		}
	}

	public String getOrder() {
		return order;
	}

	public String getSign() {
		return sign;
	}
}
