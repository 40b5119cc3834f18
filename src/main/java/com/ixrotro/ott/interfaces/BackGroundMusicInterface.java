/*
 * Lets page script pause and start background music held by a bound service. The service is bound
 * in the constructor, and calls are dropped until the connection callback has stored the service
 * instance. closeServices unbinds and clears the reference, so further calls do nothing.
 */
package com.ixrotro.ott.interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.webkit.JavascriptInterface;

import com.ixrotro.ott.services.BackGroundMusicServices;

import java.io.IOException;

public class BackGroundMusicInterface {
	Context mContext;
	/** null until the service is bound and after closeServices: calls then do nothing */
	BackGroundMusicServices mBGServices;

	public BackGroundMusicInterface(Context ctx) {
		initMediaPlayer(ctx);
	}

	void initMediaPlayer(Context ctx) {
		mContext = ctx;
		Intent intent = new Intent();
		intent.setClass(ctx, BackGroundMusicServices.class);
		// Binding is asynchronous, so mBGServices stays null until onServiceConnected runs. conn
		// is set because field initializers run before the constructor body.
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/** Unbinds only while bound: the page may have closed the services already (closeServices). */
	public void unBindServer() {
		if (mBGServices != null) {
			mContext.unbindService(conn);
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBGServices = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBGServices = ((BackGroundMusicServices.BackGoundMusicBinder) service).getService();

		}
	};

	@JavascriptInterface
	public void pause() {
		if (mBGServices != null) {
			mBGServices.pause();
		}
	}

	@JavascriptInterface
	public void start() throws IOException {
		if (mBGServices != null) {
			mBGServices.start();
		}
	}

	@JavascriptInterface
	public void closeServices() {
		unBindServer();
		// Nulling after unbinding stops a second closeServices or unBindServer from unbinding
		// again.
		mBGServices = null;
	}

}
