/*
 * Downloads a file over HTTP GET into the app's private files directory and names it after the
 * URL's last path segment. Before any bytes arrive, it saves the file's absolute path in the
 * "config" preferences under "apkPath". It runs on the caller's thread, reporting received bytes
 * to the ProgressDialog. It returns the file, made world-readable, or null on any exception.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadService {


	// 地址 路径
	public static File downLoad(String apkURL,ProgressDialog pd,Activity mActivity) {
		File apkFile = null;
		OutputStream output = null;
		HttpURLConnection conn = null;
		try {
			
			int startPos = apkURL.lastIndexOf("/") + 1;
			
			String fileName = apkURL.substring(startPos, apkURL.length());

			// Same location openFileOutput writes to below, since both resolve under getFilesDir.
			apkFile = new File(mActivity.getFilesDir().getAbsolutePath() + "/"
					+ fileName);
		
			SharedPreferences sp = mActivity.getSharedPreferences(
					"config", Context.MODE_PRIVATE);
			// Saved before the download, so the stored path survives even when the download later
			// fails.
			sp.edit().putString(
					"apkPath", apkFile.getAbsolutePath()).commit();
			
			// 安装程序要能读取该文件；MODE_WORLD_READABLE 从 Android 7.0 起会抛出 SecurityException
			output = mActivity.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// 打开链接
			URL url = new URL(apkURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);

			// -1 when the server sends no length, which then becomes the dialog's maximum.
			final int max=conn.getContentLength();
			pd.setMax(max);
			InputStream input = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int len;
			int progress=0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				progress+=len;
				// Progress is the running byte total, so it lines up with max when the length is
				// known.
				pd.setProgress(progress);
			}
			output.flush();
			output.close();
			input.close();
			// Grants read access to all users, not only the owner, which MODE_PRIVATE alone does
			// not give.
			apkFile.setReadable(true, false);
			return apkFile;

		} catch (Exception e) {
			e.printStackTrace();
			try
			{
				if (conn != null) {
					conn.disconnect();
				}
				if (output != null) {
					output.close();
				}
				return null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}


		}
	}



}
