/*
 * Fetches HTTP GET responses and parses XML into DOM Documents. getInputStreamByUrl returns the
 * body stream only for status 200. On a null URL, a bad URL, a connection failure or any other
 * status, it logs under the given tag and returns null rather than throwing. getDocument builds on
 * it and also returns null on failure. The sdcard and assets readers let their exceptions
 * propagate instead. The image loaders and PicDowload fetch image bytes through
 * getInputStreamByUrl.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class NetUtil {
	/**
	 * TAG is only the log tag. The caller owns the returned stream and must close it.
	 */
	public static InputStream getInputStreamByUrl(String urlPath,String TAG) {
		InputStream inputStream = null;
		if(urlPath==null){
			Logger.i(TAG,"url地址为null");
		}else{
			Logger.i(TAG,urlPath);
			URL url;
			try {
				url = new URL(urlPath);
			} catch (MalformedURLException e) {
				Logger.i(TAG,
						"url地址不能解析为一个URL(即url地址格式不规范,该url为：" + urlPath);
				e.printStackTrace();
				return null;
			}
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				Logger.i(TAG, "打开url连接时如果发生错误,该url为：" + urlPath);
				e.printStackTrace();
				return null;
			}
			// Bounds only connecting, to 5 s; reads have no timeout set here.
			conn.setConnectTimeout(5 * 1000);
			try {
				conn.setRequestMethod("GET");
			} catch (ProtocolException e) {
				Logger.i(TAG, "设置的请求方式字符不规范");
				e.printStackTrace();
				return null;
			}
			int responseCode;
			try {
				// Sends the request; a timeout, missing permission or I/O error ends in null.
				responseCode = conn.getResponseCode();
			} catch (Exception e) {
				Logger.i(TAG,
						"在获取响应码期间发生IO错误(IOException)，或连接超时(SocketTimeoutException)," +
						"或访问网络的权限没加(SocketException),该url为：" + urlPath);
				e.printStackTrace();
				return null;
			}
			// Any status other than 200, such as 206 or 404, gives null.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Logger.i(TAG, "请求url返回的响应码不是200，响应码为："
						+ responseCode + ",该url为："+urlPath);
				inputStream = null;
			} else {
				try {
					inputStream = conn.getInputStream();
				} catch (IOException e) {
					Logger.i(TAG,
							"HttpURLConnection 没有创建出InputStream,该url为："+urlPath);
					e.printStackTrace();
					inputStream = null;
				}
			}
		}
		return inputStream;
	}

	/**
	 * Never throws for network or parse errors. It returns null when the stream is null, the
	 * builder cannot be created, or parsing fails.
	 */
	public static Document getDocument(String url) {
		DocumentBuilder builder;
		InputStream in;
		Document document = null;
		in = getInputStreamByUrl(url, "REQUEST_URL_TAG");
		if (in == null) {
			Logger.i("REQUEST_URL_TAG", "获取url输入流为空 ,该url为："+url);
		} else {
			try {
				builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				Logger.i("REQUEST_URL_TAG",
						"无法创建DocumentBuilder满足请求的配置 ,该url为："+url);
				e.printStackTrace();
				return document;
			}
			try {
				document = builder.parse(in);
			} catch (SAXException e) {
				Logger.i("REQUEST_URL_TAG", "获取Document对象时发生解析错误 ,该url为："+url);
				e.printStackTrace();
			} catch (IOException e) {
				Logger.i("REQUEST_URL_TAG",
						"获取Document对象时发生IO错误，如输入流已被关闭等等情况 ,该url为："+url);
				e.printStackTrace();
			}

		}
		return document;
	}

	public static Document getDocumentBySdcardFile(String fileName)
			throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
		// The path has no leading slash, so it resolves against the process's working directory.
		// Any failure is thrown to the caller.
		return builder.parse(new File("mnt/sdcard/" + fileName));
	}

	public static Document getDocumentByAssetsFile(Activity mActivity,
			String fileName) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
		// Reads from the APK's assets; a missing file throws to the caller.
		InputStream is = mActivity.getAssets().open(fileName);
		return builder.parse(is);

	}

	private void writeXml2SdcardByInputStream(InputStream in, String xmlFileName) {
		try {
			// The name is appended directly. "/a.xml" lands inside the storage root, while "a.xml"
			// becomes a sibling name such as ".../0a.xml".
			FileOutputStream fos = new FileOutputStream(new File(Environment
					.getExternalStorageDirectory().getPath()
					+ xmlFileName));
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
