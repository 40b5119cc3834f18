/*
 * Works like AsyncImageLoader, with a new thread per request, a URL-keyed soft-reference cache and
 * delivery through a Handler on the caller's thread. Here the worker decodes straight from the
 * network stream and calls back only when decoding yields a bitmap. As in that class, a cache hit
 * calls the callback and still starts a download.
 */
package com.ixrotro.ott.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrotro.ott.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AsyncImageLoader2 {
	/**
	 * A plain HashMap; the worker thread calls put while the caller's thread reads.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private int defaultImageResID;
	public AsyncImageLoader2(int defaultImageResID){
		this.defaultImageResID=defaultImageResID;
	}
	public AsyncImageLoader2(){
		this(-1);
	}
	
	public void dowloadImage(final ViewGroup parent, final int position, final ImageView imageView, final String imageUrl,final List list,final ImageCallback imageCallback) {
		// Any value other than -1 only switches the placeholder on; the image shown is always
		// R.drawable.default_img, whatever ID was passed.
		if(defaultImageResID!=-1){
			imageView.setBackgroundResource(R.drawable.default_img);
		}
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap mBitmap = softReference.get();
			if (mBitmap != null) {
				imageCallback.onPostExecute(parent,position,imageView, mBitmap,list);
			} 
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.onPostExecute(parent,position,imageView,(Bitmap) message.obj,list);
			}
		};
		new Thread() {
			public void run() {
					InputStream in = NetUtil.getInputStreamByUrl(imageUrl,"OTHER_IMAGE_URL_TAG");
					// Decodes while reading the network stream, so no byte copy is kept.
					Bitmap bitmap=BitmapFactory.decodeStream(in);
					// A failed decode caches nothing and sends nothing, so the callback does not
					// run for this download.
					if(bitmap!=null){
						imageCache.put(imageUrl,  new SoftReference<Bitmap>(bitmap));
						Message message = handler.obtainMessage(0, bitmap);
						handler.sendMessage(message);
					}
			}
		}.start();
		
	}

	

	public interface ImageCallback {
		public void onPostExecute(ViewGroup parent, int position,ImageView imageView, Bitmap bitmap,List list);
	}
}
