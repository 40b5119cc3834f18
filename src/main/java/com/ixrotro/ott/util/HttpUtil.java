/*
 * Blocking HTTP helpers built on Apache HttpClient. get appends a query string to a URL, and post
 * sends name-value pairs as a UTF-8 form body. Both return the response body only on status 200,
 * and an empty string on any other status or on a caught exception. GetNetIp is built on get: it
 * strips spaces from the reply, keeps the text after the first '=', and reads the "cip" field of
 * that JSON. The two callback interfaces are declared for callers, but nothing in this class
 * invokes them.
 */
package com.ixrotro.ott.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	
	//可在调用时覆写
    public interface VolleyJsonCallback {
        void onSuccess(String result);
    }
    public interface VolleyJsonErrorCallback{
        void onError(String result);
    }

    /**
     * 发送get请求方法和获取到的结果集
     *
     * @param url    :请求路径，如：http://203.0.113.10:8080/Server/contextName/serverlet
     * @param params :参数格式串如：userName=XXX&password=XXX
     * @return 返回HttpGet请求到的结果集
     */
    public static String get(String url, String params) {
        // The '?' is always added, so an empty params gives a URL ending in '?'. params is
        // appended as given, with no encoding.
        String getUrl = url + "?" + params;
        HttpGet httpRequest = new HttpGet(getUrl);
        try {
            // A fresh client is built for every request, so no client or connection state is
            // shared between calls.
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on any non-200 status and after a caught exception alike, so the empty string
        // cannot tell the two apart.
        return "";
    }

    /**
     * 发送post请求方法和获取到的结果集
     * @param url :请求路径，如：http://203.0.113.10:8080/Server/contextName/serverlet
     * @param params: 传递过来的参数
     * @return 返回HttpPost请求到的结果集
     */
    public static String post(String url, List<NameValuePair> params) {

        // Stays empty unless a 200 response body is read, which makes it the return value for
        // every failure.
        String strResult = "";
        HttpPost httpPost = new HttpPost(url);
        try {
            // The broad catch below also covers an encoding failure raised while building this
            // form entity.
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 若状态码为200 ok
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strResult;
    }
    /**
     * 获取网络ip
     * @param url
     * @return
     */
    public static String GetNetIp(String url){
        String ip = "";
        // With empty params the request URL becomes url followed by '?'.
        String data= HttpUtil.get(url,"");
        data = data.replaceAll(" ","");//去空格
        // indexOf gives -1 when there is no '=', so +1 yields 0 and the whole body is kept. For
        // example, 'x={"cip":"a"}' becomes '{"cip":"a"}'.
        String net_ip=data.substring(data.indexOf("=") + 1, data.length());//取等号后面的json数据
        JSONObject obj;
        try {
            obj = new JSONObject(net_ip);
            // A parse error or a missing cip field throws JSONException, which is logged, and ip
            // stays empty.
            ip=obj.getString("cip");//获取json中的cip字段
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
