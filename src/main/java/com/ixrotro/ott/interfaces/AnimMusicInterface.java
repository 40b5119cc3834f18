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
	AnimSoundMusicServices mAMServices;

	public AnimMusicInterface(Context ctx) {
		initMediaPlayer(ctx);
	}

	void initMediaPlayer(Context ctx) {
		mContext = ctx;
		Intent intent = new Intent();
		intent.setClass(ctx, AnimSoundMusicServices.class);
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	public void unBindServer() {
		mContext.unbindService(conn);
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mAMServices = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mAMServices = ((AnimSoundMusicServices.AnimSoundMusicServicesBinder) service).getService();
		}
	};

	@JavascriptInterface
	public void pause() {
		mAMServices.pause();
	}

	@JavascriptInterface
	public void start() {
		mAMServices.start();
	}

	@JavascriptInterface
	public void setAMUrl(String url) {
		mAMServices.setUrl(url);
	}

	@JavascriptInterface
	public void stop() {
		mAMServices.stop();
	}

	@JavascriptInterface
	public void closeServices() {
		mContext.unbindService(conn);
	}

}
