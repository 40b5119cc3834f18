/*
 * Plays a video full screen and drives it with remote-control keys. init reads the stream URLs and
 * course identifiers from the launching intent, starts the VideoView and seeds numbered Handler
 * loops: one refreshes the progress bar each second, one shows a loading spinner when the position
 * stalls, and one shows a complaint button when the position stays frozen for about five seconds.
 * Keys seek, pause, toggle the saved play mode or send a complaint, whose answer comes back from a
 * background thread as Handler messages. On leaving, videoBack or videoPlayTime reports the
 * watched seconds, StaticVariable.isBack records how playback ended, and carousel progress is kept
 * on MainActivity.mInstance.
 */
package com.gallatec.ott;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixrotro.ott.MainActivity;
import com.ixrotro.ott.R;
import com.gallatec.ott.staticvariable.StaticVariable;
import com.gallatec.ott.util.IxroTroUtil;
import com.gallatec.ott.util.RSACoderUtil;
import com.gallatec.ott.view.EduSeekBar;
import com.gallatec.ott.view.Logger;
import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Playback screen for either a single video (type "0" or "1") or a carousel item (isCarousel
 * extra), with overlays for progress, status icons, play mode and complaints.
 */
public class PlayerActivity extends Activity {
	public VideoView mVideoView;
	private String hdUrl;
	private String sdUrl;
	/**
	 * Millisecond limit checked by message 1; while it is non-zero, back and home skip the
	 * watch-time report.
	 */
	public int mTimeOut = 0;
	/**
	 * Set only when the confirm key pauses playback; the stall checks in messages 3 and 12 ignore
	 * a frozen position while it is true.
	 */
	private boolean mIsPause = false;
	public ImageView mVideoViewLoading;
	private AnimationDrawable mAnimationLoading;
	private ImageView imageViewShowStatus;
	private ObjectAnimator mHideAnim;
	private boolean mIsCarousel;
	private String mAppid;
	private String mUid;
	private String mWid;
	private String mMid;
	private String mCourseNumber;
	private String mUnitNumber;
	private String mCoursewareNumber;
	private String flag;
	Context mContext;
	private EditText et_phone;
	/**
	 * Position sampled by message 13 and compared five seconds later by message 12 to detect a
	 * stalled stream.
	 */
	public long mCurrentTime_complain;
	public ImageView mComplaint;
	public ImageView mComplaint_circle;
	public ImageView mComplaint_success;
	private String mStuNo;
	private PopupWindow popupWindow;
	private String phone_input;
	private ImageView complainbg_circle;
	private ImageView mPlayMode;
	private ImageView mPlayModeCursor;
	public EduSeekBar mSeekBar;
	private TextView mTextDuration;
	/**
	 * Position and duration sampled by message 4; message 3 compares them about a second later.
	 */
	public long mCurrentTime;
	public long mDuration;
	/**
	 * True while the cursor over the play-mode icon is shown, so the confirm key toggles the mode
	 * instead of pausing.
	 */
	private boolean mIsModeChoosed = false;
	/**
	 * Must be present in the extras because equals is called on it; "0" sends videoBack and
	 * enables the play-mode UI, "1" sends videoPlayTime.
	 */
	private String type;
	/**
	 * Last playback position in milliseconds, copied each second by message 1; the reports divide
	 * it by 1000.
	 */
	public long mTime;
	private TextView imageViewShowHint;

	private String ip = "";
	private String node_ip = "";
	/**
	 * 1 while the complaint button is on screen (message 7), reset to 0 by messages 8 and 9;
	 * decides whether the confirm key sends a complaint.
	 */
	private int isComplaintShow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Relies on MainActivity.mInstance already being set; this screen is opened from it.
		IxroTroUtil.setDisplay(MainActivity.mInstance,
				MainActivity.mInstance.mAllViewDpi);

		setContentView(R.layout.activity_player);

		mContext = this;

		// init looks up views, so it has to run after setContentView.
		init();

	}

	/**
	 * Reads the extras, sets up the views and listeners, starts playback and the Handler loops;
	 * the order matters because setVideoViewUrl already reads type and mContext.
	 */
	public void init() {
		mVideoView = (VideoView) findViewById(R.id.myVideoView);
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with them.
		Bundle bundle = this.getIntent().getExtras();
		hdUrl = bundle.getString("hdUrl");
		sdUrl = bundle.getString("sdUrl");
		mAppid = bundle.getString("appid");
		mUid = bundle.getString("uid");
		mWid = bundle.getString("wid");
		mMid = bundle.getString("mid");
		type = bundle.getString("type");
		mStuNo = bundle.getString("stu_no");
		mCourseNumber = bundle.getString("courseNumber");
		mUnitNumber = bundle.getString("unitNumber");
		mCoursewareNumber = bundle.getString("coursewareNumber");
		Logger.e("courseNumber=========" + mCourseNumber);
		mIsCarousel = bundle.getBoolean("isCarousel");

		// Prefers the HD stream and falls back to SD, e.g. an empty hdUrl plays sdUrl; if both are
		// empty, setVideoViewUrl closes the screen.
		if (IxroTroUtil.isEmpty(hdUrl)) {
			setVideoViewUrl(sdUrl);
		} else {
			setVideoViewUrl(hdUrl);
		}

		mSeekBar = (EduSeekBar) findViewById(R.id.myProgressBar);
		mTextDuration = (TextView) findViewById(R.id.m_ixrotro_Duration);
		mPlayMode = (ImageView) findViewById(R.id.playMode);
		mPlayModeCursor = (ImageView) findViewById(R.id.playModeCursor);
		imageViewShowHint = (TextView) findViewById(R.id.m_ixrotro_hint);
		// The play-mode icon is hidden for carousel items and for any type other than "0";
		// otherwise it shows the saved mode, "default" (single) or "orderplay".
		if (mIsCarousel || !type.equals("0")) {
			mPlayMode.setVisibility(View.GONE);
			mPlayModeCursor.setVisibility(View.GONE);
		} else {
			if (IxroTroUtil.getPlayMode(mContext).equals("default")) {
				mPlayMode.setImageResource(R.drawable.ixrotro_player_singleplay);
			} else if (IxroTroUtil.getPlayMode(mContext)
					.equals("orderplay")) {
				mPlayMode.setImageResource(R.drawable.ixrotro_player_orderplay);
			}
		}
		mPlayMode.setNextFocusRightId(R.id.ImageShow);
		mPlayMode.setNextFocusUpId(R.id.ImageShow);
		mPlayMode.setNextFocusDownId(R.id.ImageShow);
		mComplaint = (ImageView) findViewById(R.id.myComplaint);
		mComplaint_circle = (ImageView) findViewById(R.id.myComplaints);
		mComplaint_success = (ImageView) findViewById(R.id.myComplaint_success);
		// Dragging does not seek here; the listener only refreshes the bar's time label, while
		// seeking is done by the left and right keys.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Progress is in milliseconds because message 1 feeds it getCurrentPosition.
				PlayerActivity.this.mSeekBar.setSeekBarText(IxroTroUtil
						.getTime(progress));
			}
		});
		mVideoViewLoading = (ImageView) findViewById(R.id.VideoViewLoading);
		// The spinner's background must be an AnimationDrawable, otherwise this cast throws.
		mAnimationLoading = (AnimationDrawable) mVideoViewLoading
				.getBackground();
		mAnimationLoading.start();

		imageViewShowStatus = (ImageView) findViewById(R.id.ImageShow);
		// Fades the status icon out over 1000 ms; mHideAnimListener then hides it and restores its
		// alpha.
		mHideAnim = ObjectAnimator.ofFloat(imageViewShowStatus, "alpha", 1f,
				0f).setDuration(1000);
		mHideAnim.addListener(mHideAnimListener);

		// A carousel item resumes at the position that message 1 last stored on MainActivity.
		if (mIsCarousel) {
			int position = bundle.getInt("position");
			mVideoView.seekTo(position);
		}

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Advances the shared carousel index; e.g. with 3 URLs, index 2 becomes 3, exceeds
				// 2, and so wraps to 0 with a reset position and closes the screen, while smaller
				// indexes play the next URL in place.
				if (mIsCarousel) {
					MainActivity.mInstance.mCarouselIndex++;
					if (MainActivity.mInstance.mCarouselIndex > MainActivity.mInstance.mCarouselUrlList.length - 1) {
						Toast.makeText(mContext, "从头播放", Toast.LENGTH_SHORT)
								.show();
						MainActivity.mInstance.mCarouselIndex = 0;
						MainActivity.mInstance.setmCarouselUrl(MainActivity.mInstance.mCarouselUrlList[MainActivity.mInstance.mCarouselIndex]);
						MainActivity.mInstance.mCarouselPosition = 0;
						finish();
					} else {
						MainActivity.mInstance.mCarouselName = MainActivity.mInstance.mCarouselNames[MainActivity.mInstance.mCarouselIndex];
						setVideoViewUrl(MainActivity.mInstance.mCarouselUrlList[MainActivity.mInstance.mCarouselIndex]);
						MainActivity.mInstance.setmCarouselUrl(MainActivity.mInstance.mCarouselUrlList[MainActivity.mInstance.mCarouselIndex]);

						mVideoView.start();
					}
				} else {
					// Outside the carousel, the loops are stopped before reporting; isBack becomes
					// "1" for single play, "0" for order play and "2" for type "1", and the caller
					// reads it after finish.
					removeHandlerMessage();
					if (type.equals("0")) {
						if (IxroTroUtil.getPlayMode(mContext).equals("default")) {
							videoBack();
							StaticVariable.isBack = "1";
						} else if (IxroTroUtil.getPlayMode(mContext).equals("orderplay")) {
							videoBack();
							StaticVariable.isBack = "0";
						}
					} else if (type.equals("1")) {
						videoPlayTime();
						StaticVariable.isBack = "2";
					}
					finish();
				}
			}
		});
		// Seeds the three loops: 1 refreshes progress, 3 watches for loading stalls, 12 watches
		// for complaint stalls; HideController hides the bar after 5 s.
		mVideoView.start();
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(3);
		handler.sendEmptyMessage(12);
		HideController();
	}

	/**
	 * An empty or null URL shows a toast, sends the matching watch-time report and closes the
	 * screen; any other string is parsed and handed to the VideoView.
	 */
	void setVideoViewUrl(String url) {
		if (url == null || url.equals("")) {
			Toast.makeText(mContext, "url is null", Toast.LENGTH_SHORT).show();
			if (type.equals("0")) {
				videoBack();
			} else if (type.equals("1")) {
				videoPlayTime();
			}
			finish();
		} else {
			mVideoView.setVideoURI(Uri.parse(url));
		}
	}

	/**
	 * Clears every message code 1 to 13, which stops the self-rescheduling loops and pending hides
	 * so that no message touches views after the screen is left.
	 */
	public void removeHandlerMessage() {
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		handler.removeMessages(4);
		handler.removeMessages(5);
		handler.removeMessages(6);
		handler.removeMessages(7);
		handler.removeMessages(8);
		handler.removeMessages(9);
		handler.removeMessages(10);
		handler.removeMessages(11);
		handler.removeMessages(12);
		handler.removeMessages(13);
	}

	/**
	 * Created on the main thread, so messages sent from the worker threads in complaintRequest are
	 * handled on the UI thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mSeekBar.setMax(mVideoView.getDuration());
				if (mIsCarousel) {
					// Saves the carousel position so a reopened carousel can seek back to it.
					MainActivity.mInstance.mCarouselPosition = mVideoView.getCurrentPosition();
				}
				mSeekBar.setProgress(mVideoView.getCurrentPosition());
				if (mVideoView.isPlaying()) {
					if (mSeekBar.getVisibility() == View.VISIBLE) {
						mSeekBar.showTime();
					}
				}
				// Once a non-zero timeout is reached, message 5 stops playback and clears all
				// messages, including the one rescheduled below.
				if (mTimeOut != 0
						&& mVideoView.getCurrentPosition() >= mTimeOut) {
					handler.sendEmptyMessage(5);
					handler.removeMessages(1);
				}
				mTextDuration.setText(IxroTroUtil.getTime(mVideoView
						.getDuration()));
				mTime = mVideoView.getCurrentPosition();
				// Reschedules itself, so the bar updates about once a second until the messages
				// are removed.
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 2:
				mSeekBar.setVisibility(View.GONE);
				mTextDuration.setVisibility(View.GONE);
				mSeekBar.hideTime();
				break;
			// Example: message 4 sampled 12000 ms and the position is still 12000 ms now, so the
			// spinner shows unless playback is paused or the position equals the duration
			// (finished).
			case 3:
				if (mCurrentTime == mVideoView.getCurrentPosition()
						&& !mIsPause) {
					// loading
					if (mCurrentTime != mDuration)
						mVideoViewLoading.setVisibility(View.VISIBLE);
				} else {
					// no loading
					mVideoViewLoading.setVisibility(View.GONE);
				}
				// Messages 3 and 4 alternate, 4 after 100 ms and 3 after 1000 ms, so one check
				// takes about 1.1 s.
				handler.sendEmptyMessageDelayed(4, 100);
				break;
			case 4:
				mCurrentTime = mVideoView.getCurrentPosition();
				mDuration = mVideoView.getDuration();
				handler.sendEmptyMessageDelayed(3, 1000);
				break;
			// Timeout end: stops and closes the screen, then calls the videoPause JavaScript
			// function in MainActivity's WebView.
			case 5:
				mVideoView.stopPlayback();
				removeHandlerMessage();
				PlayerActivity.this.finish();
				MainActivity.mInstance.mWebView
						.loadUrl("javascript:videoPause()");
				break;
			case 6:
				mHideAnim.start();
				break;
			// Shows the complaint button with its circle blinking every 300 ms, repeating and
			// reversing until cleared.
			case 7:
				mComplaint.setVisibility(View.VISIBLE);
				mComplaint_circle.setVisibility(View.VISIBLE);
				mComplaint.bringToFront();
				mComplaint_circle.bringToFront();
				Animation alphaAnimation = new AlphaAnimation(1, 0);
				// 动画持续时间
				alphaAnimation.setDuration(300);
				alphaAnimation.setInterpolator(new LinearInterpolator());
				// 设置重复次数
				alphaAnimation.setRepeatCount(Animation.INFINITE);
				alphaAnimation.setRepeatMode(Animation.REVERSE);
				mComplaint_circle.startAnimation(alphaAnimation);
				mComplaint.setFocusable(true);
				isComplaintShow = 1;
				break;
			// The server accepted the complaint: the button is swapped for the success image,
			// which message 10 removes 4 s later.
			case 8:
				mComplaint_success.bringToFront();
				mComplaint_success.setVisibility(View.VISIBLE);
				mComplaint.setVisibility(View.GONE);
				mComplaint_circle.setVisibility(View.GONE);
				mComplaint_circle.clearAnimation();
				isComplaintShow = 0;
				break;
			// Sent 4 s after message 7 to hide an unused complaint button.
			case 9:
				mComplaint.setVisibility(View.GONE);
				mComplaint_circle.setVisibility(View.GONE);
				mComplaint_circle.clearAnimation();
				isComplaintShow = 0;
				break;
			case 10:
				mComplaint_success.setVisibility(View.GONE);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case 11:
				// The answer can come after the player was left; its window is gone then.
				if (!isFinishing()) {
					showComplainPop();
				}
				break;
			// Example: message 13 sampled 30000 ms and the position is still 30000 ms five seconds
			// later, so the button appears and message 9 hides it after 4 s; once playback moves,
			// a pending 7 is dropped.
			case 12:
				if (mCurrentTime_complain == mVideoView.getCurrentPosition()
						&& !mIsPause) {
					if (mCurrentTime_complain != mDuration) {
						handler.sendEmptyMessage(7);
						handler.sendEmptyMessageDelayed(9, 4000);
					}
				} else {
					handler.removeMessages(7);
				}
				// Messages 12 and 13 alternate, 13 after 100 ms and 12 after 5000 ms.
				handler.sendEmptyMessageDelayed(13, 100);
				break;
			case 13:
				mCurrentTime_complain = mVideoView.getCurrentPosition();
				mDuration = mVideoView.getDuration();
				handler.sendEmptyMessageDelayed(12, 5000);
				break;

			default:
				break;
			}
			// Returning false lets Handler's own handleMessage run too; the plain Handler does
			// nothing there.
			return false;
		}
	});

	/**
	 * Callers that remove pending 2 first restart the 5 s timer on each press.
	 */
	public void HideController() {
		handler.sendEmptyMessageDelayed(2, 5000);
	}

	/**
	 * Stops the loops and dismisses the popup, so neither outlives the destroyed window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeHandlerMessage();
		mSeekBar.hideTime();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * No fade is scheduled, so the icon stays until the confirm key resumes playback and hides it.
	 */
	private void statusImagePlay() {
		handler.removeMessages(6);
		mHideAnim.cancel();
		imageViewShowStatus.setBackgroundResource(R.drawable.ixrotro_player_play);
		imageViewShowStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancelling first restarts the 1 s fade on repeated presses; the cancel triggers
	 * onAnimationEnd, which hides the icon, so it has to come before setVisibility.
	 */
	private void statusImageRewind() {
		handler.removeMessages(6);
		mHideAnim.cancel();
		imageViewShowStatus
				.setBackgroundResource(R.drawable.ixrotro_player_rewind);
		imageViewShowStatus.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(6, 1000);
	}

	private void statusImageForward() {
		handler.removeMessages(6);
		mHideAnim.cancel();
		imageViewShowStatus
				.setBackgroundResource(R.drawable.ixrotro_player_fast_forward);
		imageViewShowStatus.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(6, 1000);
	}

	/**
	 * Restoring alpha to 1 after the fade keeps the next status icon from showing transparent.
	 */
	Animator.AnimatorListener mHideAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			imageViewShowStatus.setVisibility(View.GONE);
			imageViewShowStatus.setAlpha(1.0f);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	/**
	 * Returns true for keys handled here, so the system does not act on them as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// Reports watch time unless a timeout is set, closes this screen and MainActivity, then
		// ends the whole process.
		case KeyEvent.KEYCODE_HOME:
			mVideoView.stopPlayback();
			removeHandlerMessage();
			if (mTimeOut == 0) {
				if (type.equals("0")) {
					videoBack();
				} else if (type.equals("1")) {
					videoPlayTime();
				}
			}
			this.finish();
			MainActivity.mInstance.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		// Sets isBack before closing so the caller can tell how playback ended; with a timeout
		// set, no report is sent.
		case KeyEvent.KEYCODE_BACK:
			mVideoView.stopPlayback();
			removeHandlerMessage();
			if (mTimeOut == 0) {
				if (type.equals("0")) {
					videoBack();
					StaticVariable.isBack = "1";
					finish();
				} else if (type.equals("1")) {
					videoPlayTime();
					StaticVariable.isBack = "2";
					finish();
				}
			}
			this.finish();
			break;
		// When paused on a type "0" video, shows the cursor over the play-mode icon; while
		// playing, rewinds 5 s, e.g. from 8000 ms to 3000 ms, and shows the bar.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mIsPause) {
				if (type.equals("0")) {
					mPlayMode.setVisibility(View.VISIBLE);
					mPlayModeCursor.setVisibility(View.VISIBLE);
					mPlayModeCursor
							.setImageResource(R.drawable.ixrotro_player_orderplaycursor);
					mPlayModeCursor.setFocusable(true);
					mPlayModeCursor.requestFocus();
					mIsModeChoosed = true;
				}
			} else {
				if (mVideoView.isPlaying()) {
					statusImageRewind();
					mSeekBar.setVisibility(View.VISIBLE);
					mTextDuration.setVisibility(View.VISIBLE);
					mPlayMode.setVisibility(View.GONE);
					mSeekBar.showTime();
					handler.removeMessages(2);
					mVideoView.seekTo(mVideoView.getCurrentPosition() - 5000);
					HideController();
				}
			}
			break;
		// When paused, leaves play-mode selection; while playing, jumps ahead 5000 ms and shows
		// the bar.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mIsPause) {
				mPlayMode.setFocusable(false);
				mPlayModeCursor.setVisibility(View.GONE);
				mIsModeChoosed = false;
			} else {

				if (mVideoView.isPlaying()) {
					mPlayMode.setVisibility(View.GONE);
					statusImageForward();
					mSeekBar.setVisibility(View.VISIBLE);
					mTextDuration.setVisibility(View.VISIBLE);
					mSeekBar.showTime();
					handler.removeMessages(2);
					mVideoView.seekTo(mVideoView.getCurrentPosition() + 5000);
					HideController();
				}
			}
			break;
		// Confirm has three roles, checked in order: toggle the play mode, send a complaint while
		// the button shows, or pause and resume.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确认
			if (mIsModeChoosed && mPlayModeCursor.getVisibility() == View.VISIBLE) {
				// Flips between "orderplay" and "default" and saves the choice, which the
				// completion listener reads to set isBack.
				if (IxroTroUtil.getPlayMode(mContext).equals("orderplay")) {
					mPlayMode.setImageResource(R.drawable.ixrotro_player_singleplay);
					IxroTroUtil.savePlayMode(mContext, "default");
					CustomToast.showToast(mContext, "已切换至单课播放", 3000);
				} else if (IxroTroUtil.getPlayMode(mContext)
						.equals("default")) {
					mPlayMode.setImageResource(R.drawable.ixrotro_player_orderplay);
					IxroTroUtil.savePlayMode(mContext, "orderplay");
					CustomToast.showToast(mContext, "已切换至顺序播放", 3000);
				}
			} else {
				// The first complaint carries no phone; a "false" answer from the server opens the
				// phone popup through message 11.
				if(isComplaintShow == 1){
					complaintRequest(null);
				}else{
					// Pausing sets mIsPause, which freezes both stall checks and lets left and
					// right work on play-mode selection.
					if (mVideoView.isPlaying()) {
						mIsPause = true;
						mSeekBar.showTime();
						mSeekBar.setVisibility(View.VISIBLE);
						mTextDuration.setVisibility(View.VISIBLE);
						if (!mIsCarousel && type.equals("0")) {
							mPlayMode.setVisibility(View.VISIBLE);
						}
						if (type.equals("0")) {
							imageViewShowHint.setVisibility(View.VISIBLE);
						}
						statusImagePlay();
						mVideoView.pause();
						HideController();
					} else {
						handler.removeMessages(2);
						imageViewShowStatus.setVisibility(View.GONE);
						if (type.equals("0")) {
							imageViewShowHint.setVisibility(View.GONE);
							mPlayMode.setVisibility(View.GONE);
							mPlayModeCursor.setVisibility(View.GONE);
						}
						mIsPause = false;
						mVideoView.start();
						HideController();

					}
				}

			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// While paused, up and down are swallowed; otherwise they fall through to the default
			// handling.
			if (mIsPause) {
				break;
			}
			// not paused: handled like any other key
		default:
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@SuppressLint("SimpleDateFormat")
	private void complaintRequest(final String phone) {
		final int currentapiVersion = Build.VERSION.SDK_INT;
		// The address lookup runs on its own thread and is not awaited, so the request sends
		// whatever StaticVariable holds when its fields are put.
		if (IxroTroUtil.isEmpty(StaticVariable.ip)
				|| IxroTroUtil.isEmpty(StaticVariable.node_ip)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ip = HttpUtil.GetNetIp("http://pv.sohu.com/cityjson");
					StaticVariable.ip = ip;
					node_ip = IxroTroUtil.getIP("cdn-node.video.example");
					StaticVariable.node_ip = node_ip;

				}
			}).start();
		}
		final JSONObject jsonObject = new JSONObject();
		new Thread(new Runnable() {
			public void run() {
				try {
					jsonObject.put("stu_no", mStuNo);
					jsonObject.put("appid", mAppid);
					// A null phone leaves the "phone" key out, because JSONObject.put with a null
					// value removes the name.
					jsonObject.put("phone", phone);
					jsonObject.put("ip", StaticVariable.ip);
					jsonObject.put("node_ip", StaticVariable.node_ip);
					jsonObject.put("video_codes", mCoursewareNumber);
					jsonObject.put("video_type", "0");
					jsonObject.put("currentapi_version",
							String.valueOf(currentapiVersion));

					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("method", "videoComplaint"));
					// The JSON is sent as the "params" value produced by RSACoderUtil.getJMResult,
					// next to the method name.
					list.add(new BasicNameValuePair("params", RSACoderUtil
							.getJMResult(jsonObject)));
					final String complaintResponse = HttpUtil
							.post(mContext.getString(R.string.public_post_url),
									list);
					Logger.e("complaintResponse====" + complaintResponse);
					// "true" shows the success image (8, then 10 after 4 s) and "false" opens the
					// phone popup (11); any other value, or a response that is not JSON, only
					// prints a stack trace.
					JSONObject jsonObject1 = new JSONObject(complaintResponse);
					flag = jsonObject1.getString("datas");
					if (flag.equals("true")) {
						handler.sendEmptyMessage(8);
						handler.sendEmptyMessageDelayed(10, 4000);
					}
					if (flag.equals("false")) {
						handler.sendEmptyMessage(11);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * The popup is dismissed before stopping, so its window does not outlive the visible screen.
	 */
	@Override
	protected void onStop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onStop();
	}

	/**
	 * Replaces the complaint button with a popup asking for a phone number; submitting a valid
	 * number sends the complaint again with it.
	 */
	private void showComplainPop() {
		mComplaint.setVisibility(View.GONE);
		mComplaint_circle.setVisibility(View.GONE);
		mComplaint_circle.clearAnimation();
		// One animation instance is shared by the submit circle's focus listener, which starts and
		// clears it.
		final Animation alphaAnimation = new AlphaAnimation(1, 0);
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.complain_popwindow, null);
		// Focusable, so the popup takes key input; the transparent background leaves only the
		// inflated layout visible.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		et_phone = (EditText) contentView.findViewById(R.id.phone_pop);
		complainbg_circle = (ImageView) contentView
				.findViewById(R.id.complainbg_circle);
		et_phone.requestFocus();
		et_phone.setNextFocusDownId(R.id.complainbg_circle);
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.complaininput);
				} else {
					v.setBackgroundDrawable(null);
				}
			}
		});
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing the 11th character moves focus to the submit circle and toggles the soft
				// keyboard off.
				if (et_phone.getText().length() == 11) {
					et_phone.clearFocus();
					complainbg_circle.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 得到InputMethodManager的实例
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					// 关闭软键盘
				}
			}
		});
		complainbg_circle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					complainbg_circle
							.setBackgroundResource(R.drawable.complaincursor);
					complainbg_circle.bringToFront();
					alphaAnimation.setDuration(300);
					alphaAnimation.setInterpolator(new LinearInterpolator());
					alphaAnimation.setRepeatCount(Animation.INFINITE);
					alphaAnimation.setRepeatMode(Animation.REVERSE);
					complainbg_circle.startAnimation(alphaAnimation);
				} else {
					complainbg_circle.clearAnimation();
					v.setBackgroundDrawable(null);
				}
			}
		});
		complainbg_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone_input = et_phone.getText().toString();
				// Only a non-empty number accepted by IxroTroUtil.isMobile is sent; anything else
				// shows a toast and keeps the popup open.
				if (!IxroTroUtil.isEmpty(phone_input)
						&& IxroTroUtil.isMobile(phone_input)) {
					complaintRequest(phone_input);
					popupWindow.dismiss();
				} else {
					CustomToast.showToast(mContext, "手机号输入有误，请重新输入", 3000);
				}
			}
		});
		popupWindow.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Reports watched whole seconds for a course video, e.g. mTime 125900 gives 125; the JSON is
	 * encoded on the calling thread, the post runs on a new thread, and its response is only
	 * logged.
	 */
	public void videoBack() {
		final int times = (int) (mTime / 1000);
		Logger.e("&watchTime=" + times);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appid", mAppid);
			jsonObject.put("stu_no", mStuNo);
			Logger.e("stu_no====" + mStuNo);
			jsonObject.put("course_code", mCourseNumber);
			jsonObject.put("unit_code", mUnitNumber);
			jsonObject.put("ware_code", mCoursewareNumber);
			jsonObject.put("play_times", String.valueOf(times));
			final List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("method", "courseLogPlay"));
			list.add(new BasicNameValuePair("params", RSACoderUtil
					.getJMResult(jsonObject)));
			new Thread(new Runnable() {
				public void run() {
					String courseLogPlayResponse = HttpUtil.post(
							mContext.getString(R.string.public_post_url), list);
					Logger.e("courseLogPlayResponse====" + courseLogPlayResponse);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same report as videoBack but through logLivePlayServer, sending the courseware number as
	 * live_code with live_type "0".
	 */
	public void videoPlayTime() {
		final int times = (int) (mTime / 1000);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appid", mAppid);
			jsonObject.put("stu_no", mStuNo);
			jsonObject.put("live_code", mCoursewareNumber);
			jsonObject.put("live_type", "0");
			jsonObject.put("play_times", String.valueOf(times));

			final List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("method", "logLivePlayServer"));
			list.add(new BasicNameValuePair("params", RSACoderUtil
					.getJMResult(jsonObject)));
			new Thread(new Runnable() {
				public void run() {
					String playTushutimeResponse = HttpUtil.post(
							mContext.getString(R.string.public_post_url), list);
					Logger.e("playTushutimeResponse=========" + playTushutimeResponse);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
