/*
 * Downloads one image off the UI thread. doInBackground reads the stream for the first URL through
 * NetUtil and decodes it into a Bitmap. onPostExecute passes the result to the subclass's
 * ImageDowloaded. The result is null when the URL is empty, no stream comes back, or decoding
 * fails.
 */
package com.ixrotro.ott.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

abstract public class PicDowload2 extends AsyncTask<String, Void, Bitmap> {
	// 下载的次数
	protected static int count = 0;
	// 下载失败的次数
	protected static int failCount = 0;
	protected static boolean isRemoveAllViews = true;

	public PicDowload2() {
	}

	// 下载线程结束后执行，下载失败时 result 为 null
	@Override
	protected void onPostExecute(Bitmap result) {
		ImageDowloaded(result);
	}

	abstract protected void ImageDowloaded(Bitmap result);

	@Override
	protected void onPreExecute() {
		ImageDowloadedBefore();
	}

	protected void ImageDowloadedBefore() {
	}

	// 后台下载图片，不更新ui
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		String urlStr = params[0];
		if (TextUtils.isEmpty(urlStr)) {
			Logger.i("OTHER_IMAGE_URL_TAG", "要下载的图片URL为空，无法完成下载");
		} else {

			InputStream inputStream = NetUtil.getInputStreamByUrl(urlStr,
					"OTHER_IMAGE_URL_TAG");
			if (inputStream != null) {

				bitmap = BitmapFactory.decodeStream(inputStream);
				// The stream is closed only after decoding. A failure on close is only printed,
				// and the decoded bitmap is still returned.
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return bitmap;
	}

}
