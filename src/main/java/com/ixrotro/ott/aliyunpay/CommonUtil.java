/*
 * Turns a PEM-style key stream into a single string by joining its lines and dropping header and
 * footer lines that start with five dashes.
 */
package com.ixrotro.ott.aliyunpay;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtil {

	   /**
	     * 读取RSA密钥
	     * @param priKeyIS 密钥输入流
	     * @return 去掉头尾标记行后的密钥内容，读取失败时为null
	     */
	    public static String readRSAKey(InputStream priKeyIS){
	        try {   
	            BufferedReader br = new BufferedReader(new InputStreamReader(priKeyIS));   
	            String readLine = null;   
	            StringBuffer sb = new StringBuffer();   
	            while((readLine= br.readLine())!=null){   
	                // Lines of four characters or fewer are kept as they are, which also stops
	                // substring(0, 5) from running past the end of a short line.
	                if(readLine!=""&&(readLine.length() <= 4 || !readLine.substring(0, 5).equals("-----"))){
	                    sb.append(readLine);  
	                }
	            }   
	            // Lines are joined with no separator, so the result is the key body on one line.
	            return sb.toString().trim();
	        } catch (IOException e) {   
	            Log.e("error", "InputStream to string error ," , e);
	        }   
	        return null;  
	    }
}
