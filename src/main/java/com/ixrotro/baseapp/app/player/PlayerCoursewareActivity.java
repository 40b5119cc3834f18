/*
 * Plays one courseware video whose address comes from the "url" intent extra, with a controller
 * overlay and remote-control key handling. onCreate inflates the layout and binds the VideoView
 * and the controller through ensureVideoView. It installs a completion handler that either replays
 * the course or advances through the controller, plus an error dialog, then loads the URI or
 * finishes. The controller drives playback back through the PlayerControl methods here (start,
 * pause, seekTo, setBrightness and so on). onStart, goBack, the back key and onDestroy share the
 * static GameCpp.mNetWorkStatus to decide when GameCpp.mIntentService is started and stopped.
 */
package com.ixrotro.baseapp.app.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixrotro.baseapp.widget.player.BaseappPlayerController;
import com.ixrotro.ott.GameCpp;
import com.ixrotro.ott.R;
import com.ixrotro.ott.view.CustomToast;
import com.norvafen.PlayActivity;

/**
 * 播放器 播放课件的地址
 */
public class PlayerCoursewareActivity extends Activity implements BaseappPlayerController.PlayerControl {
	private VideoView mVideoView;
	private Uri mVideoUri;
	/**
	 * Set by start() while no VideoView is bound; restorePlayerStatus replays it once
	 * ensureVideoView binds the view with a URI already set.
	 */
	private boolean mAutoPlay;//是否自动播放
	/**
	 * Stored by seekTo() while no VideoView is bound and replayed by restorePlayerStatus, only
	 * when positive.
	 */
	private int mSeekTo;//移动的距离时间 毫秒
	private BaseappPlayerController mPlayerController;
	private Vibrator vibrator;
	/**
	 * Assigned to this in onCreate and used as the Context for dialogs, window attributes, system
	 * services and finish().
	 */
	private PlayerCoursewareActivity mInstance;
	private AudioManager mAudioManager;// 音量管理器
	/**
	 * Snapshot of controller visibility taken at the start of each onKeyDown, so a key's branch
	 * depends on the state before that key acted.
	 */
	private boolean mControllerShow;

	/** 播放器回调 **/
	public interface PlayerCallback {
		/** 播放结束回调 **/
		public void onPlayerFinished(boolean finish);

		/** 返回键回调 **/
		public void goBack();
	}// end interface


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ixrotro_baseapp_player);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (mInstance == null) {
			mInstance = this;
		}
		// Must follow setContentView, because getView looks the root up in the inflated layout and
		// ensureVideoView throws IllegalStateException if it is absent.
		ensureVideoView();
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Mode 0 reloads the course from GameCpp.context.courseurl and mode 1 lets the
				// controller pick the next video; any other value does nothing, so playback stays
				// ended.
				switch (mPlayerController.getCycleOrOrder()) {
					case 0:
						// 单个循环：重新播放课件
						Toast.makeText(PlayerCoursewareActivity.this, R.string.againPlay, Toast.LENGTH_LONG).show();
						mVideoView.setVideoPath(GameCpp.context.courseurl);
						mVideoView.resume();
						mVideoView.start();
						break;
					case 1:
						// 顺序播放：播放下一个
						mPlayerController.nextVideo();
						mVideoView.start();
						Toast.makeText(PlayerCoursewareActivity.this, R.string.nextPlay, Toast.LENGTH_LONG).show();
						break;
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onErrorDialog(extra);
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not call the completion listener.
				return true;
			}
		});
		// A missing or empty "url" extra, or a parse failure, shows a short toast and closes the
		// activity.
		if (!initPlayerFragment(this.getIntent())) {
			CustomToast.showToast(mInstance, "url is null", 1000);
			this.finish();
		}
	}

	/**
	 * Returns true only when the extra is non-empty and setVideoUri completed without throwing.
	 */
	public boolean initPlayerFragment(Intent intent) {
		boolean b = false;
		String uri = intent.getStringExtra("url");
		Log.e("uri", uri + "");
		if (uri != null && !TextUtils.isEmpty(uri)) {
			try {
				PlayerCoursewareActivity.this.setVideoUri(Uri.parse(uri));
				b = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return b;
	}

	public View getView() {
		return this.findViewById(R.id.ixrotro_baseapp_play);
	}

	///////////////////////////////公有方法开始///////////////////////////////

	/**
	 * 设置视频路径
	 */
	public void setVideoUri(Uri uri) {
		// Stopping first releases any earlier playback before the new URI is set; start is then
		// requested straight away.
		mVideoUri = uri;
		this.stop();
		if (mVideoView != null) {
			mVideoView.setVideoURI(mVideoUri);
			mVideoView.start();
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	/** 获取控制器 **/
	public BaseappPlayerController getController() {
		return mPlayerController;
	}

	/////////////////////////////////公有方法结束//////////////////////////////////


	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout, so both the large and xlarge size classes count as
		// tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Called from onDestroy. After the reference is dropped, null-guarded methods take their
	 * deferred branches, while pause() binds the view again through ensureVideoView.
	 */
	public void videoResume() {
		mVideoView.resume();
		mVideoView = null;
	}

	private void restorePlayerStatus() {
		if (mAutoPlay)
			this.start();
		if (mSeekTo > 0)
			this.seekTo(mSeekTo);
	}

	/** 确保VideoView被创建 **/
	private void ensureVideoView() {
		if (mVideoView == null) {
			View view = this.getView();
			if (view == null) {
				throw new IllegalStateException("view未创建, 调用周期不正确.");
			}
			if (view instanceof VideoView) {
				mVideoView = (VideoView) view;
			} else {
				mVideoView = (VideoView)view.findViewById(R.id.ixrotro_baseapp_player_video);
				if (mVideoView == null) {
					throw new IllegalStateException("没有找到id为edufound_baseapp_player_video的VideoView");
				}
			}
			if (mVideoUri != null) {
				mVideoView.setVideoURI(mVideoUri);
				restorePlayerStatus();
			}
			this.ensurePlayerController();
		}
	}

	/** 设置播放器控制器 **/
	protected void ensurePlayerController() {
		// The controller must sit under the root view with this id; registering this activity
		// makes it the target of the controller's callbacks.
		mPlayerController = (BaseappPlayerController) this.getView().findViewById(R.id.courseware_player_controller);
		mPlayerController.setPlayerControl(this);
	}

	public void onStop() {
		super.onStop();
		// stopPlayback releases the media player whenever the activity leaves the screen.
		this.stop();
	}


	/**
	 * With a view bound, it clears the controller's paused state before starting; without one, it
	 * only records that playback should start later.
	 */
	public void start() {
		if (mVideoView != null) {
			if (mPlayerController != null)
				mPlayerController.setPause(false);
			mVideoView.start();
		} else {
			mAutoPlay = true;
		}
	}

	/**
	 * Unlike start(), this binds the view if needed instead of deferring the request.
	 */
	public void pause() {
		ensureVideoView();
		mVideoView.pause();
		if (mPlayerController != null)
			mPlayerController.setPause(true);
	}

	public int getCurrentPosition() {
		return mVideoView != null ? mVideoView.getCurrentPosition() : -1;
	}

	public void seekTo(int i) {
		if (mVideoView != null) {
			// Seeks only when the stream supports both directions; otherwise the request is
			// dropped. With no view, the position is kept for restorePlayerStatus.
			if (mVideoView.canSeekBackward() && mVideoView.canSeekForward())
				mVideoView.seekTo(i);
		} else {
			mSeekTo = i;
		}
	}

	public boolean isPlaying() {
		return mVideoView != null ? mVideoView.isPlaying() : false;
	}

	public int getBufferPercentage() {
		return mVideoView != null ? mVideoView.getBufferPercentage() : -1;
	}

	public void scheduleBack() {
		// At 12,000 ms this seeks to 7,000; at 3,000 ms the target of -2,000 is passed on
		// unchanged.
		this.seekTo(this.getCurrentPosition() - 5 * 1000);

	}

	public int getDuration() {
		return mVideoView != null ? mVideoView.getDuration() : -1;
	}

	public void scheduleforward() {
		// At 12,000 ms this seeks to 17,000.
		this.seekTo(this.getCurrentPosition() + 5 * 1000);
	}

	public void showPlayerController() {
		if (mPlayerController != null) {
			mPlayerController.show();
		}
	}

	/** 快进 **/
	public void fastRewindRight() {
		if (mPlayerController != null) {
			mPlayerController.show();
			mPlayerController.fastForward();
		}
	}

	/** 快退 **/
	public void fastRewindLeft() {
		if (mPlayerController != null) {
			mPlayerController.show();
			mPlayerController.fastRewind();
		}
	}

	/** 判断controller是否显示 **/
	public boolean controllerShowing() {
		boolean ControllerShowing = false;
		if (mPlayerController != null) {
			ControllerShowing = mPlayerController.isControllerShowing();
		}
		return ControllerShowing;

	}

	/** 不要淡入淡出效果的显示 **/
	public void noAnimationShowControlLeft() {//快退
		// Unlike fastRewindLeft/Right, the controller is not null-checked here, so
		// ensurePlayerController must already have run.
		mPlayerController.NoAnimationControlShow();
		mPlayerController.fastRewind();
	}

	public void noAnimationShowControlRight() {//快进
		mPlayerController.NoAnimationControlShow();
		mPlayerController.fastForward();
	}


	/** 判断Loading是否显示 **/
	public boolean loadImgShow() {
		return mPlayerController.isLoadingShow();
	}

	/** 普通的显示 **/
	public void showController() {
		mPlayerController.show();
	}

	/** 没有淡入淡出的显示 **/
	public void noAnimationShowController() {
		mPlayerController.NoAnimationControlShow();
	}


	/** 设置焦点的按钮 **/
	public void setFocusNum(int focusNum) {
		mPlayerController.setFocusNum(focusNum);
	}

	public int getFocusNum() {
		return mPlayerController.getFocusNum();
	}

	public void goBack() {
		// Same exit bookkeeping as the back key. Because status 2 is not 1, onDestroy will stop
		// the service and reset the status to 0.
		PlayActivity.mBackState = 10000;
		GameCpp.mNetWorkStatus = 2;
		mInstance.finish();
	}

	@Override
	public void setVideoUrl(Uri uri) {
		// Unlike setVideoUri, this neither stops the old playback nor starts the new one.
		mVideoView.setVideoURI(uri);
	}

	public void onErrorDialog(int extra) {
		dialog(extra).show();
	}

	private AlertDialog dialog(int extra) {
		// The dialog's only button finishes the activity, so any playback error ends the player.
		AlertDialog.Builder b = new AlertDialog.Builder(mInstance);
		b.setTitle(R.string.errorDialogTitle);
		b.setMessage(2131099662);
		b.setIcon(android.R.drawable.ic_menu_more);
		b.setNegativeButton(R.string.errorDialogButtonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mInstance.finish();
			}
		});
		return b.create();
	}

	@Override
	public void setVideoPath(String path) {
		mVideoView.setVideoPath(path);
	}

	@Override
	public void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = mInstance.getWindow().getAttributes();
		// The delta is on a 0..255 scale, so 51 adds 0.2. The result is clamped to [0.2, 1] with a
		// short vibration at either limit. The window default of -1 starts from the system's level.
		if (lp.screenBrightness < 0) {
			// A missing setting falls back to 255, i.e. 1.0. Example: system level 128 gives
			// 0.502, and a delta of 51 makes it 0.702.
			lp.screenBrightness = Settings.System.getInt(mInstance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		}
		lp.screenBrightness += brightness / 255f;
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1;
			vibrator = (Vibrator) mInstance.getSystemService(Context.VIBRATOR_SERVICE);
			// Pattern: wait 10 ms, vibrate 200 ms; -1 means no repeat.
			vibrator.vibrate(new long[]{10, 200}, -1);
		} else if (lp.screenBrightness < 0.2) {
			lp.screenBrightness = 0.2f;
			vibrator = (Vibrator) mInstance.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[]{10, 200}, -1);
		}
		Log.e("------------->", "lp.screenBrightness= " + lp.screenBrightness);
		mInstance.getWindow().setAttributes(lp);
	}

	public boolean getIsTouch() {
		return mPlayerController.isTouch();
	}

	public void setIsTouch(boolean touch) {
		mPlayerController.setTouch(touch);
	}

	/**
	 * 遥控器
	 * 对安卓按键进行捕获
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume and D-pad keys are consumed here; back and every other key end with the default
		// Activity handling.
		boolean handled = true;
		mControllerShow = this.controllerShowing();
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			// The first press shows the controller focused on button 5. While it is shown, focus 6
			// steps forward 5 s, focus 4 steps back 5 s, and any other focus only keeps it
			// visible. ENTER behaves the same way.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (!mControllerShow) {
					this.setFocusNum(5);//设置默认的焦点按钮
					this.showController();
					this.getController().setViewFocus(5);
					this.setIsTouch(false);
				} else {
					if (this.getFocusNum() == 6) {
						this.scheduleforward();
						this.noAnimationShowController();
					} else if (this.getFocusNum() == 4) {
						this.scheduleBack();
						this.noAnimationShowController();
					} else {
						this.noAnimationShowController();
					}
				}
				this.setIsTouch(false);
				break;
			case KeyEvent.KEYCODE_ENTER:
				if (!mControllerShow) {
					this.setFocusNum(5);//设置默认的焦点按钮
					this.showController();
					this.getController().setViewFocus(5);
					this.setIsTouch(false);
				} else {
					if (this.getFocusNum() == 6) {
						this.scheduleforward();
						this.noAnimationShowController();
					} else if (this.getFocusNum() == 4) {
						this.scheduleBack();
						this.noAnimationShowController();
					} else {
						this.noAnimationShowController();
					}
				}
				this.setIsTouch(false);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mControllerShow = this.controllerShowing();
				// Focus is clamped at 9; at focus 9, pressing right keeps it at 9 and only
				// refreshes the controller.
				int i = this.getFocusNum() + 1;
				if (i > 9) {
					i = 9;
				}
				this.setFocusNum(i);
				if (!(mControllerShow)) {
					this.showController();
					this.getController().setViewFocus(this.getFocusNum());
				} else {
					this.noAnimationShowController();
					this.getController().setViewFocus(this.getFocusNum());
				}
				this.setIsTouch(false);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Focus is clamped at 1; at focus 1, pressing left keeps it at 1.
				int j = this.getFocusNum() - 1;
				if (j < 1) {
					j = 1;
				}
				this.setFocusNum(j);
				if (!mControllerShow) {
					this.showController();
					this.getController().setViewFocus(this.getFocusNum());
				} else {
					this.noAnimationShowController();
					this.getController().setViewFocus(this.getFocusNum());

				}
				this.setIsTouch(false);
				break;
			case KeyEvent.KEYCODE_BACK:
				// Same statics as goBack, set before finishing.
				PlayActivity.mBackState = 10000;
				GameCpp.mNetWorkStatus = 2;
				PlayerCoursewareActivity.this.finish();
				// 继续交给默认处理
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}


	@Override
	protected void onStart() {
		// Status 0 starts GameCpp.mIntentService and moves the status to 2 before the activity
		// becomes visible.
		if (GameCpp.mNetWorkStatus == 0) {
			GameCpp.mNetWorkStatus = 2;
			this.startService(GameCpp.mIntentService);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {

		// Sends view data and releases the VideoView, then stops the service and resets the status
		// to 0 unless the status is 1.
		GameCpp.context.sendViewData();
		this.videoResume();
		if (GameCpp.mNetWorkStatus != 1) {
			this.stopService(GameCpp.mIntentService);
			GameCpp.mNetWorkStatus = 0;
		}
		super.onDestroy();

	}

}
