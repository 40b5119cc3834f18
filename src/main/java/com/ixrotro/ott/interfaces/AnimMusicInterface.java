/*
 * Bridges page script to a bound music service: the constructor binds the service, the connection
 * callback stores the instance, and each script-callable method forwards to it only while that
 * instance is set. Binding completes asynchronously. Calls made before the connection arrives,
 * after a disconnect, or after closeServices are dropped without any error.
 */
package com.ixrotro.ott.interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.webkit.JavascriptInterface;

import com.ixrotro.ott.services.AnimSoundMusicServices;

public class AnimMusicInterface {
	Context mContext;
	/** null until the service is bound and after closeServices: calls then do nothing */
	AnimSoundMusicServices mAMServices;

	public AnimMusicInterface(Context ctx) {
		initMediaPlayer(ctx);
	}

	void initMediaPlayer(Context ctx) {
		mContext = ctx;
		Intent intent = new Intent();
		intent.setClass(ctx, AnimSoundMusicServices.class);
		// BIND_AUTO_CREATE creates the service if it is not running. conn is already non-null here
		// because field initializers run before the constructor body, even though conn is declared
		// further down.
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/** Unbinds only while bound: the page may have closed the services already (closeServices). */
	public void unBindServer() {
		if (mAMServices != null) {
			mContext.unbindService(conn);
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mAMServices = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the binder handed back is the service's own binder class.
			mAMServices = ((AnimSoundMusicServices.AnimSoundMusicServicesBinder) service).getService();
		}
	};

	@JavascriptInterface
	public void pause() {
		if (mAMServices != null) {
			mAMServices.pause();
		}
	}

	@JavascriptInterface
	public void start() {
		if (mAMServices != null) {
			mAMServices.start();
		}
	}

	@JavascriptInterface
	public void setAMUrl(String url) {
		if (mAMServices != null) {
			mAMServices.setUrl(url);
		}
	}

	@JavascriptInterface
	public void stop() {
		if (mAMServices != null) {
			mAMServices.stop();
		}
	}

	@JavascriptInterface
	public void closeServices() {
		unBindServer();
		// Clearing the reference after unbinding makes a later closeServices or unBindServer skip
		// the unbind call.
		mAMServices = null;
	}

}
