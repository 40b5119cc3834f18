package com.gallatec.ott.staticvariable;

import com.android.volley.RequestQueue;

/**
 * 静态变量 存放
 *
 */
public class StaticVariable {
	
	/**
	 * 请求队列
	 */
	public static RequestQueue mQueue;

	/**
	 * 公网服务器地址
	 */
	public static String ip = "";

	/**
	 * 局域网接口地址
	 */
	public static String node_ip = "";

	/**
	 * 是否回退
	 */
	public static String isBack = "1";

	/**
	 * 回退地址
	 */
	public static String backurl = "";
}
