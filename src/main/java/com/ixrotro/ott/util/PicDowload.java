/*
 * An AsyncTask that downloads one bitmap from the first execute argument on a background thread.
 * It hands the result to subclass hooks on the UI thread: ImageDowloadedBefore, which is optional,
 * before the download, and ImageDowloaded, which is required, afterwards. A null bitmap reaches
 * ImageDowloaded when the URL is empty, the request fails or decoding fails.
 */
package com.ixrotro.ott.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public abstract class PicDowload extends AsyncTask<String, Void, Bitmap> 
{
	/**
	 * Static, so these are shared by every subclass and instance; this class only declares them.
	 */
	protected static boolean isRemoveAllViews=true;
	protected static int failCount=0;
	protected static int count=0;
	
	@Override
	protected void onPreExecute() {
		ImageDowloadedBefore();
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		// Only the first argument is used, and execute must be given at least one.
		String imageUrl=params[0];
		if(TextUtils.isEmpty(imageUrl))
		{
			Logger.i("OTHER_IMAGE_URL_TAG", "要下载的图片URL为空，无法完成下载");
			bitmap = null;
		}
		else
		{
			InputStream in=NetUtil.getInputStreamByUrl(imageUrl, "OTHER_IMAGE_URL_TAG");
			if(in!=null)
			{
				// The stream is closed here after decoding, as getInputStreamByUrl requires of its
				// caller.
				bitmap=BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageDowloaded(bitmap);
	}
	
	protected void ImageDowloadedBefore() {};
	/**
	 * Runs on the UI thread with the downloaded bitmap, which may be null.
	 */
	protected abstract void ImageDowloaded(Bitmap bitmap);
	
}
