/*
 * Supplies the fixed partner id and notify address, and reads the order-signing private key from
 * the bundled resource on every getPrikey call.
 */
package com.ixrotro.ott.aliyunpay;

/**
 * 阿里云YunOS支付的商户配置，订单签名用的私钥在同目录的 rsa_private_key.pem 中
 */
public class Config {

	/** 商户号 */
	private static final String PARTNER = "2088000000000000";
	/** 支付结果通知地址 */
	private static final String NOTIFY_URL = "http://ott.example:6080/ottthreepointoneI/aliyunnotify.jsp";

	public static String getPrikey() {
		return CommonUtil.readRSAKey(Config.class.getResourceAsStream("rsa_private_key.pem"));
	}

	public static String getPartner() {
		return PARTNER;
	}

	public static String getPartnerNotifyUrl() {
		return NOTIFY_URL;
	}
}
