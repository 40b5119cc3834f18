/*
 * Loads images from URLs on a new thread for each request and caches the decoded bitmaps by URL
 * through soft references, so the GC may drop them under memory pressure. Results go to an
 * ImageCallback through a Handler that is created on the calling thread. Because of that,
 * dowloadImage must run on a thread that has a Looper, usually the UI thread. A cache hit calls
 * the callback at once, and the download still runs afterwards, so the callback can fire twice for
 * one request.
 */
package com.ixrotro.ott.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AsyncImageLoader {
	// 多个下载线程同时写入缓存
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * -1 means no placeholder background is set.
	 */
	private int defaultImageResID;
	public AsyncImageLoader(int defaultImageResID){
		this.defaultImageResID=defaultImageResID;
	}
	public AsyncImageLoader(){
		this(-1);
	}
	
	public void dowloadImage(final ViewGroup parent, final int position, final ImageView imageView, final String imageUrl,final List list,final ImageCallback imageCallback) {
		if(defaultImageResID!=-1){
			imageView.setBackgroundResource(defaultImageResID);
		}
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// The GC may already have cleared the bitmap; then only the download's result reaches
			// the callback.
			Bitmap mBitmap = softReference.get();
			if (mBitmap != null) {
				imageCallback.onPostExecute(parent,position,imageView, mBitmap,list);
			} 
		}
		// Handler() binds to the current thread's Looper, which carries the bitmap back from the
		// worker thread to the caller's thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.onPostExecute(parent,position,imageView,(Bitmap) message.obj,list);
			}
		};
		new Thread() {
			public void run() {
				// A failed request gives null, and readStream then throws; the catch below
				// swallows it, so the callback never runs.
				InputStream in = NetUtil.getInputStreamByUrl(imageUrl,"OTHER_IMAGE_URL_TAG");
				try{
					byte[] data=readStream(in);
					if(data!=null)
					{
						// decodeByteArray returns null for data it cannot decode; that null is
						// cached and passed to the callback.
						Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
						imageCache.put(imageUrl,  new SoftReference<Bitmap>(bitmap));
						Message message = handler.obtainMessage(0, bitmap);
						handler.sendMessage(message);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
		
	}

	/**
	 * Buffers the whole body in memory, reading at most 1024 bytes at a time until read returns
	 * -1. A 2500-byte body takes at least three reads, for example 1024, 1024 and 452. Both
	 * streams are closed before the bytes are returned.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{  
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
		byte[] buffer = new byte[1024];  
		int len = 0;  
		while( ( len=inStream.read(buffer)) != -1){  
			outStream.write(buffer, 0, len);  
		}  
		outStream.close();  
		inStream.close();  
		return outStream.toByteArray();  
	}  
	public interface ImageCallback {
		public void onPostExecute(ViewGroup parent, int position,ImageView imageView, Bitmap bitmap,List list);
	}
}
