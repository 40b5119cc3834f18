/*
 * Sends usage-statistics events as GET requests. onEvent builds the query from the event IDs and
 * the device fields in SV, then sends it on a new thread. When isExit is true, every path that
 * returns from sendCountRequest sets SV.isRun to false, and MyExceptionHandler waits for that
 * before killing the process. Only the status code is read; a non-200 status is just logged.
 */
package com.ixrotro.ott.util;

import com.ixrotro.ott.interfaces.SV;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class CountUtil{
	private static final String TAG="CountUtil";
	/**
	 * 
	 * @param eventType 事件类型  0:成功  1:退出时
	 * @param isExit
	 * @param eventIds 事件Id集合
	 */
	public static void onEvent(String eventType,boolean isExit,String... eventIds)
	{
		StringBuffer sb=new StringBuffer();
		int i=0;
		// IDs are numbered from 0: onEvent("1", true, "ott_exit") appends "&eventid0=ott_exit". No
		// IDs appends nothing.
		for (String eventId : eventIds) {
			sb.append("&eventid").append(i++).append("=").append(eventId);
		}
		
		// SV values are read when onEvent runs, not when the thread sends the request.
		final String url="http://stats.example:6080/ottthreepointoneI/count.jsp?platform=Android&vendor=examplevendor&version=3.1&dpi=720p&channel="
		+"examplevendor"+"&uid="+SV.uid+sb.toString()+"&eventtype="+eventType+"&devicename="+SV.deviceName+
		"&sdkapilevel="+SV.sdkApiLevel+"&androidversion="+SV.androidVersion+
		"&ip="+SV.ip;
		
		new Thread()
		{
			public void run() {
				sendCountRequest(url,isExit);
			};
		}.start();
		
	}
	
	/**
	 * 发送统计请求
	 * @param urlPath
	 * @param isExit
	 */
	private static void sendCountRequest(String urlPath,boolean isExit)
	{
		Logger.w(TAG,"统计请求URL="+urlPath);
		URL url;
		try {
			url = new URL(urlPath);
			
		} catch (MalformedURLException e) {
			Logger.w(TAG, "url地址不能解析为一个URL(即url地址格式不规范，该url为："+urlPath);
			e.printStackTrace();
			//退出 本应用程序
			if(isExit)
				SV.isRun=false;
			return;
		}
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			Logger.w(TAG, "打开url连接时如果发生错误，该url为："+urlPath);
			e.printStackTrace();
			//退出 本应用程序
			if(isExit)
				SV.isRun=false;
			return;
		}
		// Only the connection attempt is bounded to 5 s; no read timeout is set here.
		conn.setConnectTimeout(5 * 1000);
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Logger.w(TAG, "设置的请求方式字符不规范，该url为："+urlPath);
			e.printStackTrace();
			//退出 本应用程序
			if(isExit)
				SV.isRun=false;
			return;
		}
		int responseCode;
		try {
			// getResponseCode sends the request and waits for the status line; the body is never
			// read.
			responseCode = conn.getResponseCode();
		} catch (Exception e) {
			Logger.w(TAG, "在获取响应码期间发生IO错误(IOException)，或连接超时(SocketTimeoutException)," +
					"或访问网络的权限没加(SocketException)，该url为："+urlPath);
			e.printStackTrace();
			//退出 本应用程序
			if(isExit)
				SV.isRun=false;
			return;
		}
		if (responseCode != HttpURLConnection.HTTP_OK)
		{
			Logger.w(TAG, "请求url返回的响应码不是200，响应码为："+responseCode+"，该url为："+urlPath);
		}

		// Reached for any status code, so an exit waits for a reply, not for a success.
		if(isExit)
			SV.isRun=false;
	}
	
	
}
