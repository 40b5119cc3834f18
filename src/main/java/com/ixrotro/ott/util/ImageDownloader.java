/*
 * Each download call starts a PicDowload task for the URL. When the task reports back, the image
 * is set on the view, and the constructor's bitmap is used instead when the result is null.
 */
package com.ixrotro.ott.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 异步下载图片并设置到ImageView，下载失败时显示默认图片
 */
public class ImageDownloader {

	private final Bitmap defaultBitmap;

	public ImageDownloader(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void download(final String url, final ImageView imageView, final String logTag) {
		new PicDowload() {

			@Override
			protected void ImageDowloaded(Bitmap bitmap) {
				if (bitmap == null) {
					Logger.i(logTag, "图片下载失败，显示默认图片，该url为：" + url);
					bitmap = defaultBitmap;
				}
				imageView.setImageBitmap(bitmap);
			}
		}.execute(url);
	}
}
