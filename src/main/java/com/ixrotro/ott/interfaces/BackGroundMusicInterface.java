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
	BackGroundMusicServices mBGServices;

	public BackGroundMusicInterface(Context ctx) {
		initMediaPlayer(ctx);
	}

	void initMediaPlayer(Context ctx) {
		mContext = ctx;
		Intent intent = new Intent();
		intent.setClass(ctx, BackGroundMusicServices.class);
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	public void unBindServer() {
		mContext.unbindService(conn);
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
		mBGServices.pause();
	}

	@JavascriptInterface
	public void start() throws IOException {
		mBGServices.start();
	}

	@JavascriptInterface
	public void closeServices() {
		mContext.unbindService(conn);
	}

}
