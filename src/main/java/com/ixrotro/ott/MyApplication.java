/*
 * Sets up process-wide state at launch: an uncaught exception handler for every thread, and two
 * shared ImageDownloader instances kept in SV statics, one built from a transparent bitmap and one
 * from a default image.
 */
package com.ixrotro.ott;

import android.graphics.BitmapFactory;

import com.ixrotro.ott.application.EApplication;
import com.ixrotro.ott.exception.MyExceptionHandler;
import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.ImageDownloader;

public class MyApplication extends EApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler.getInstance(getApplicationContext()));
		SV.transparentImageDownloader = new ImageDownloader(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));
		SV.defaultBgImageDownloader = new ImageDownloader(BitmapFactory.decodeResource(getResources(), R.drawable.default_img));
	}
}
