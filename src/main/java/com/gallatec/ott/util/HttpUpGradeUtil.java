package com.gallatec.ott.util;

import android.content.Context;
import android.util.Base64;

import com.ixrotro.ott.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUpGradeUtil {
	Context mContext;
	String appCode;
	String appId;
	
	public HttpUpGradeUtil() {

	}
	
	public HttpUpGradeUtil(Context mContext,String appCode,String appId) {
		this.appCode = appCode;
		this.mContext = mContext;
		this.appId = appId;
	}

	/**
	 * Needs the three-argument constructor, since mContext is null otherwise. Returns "" on a
	 * non-200 status or an I/O failure.
	 */
	public String getUrl(String t) {
		String params = "";
		try {
			params = URLEncoder.encode(Base64.encodeToString(t.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Joins with '&', so the param is added to the query that upgrade_url already holds.
		String uri = mContext.getResources().getString(R.string.upgrade_url)
				+ "&" + "params=" + params;
		HttpGet httpRequest = new HttpGet(uri);
		String strResult = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Runs the request synchronously on the calling thread.
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				strResult = "";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

}
