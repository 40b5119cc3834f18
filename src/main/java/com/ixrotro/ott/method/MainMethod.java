/*
 * Drives MainActivity's video view and the FunSdkHelper login for the activity's web page.
 * setContext must run first, since every other method dereferences mContext. The video methods
 * move the player between the windowed bounds from Consts.mVideoEntity and full screen, and they
 * pause, resume or tear it down. The SDK path runs initFunshionSDK, then changeFunshion, whose
 * login callback calls the page's FunshionOrderPay script.
 */
package com.ixrotro.ott.method;

import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.ixrotro.ott.MainActivity;
import com.ixrotro.ott.R;
import com.ixrotro.ott.interfaces.VideoInterface;
import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.view.Logger;
import com.funshion.sdk.api.FunSdkHelper;
import com.funshion.sdk.api.GameAccount;
import com.funshion.sdk.api.UserAccount;
import com.funshion.sdk.api.callback.IFunInitCallback;
import com.funshion.sdk.api.callback.IFunLoginCallback;
import com.google.gson.Gson;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;

public class MainMethod {
	MainActivity mContext;
	private static final int READ_PHONE_STATE_REQUEST_CODE = 1;
	private static final String[] DANGEROUS_PERMISSION = {
        android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	String funshion_appOrderCode, funshion_orderType, funshion_payMoney, funshion_commodityName, funshion_commodityId, funshion_commodityCount, funshion_serverId, funshion_serverName;
	/**********************************
	 * 设置上下文
	 * @param context
	 **********************************/
	public void setContext(MainActivity context) {
		this.mContext = context;
	}
	
	/**
	 * Full teardown: stops playback, releases the player and hides the frame; it does nothing
	 * while no video entity is set.
	 */
	public void hideVideoPlay() {
		if(Consts.mVideoEntity != null) {
			mContext.mVideoView.pause();
			mContext.mVideoView.stopPlayback();
			mContext.mVideoView.stopBackgroundPlay();
			mContext.mVideoView.releaseWithoutStop();
			mContext.mVideoView.release(true);
			mContext.mVideoView.setRender(0);
			mContext.mVideoFrame.setVisibility(View.GONE);
			mContext.mVideoStatusImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike hideVideoPlay, this only pauses, so showPauseVideoPlay can resume the same stream.
	 */
	public void hidePauseVideoPlay() {
		if(Consts.mVideoEntity != null) {
			mContext.mVideoView.pause();
			mContext.mVideoFrame.setVisibility(View.GONE);
			mContext.mVideoStatusImg.setVisibility(View.GONE);
		}
	}
	
	public void showPauseVideoPlay() {
		if(Consts.mVideoEntity != null) {
			mContext.mVideoView.start();
			mContext.mVideoFrame.setVisibility(View.VISIBLE);
			mContext.mVideoStatusImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the pause icon over the video without checking for a video entity, so the view must
	 * already be set up.
	 */
	public void pauseVideoPlay() {
		mContext.mVideoView.pause();
		mContext.mVideoStatusImg.setBackgroundResource(R.drawable.ixrotro_player_pause);
		mContext.mVideoStatusImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggles mVideoIsBig. Shrinking restores the entity's x, y, width and height and hides the
	 * controller. Enlarging fills the parent at 0,0 and resumes playback. Requires
	 * Consts.mVideoEntity to be non-null.
	 */
	public void changeVideoPlay() {
		if(mContext.mVideoIsBig) {
			mContext.mVideoIsBig = false;
			mContext.mVideoFrame.setX(Consts.mVideoEntity.getVideo_x());
			mContext.mVideoFrame.setY(Consts.mVideoEntity.getVideo_y());
			mContext.mVideoFrame.setLayoutParams(new LayoutParams(Consts.mVideoEntity.getVideo_width(), Consts.mVideoEntity.getVideo_height()));
			mContext.mVideoView.getController().setVisibility(View.GONE);
		} else {
			mContext.mVideoIsBig = true;
			mContext.mVideoFrame.setX(0);
			mContext.mVideoFrame.setY(0);
			mContext.mVideoFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mContext.mVideoView.start();
			mContext.mVideoStatusImg.setVisibility(View.GONE);
		}
	}
	
	public void setVideoPlay() {
		mContext.mVideoView.setRender(2);
		mContext.mVideoFrame.setX(Consts.mVideoEntity.getVideo_x());
		mContext.mVideoFrame.setY(Consts.mVideoEntity.getVideo_y());
		// An isFullScreen of 0 means the entity's own width and height; any other value fills the
		// parent.
		if(Consts.mVideoEntity.getIsFullScreen() == 0) {
			mContext.mVideoFrame.setLayoutParams(new LayoutParams(Consts.mVideoEntity.getVideo_width(), Consts.mVideoEntity.getVideo_height()));
		} else {
			mContext.mVideoFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mContext.mVideoView.setVideoPath(Consts.mVideoEntity.getVideoUrl());
		// The completion listener is set again on each call and replaces the previous one.
		setVideoListener();
		mContext.mVideoFrame.setVisibility(View.VISIBLE);
	}
	
	public int getCurrentPosition() {
		return mContext.mVideoView.getCurrentPosition();
	}
	
	public int getDuration() {
		return mContext.mVideoView.getDuration();
	}
	
	public void seek(final int time) {
		// Posted to the view's queue so the seek runs on the UI thread, whichever thread calls
		// seek.
		mContext.mVideoView.post(new Runnable() {
			
			@Override
			public void run() {
				mContext.mVideoView.seekTo(time);
			}
		});
	}
	
	public void start() {
		mContext.mVideoView.setVisibility(View.VISIBLE);
		mContext.mVideoView.start();
	}
	
	public boolean isPlaying() {
		return mContext.mVideoView.isPlaying();
	}
	
	public void setVideoListener() {
		mContext.mVideoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(IMediaPlayer mp) {
				VideoInterface.isVideoEnd = true;
				// A case-sensitive match on the URL; for such streams the frame is hidden once
				// playback completes, while other videos keep the frame visible.
				if(Consts.mVideoEntity.getVideoUrl().contains("rtmp") || Consts.mVideoEntity.getVideoUrl().contains("HLS")) {
					mContext.mVideoFrame.setVisibility(View.GONE);
				}
			}
		});
	}

	/*************************************
	 * 供应商初始化
	 *************************************/
	public void initFunshionSDK() {
		// The helper is stored before funInit reports back, so a failed init is not retried by
		// later calls.
		if (Consts.mSDKHelper == null) {
			Consts.mSDKHelper = FunSdkHelper.getInstance();
			Consts.mSDKHelper.funInit(mContext.getApplicationContext(), mInitCallback);
		}
	}

	private IFunInitCallback mInitCallback = new IFunInitCallback() {

		@Override
		public void onInitSuccess(String s) {
			UserAccount account = Consts.mSDKHelper.funGetDefAccount();
			Gson gson = new Gson();
			// The default account is serialised to JSON in Consts.mFunshionUser, where other code
			// can read it.
			Consts.mFunshionUser = gson.toJson(account);
		}

		@Override
		public void onInitFailed(int i, String s) {
		}
	};

	/**
	 * Stores the order fields and opens the login options; initFunshionSDK must have run first, or
	 * Consts.mSDKHelper is null.
	 */
	public void changeFunshion(String appOrderCode, String orderType,
			String payMoney, String commodityName, String commodityId,
			String commodityCount, String serverId, String serverName) {
		funshion_appOrderCode = appOrderCode;
		funshion_orderType = orderType;
		funshion_payMoney = payMoney;
		funshion_commodityName = commodityName;
		funshion_commodityId = commodityId;
		funshion_commodityCount = commodityCount;
		funshion_serverId = serverId;
		funshion_serverName = serverName;
		Consts.mSDKHelper.funShowLoginOptions(mContext, mLoginCallback);
	}

	private IFunLoginCallback mLoginCallback = new IFunLoginCallback() {

		@Override
		public void onLoginSuccess(GameAccount result) {
			UserAccount account = Consts.mSDKHelper.funGetDefAccount();
			Gson gson = new Gson();
			Consts.mFunshionUser = gson.toJson(account);
			// Waits 500 ms on the web view's queue before calling the page's FunshionOrderPay
			// function.
			mContext.mWebView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mContext.mWebView.loadUrl("javascript:FunshionOrderPay()");
				}
			}, 500);
		}

		@Override
		public void onLoginFailed(int errCode, String msg) {
			Logger.e("登陆失败");
		}

		@Override
		public void onLoginCancel(int cancelCode) {
			Logger.e("登录取消");
		}
	};
}
