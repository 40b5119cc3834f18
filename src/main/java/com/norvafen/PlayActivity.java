/*
 * Plays the course URL held in GameCpp.context.courseurl by passing it to PlayerUtil.play when the
 * activity is created, and again on each activity result except the one whose request code equals
 * mBackState, which closes the screen. A second path drives an Android VideoView directly. init
 * binds its prepared, error and completion listeners, and two Timers post codes 1 and 2 through
 * the static gameHandler. Code 1 refreshes the elapsed and total labels and the progress width;
 * code 2 fades out the nicai panel. onKeyDown moves a focus index num across slots 1 to 9 with
 * left and right, swapping paired image views, and center or enter acts on the focused slot.
 */
package com.norvafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotro.baseapp.app.player.PlayerUtil;
import com.ixrotro.ott.GameCpp;
import com.ixrotro.ott.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends Activity {

	ProgressBar pb;
	public int totald;// 视频总长度
	float scaleW;
	float scaleH;
	Handler mHandlerUI;

	public static LinearLayout nicai;
	public static TextView kaishi;
	public static TextView jieshu;
	static ImageView videoProcess;
	static FrameLayout greybase;
	static ImageView blackbase;
	FrameLayout baselayout;
	public static ImageView bofangxuanzhong;
	public static ImageView bofangweixuanzhong;
	public static ImageView zantingxuanzhong;
	public static ImageView zantingweixuanzhong;
	public static ImageView kuaituixuanzhong;
	public static ImageView kuaituiweixuanzhong;
	public static ImageView kuaijinxuanzhong;
	public static ImageView kuaijinweixuanzhong;
	public static ImageView xunhuanxuanzhong;
	public static ImageView xunhuanweixuanzhong;
	public static ImageView xunhuanxuanzhongxuanzhong;
	public static ImageView xunhuanweixuanzhongxuanzhong;
	public static ImageView qingxixuanzhong;
	public static ImageView qingxiweixuanzhong;
	public static ImageView qingxixuanzhongxuanzhong;
	public static ImageView qingxiweixuanzhongxuanzhong;
	public static ImageView liuchangxuanzhong;
	public static ImageView liuchangweixuanzhong;
	public static ImageView liuchangxuanzhongxuanzhong;
	public static ImageView liuchangweixuanzhongxuanzhong;
	public static ImageView shangyishouxuanzhong;
	public static ImageView shangyishouweixuanzhong;
	public static ImageView xiayishouxuanzhong;
	public static ImageView xiayishouweixuanzhong;
	public static ImageView lianxuxuanzhong;
	public static ImageView lianxuweixuanzhong;
	public static ImageView lianxuxuanzhongxuanzhong;
	public static ImageView lianxuweixuanzhongxuanzhong;
	public static ImageView playButton;
	public static float screenH;
	public static float screenW;
	private int unit;// 快进快退的步长
	/**
	 * One-shot timer that posts code 2 fadeiotime ms after init, or after the latest key press
	 * while playing; each reschedule cancels the previous timer first, so only one hide is
	 * pending.
	 */
	private Timer fadeControl;
	/**
	 * Repeating timer that posts code 1 every second from the moment the media is prepared.
	 */
	public Timer processControl;
	/**
	 * Last playback offset in milliseconds, written by setvideoprocess while playing and used as
	 * the resume point by the prepared listener and by the quality switches.
	 */
	static int position;
	// 淡入淡出动画的alpha值
	static float fadealpha = 1;
	// 焦点位置的默认值
	public static int num = 5;
	// 是否循环播放的状态
	public static boolean xuanzhong = true;
	// 是否连续播放的状态
	public static boolean lianxu = false;
	// 是留畅状态
	public static boolean liuchang = false;
	// 是清晰状态
	public static boolean qingxi = true;
	// 判断是手机还是盒子
	public static boolean isPhone = false;
	
	//fade时间设置
	int fadeiotime = 5000;

	/**
	 * Request code that, when it comes back to onActivityResult, ends this activity instead of
	 * replaying.
	 */
	public static int mBackState = 10000;
	/**
	 * Static and dereferenced without a null check by init and onKeyDown, so it must be assigned
	 * before either runs.
	 */
	static android.widget.VideoView mVideoView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url=GameCpp.context.courseurl;
		PlayerUtil.play(this, url);
	}
	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code other than mBackState replays, reading courseurl again, so it plays
		// whatever GameCpp.context holds at that moment.
		if (requestCode == mBackState) {
			finish();
		} else {
			// 重新播放
			String url=GameCpp.context.courseurl;
			PlayerUtil.play(this, url);

		}
		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * Binds the progress widgets and the player listeners, then arms the auto-hide timer; it reads
	 * nicai and mVideoView, so both must be set first.
	 */
	void init() {
		greybase = (FrameLayout) findViewById(R.id.greybase);
		greybase.setBackgroundResource(R.drawable.ixrotro_video_jinducao);
		blackbase = (ImageView) findViewById(R.id.blackbase);
		videoProcess = (ImageView) findViewById(R.id.videoProcess);
		videoProcess.setBackgroundResource(R.drawable.ixrotro_vieo_jindutiao);
		nicai.setVisibility(View.INVISIBLE);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				totald = mp.getDuration();
				// Integer tenth of the duration: a 95,000 ms clip gives a unit of 9,500 ms, so
				// each seek key moves 9.5 s.
				unit = totald / 10;
				// Resumes from the last offset recorded by setvideoprocess; the completion and
				// track-change paths reset it to 0 before reloading.
				mp.seekTo(position);
				mp.start();
				pb.setVisibility(View.INVISIBLE);
				nicai.setVisibility(View.VISIBLE);
				// Cancelling the old timer first keeps a second prepare from leaving two repeating
				// tasks that both post code 1.
				if (processControl != null) {
					processControl.cancel();
					processControl = null;
				}
				processControl = new Timer();
				MyTimerTask mTask = new MyTimerTask(1);
				processControl.schedule(mTask, 0, 1000);

			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onErrorDialog();

				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// 根据循环播放状态进行操作
				if (xuanzhong) {
					// The center or enter handlers on slots 1 and 2 set xuanzhong and lianxu as
					// opposites, so through those paths only one of these two branches runs.
					mVideoView.setVideoPath(GameCpp.context.courseurl);
					position = 0;
					mVideoView.start();
					mVideoView.resume();
				}
				// 根据连续播放状态进行操作
				if (lianxu) {
					// Asks GameCpp.context to advance and then reads the new courseurl; a null URL
					// only shows a toast, and position is still reset before start is called.
					GameCpp.context.nextVideo();
					if (GameCpp.context.courseurl != null) {
						mVideoView.setVideoPath(GameCpp.context.courseurl);
					} else {
						Toast.makeText(PlayActivity.this, "视频播放错误", Toast.LENGTH_LONG).show();
					}
					position = 0;
					mVideoView.start();
					mVideoView.resume();
				}

			}
		});
		// Arms the fade so the panel hides fadeiotime (5000 ms) after setup unless a key press
		// reschedules it.
		if (fadeControl != null) {
				fadeControl.cancel();
				fadeControl = null;
				}
			fadeControl = new Timer();
			fadeControl.schedule(new MyTimerTask(2), fadeiotime);
		
	}

	/**
	 * Formats millisecond offsets as HH:mm:ss; in GMT, 65,000 ms renders as 00:01:05.
	 */
	private static SimpleDateFormat mSimpleFormat = new SimpleDateFormat("HH:mm:ss");
	static {
		// 格式化的是时长，不按本地时区偏移
		mSimpleFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Runs on each code-1 message and does nothing while paused, so position and the labels freeze
	 * until playback resumes.
	 */
	private static void setvideoprocess() {
		if (mVideoView.isPlaying()) {
			position = mVideoView.getCurrentPosition();
			// 获取视频播放到的时长
			double p = (mVideoView.getCurrentPosition());
			// 显示播放时长
			kaishi.setText(mSimpleFormat.format(mVideoView.getCurrentPosition()));
			// 显示视频总时长
			jieshu.setText(mSimpleFormat.format(mVideoView.getDuration()));
			// 获取视频总时长
			double t = (mVideoView.getDuration());
			// 计算视频播放进度，以浮点数形式表示
			double showPercent = p / t;
			// 获取进度条最大宽度
			int width = blackbase.getWidth();
			// 根据进度占比确定显示在进度的宽度
			int showW = (int) (width * showPercent);
			// 将上述宽度赋给进度条对象
			FrameLayout.LayoutParams tempparams = (FrameLayout.LayoutParams) videoProcess.getLayoutParams();
			// The width is the elapsed fraction of blackbase's width: 30,000 of 120,000 ms on an
			// 800 px bar gives 200 px.
			tempparams.width = showW;
			videoProcess.setLayoutParams(tempparams);
		}

	}

	/**
	 * fadealpha records where the last animation left nicai, so repeated calls in the same
	 * direction do nothing. Showing animates from that value to opaque in 300 ms. Hiding animates
	 * to fully transparent in 500 ms but records 0.1, the value its guard tests. setFillAfter
	 * keeps the end alpha once the animation finishes.
	 */
	private static void fadeOrShowProcessBar(boolean show) {// 动态调用刷新进度条，相当于按键盘时隐藏和拉近

		AlphaAnimation aa;
		if (show) {
			if (fadealpha != 1) {
				// 从当前透明度渐变到完全不透明的动画。
				aa = new AlphaAnimation(fadealpha, 1.0f);
				aa.setDuration(300);
				aa.setFillAfter(true);
				nicai.setAnimation(aa);
				fadealpha = 1;
			}

		} else {
			if (fadealpha != 0.1f) {
				aa = new AlphaAnimation(fadealpha, 0.0f);
				aa.setDuration(500);
				aa.setFillAfter(true);
				nicai.setAnimation(aa);
				fadealpha = 0.1f;
			}
		}

	}

	/**
	 * Timer threads post here, so the view changes run on the handler's looper thread rather than
	 * on the Timer thread; codes other than 1 and 2 are ignored.
	 */
	public static Handler gameHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

				if (msg.what == 1) {
					setvideoprocess();
				} else if (msg.what == 2) {
					// 隐藏进度条
					fadeOrShowProcessBar(false);
				}
		}
	};

	public void refresh() {
		xunhuanxuanzhongxuanzhong.setVisibility(View.INVISIBLE);
	}

	/**
	 * While playing, any key shows the panel and restarts the hide timer. Left and right step num
	 * within 1 to 9 and repaint the slots involved, and center or enter acts on num. Every key is
	 * still passed to super, so back keeps its default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mVideoView.isPlaying()) {
			// 显示进度条
			fadeOrShowProcessBar(true);
			if (fadeControl != null) {
				fadeControl.cancel();
				fadeControl = null;
			}
			fadeControl = new Timer();
			fadeControl.schedule(new MyTimerTask(2), fadeiotime);
		}
		if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
			// Clamped at 1: pressing left on slot 1 keeps num at 1 and repaints slot 1 again.
			if (num <= 1)

			{
				num = 1;
			} else {
				num = num - 1;
			}

			// Each case swaps the image pair of the new slot and of the slot to its right that
			// focus just left. For example, going from 5 to 4 swaps the bofang or zanting pair of
			// slot 5 and the kuaitui pair of slot 4. Slots 1, 2, 8 and 9 have four images each,
			// chosen by lianxu, xuanzhong, liuchang or qingxi as well as by focus.
			switch (num) {
			case 1:

				if (lianxu) {
					lianxuxuanzhongxuanzhong.setVisibility(View.VISIBLE);
				} else {
					lianxuweixuanzhongxuanzhong.setVisibility(View.VISIBLE);
				}

				if (xuanzhong) {
					xunhuanxuanzhong.setVisibility(View.VISIBLE);
					xunhuanxuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				} else {
					xunhuanweixuanzhong.setVisibility(View.VISIBLE);
					xunhuanweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				}

				break;
			case 2:

				if (xuanzhong) {
					xunhuanxuanzhong.setVisibility(View.INVISIBLE);

					xunhuanxuanzhongxuanzhong.setVisibility(View.VISIBLE);

				} else {
					xunhuanweixuanzhong.setVisibility(View.INVISIBLE);

					xunhuanweixuanzhongxuanzhong.setVisibility(View.VISIBLE);

				}

				shangyishouweixuanzhong.setVisibility(View.VISIBLE);
				shangyishouxuanzhong.setVisibility(View.INVISIBLE);

				break;
			case 3:

				kuaituixuanzhong.setVisibility(View.INVISIBLE);
				kuaituiweixuanzhong.setVisibility(View.VISIBLE);
				shangyishouxuanzhong.setVisibility(View.VISIBLE);
				shangyishouweixuanzhong.setVisibility(View.INVISIBLE);
				break;
			case 4:
				// Which of the bofang or zanting pairs is touched depends on whether the player is
				// running at the moment of the key press.
				if (mVideoView.isPlaying()) {
					bofangweixuanzhong.setVisibility(View.VISIBLE);
					bofangxuanzhong.setVisibility(View.INVISIBLE);
				} else {
					zantingweixuanzhong.setVisibility(View.VISIBLE);
					zantingxuanzhong.setVisibility(View.INVISIBLE);
				}

				kuaituixuanzhong.setVisibility(View.VISIBLE);
				kuaituiweixuanzhong.setVisibility(View.INVISIBLE);

				break;
			case 5:

				if (mVideoView.isPlaying()) {
					bofangweixuanzhong.setVisibility(View.INVISIBLE);
					bofangxuanzhong.setVisibility(View.VISIBLE);
				} else {
					zantingweixuanzhong.setVisibility(View.INVISIBLE);
					zantingxuanzhong.setVisibility(View.VISIBLE);
				}

				kuaijinweixuanzhong.setVisibility(View.VISIBLE);
				kuaijinxuanzhong.setVisibility(View.INVISIBLE);
				break;
			case 6:

				kuaijinxuanzhong.setVisibility(View.VISIBLE);
				kuaijinweixuanzhong.setVisibility(View.INVISIBLE);
				xiayishouweixuanzhong.setVisibility(View.VISIBLE);
				xiayishouxuanzhong.setVisibility(View.INVISIBLE);
				break;
			case 7:
				if (liuchang) {
					liuchangxuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					liuchangxuanzhong.setVisibility(View.VISIBLE);
				} else {
					liuchangweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					liuchangweixuanzhong.setVisibility(View.VISIBLE);
				}
				xiayishouweixuanzhong.setVisibility(View.INVISIBLE);
				xiayishouxuanzhong.setVisibility(View.VISIBLE);
				break;
			case 8:
				if (liuchang) {
					liuchangxuanzhongxuanzhong.setVisibility(View.VISIBLE);

				} else {
					liuchangweixuanzhongxuanzhong.setVisibility(View.VISIBLE);
				}
				if (qingxi) {
					qingxixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					qingxixuanzhong.setVisibility(View.VISIBLE);
				} else {
					qingxiweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					qingxiweixuanzhong.setVisibility(View.VISIBLE);

				}
				break;

			default:
				break;
			}

		} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
			// Clamped at 9; the switch below mirrors the left one, swapping the new slot and the
			// slot to its left.
			if (num >= 9) {
				num = 9;
			} else {
				num = num + 1;
			}

			switch (num) {
			case 2:
				if (lianxu) {
					lianxuxuanzhong.setVisibility(View.VISIBLE);
					lianxuxuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				} else {
					lianxuweixuanzhong.setVisibility(View.VISIBLE);
					lianxuweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				}
				if (xuanzhong) {
					xunhuanxuanzhongxuanzhong.setVisibility(View.VISIBLE);
				} else {
					xunhuanweixuanzhongxuanzhong.setVisibility(View.VISIBLE);
				}
				break;
			case 3:

				if (xuanzhong) {
					xunhuanxuanzhong.setVisibility(View.VISIBLE);
					xunhuanxuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				} else {
					xunhuanweixuanzhong.setVisibility(View.VISIBLE);
					xunhuanweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				}

				shangyishouweixuanzhong.setVisibility(View.INVISIBLE);
				shangyishouxuanzhong.setVisibility(View.VISIBLE);
				break;
			case 4:

				kuaituixuanzhong.setVisibility(View.VISIBLE);
				kuaituiweixuanzhong.setVisibility(View.INVISIBLE);
				shangyishouxuanzhong.setVisibility(View.INVISIBLE);
				shangyishouweixuanzhong.setVisibility(View.VISIBLE);
				break;
			case 5:

				if (mVideoView.isPlaying()) {
					bofangweixuanzhong.setVisibility(View.INVISIBLE);
					bofangxuanzhong.setVisibility(View.VISIBLE);
				} else {
					zantingweixuanzhong.setVisibility(View.INVISIBLE);
					zantingxuanzhong.setVisibility(View.VISIBLE);
				}

				kuaituixuanzhong.setVisibility(View.INVISIBLE);
				kuaituiweixuanzhong.setVisibility(View.VISIBLE);
				break;
			case 6:

				if (mVideoView.isPlaying()) {
					bofangweixuanzhong.setVisibility(View.VISIBLE);
					bofangxuanzhong.setVisibility(View.INVISIBLE);
				} else {
					zantingweixuanzhong.setVisibility(View.VISIBLE);
					zantingxuanzhong.setVisibility(View.INVISIBLE);
				}

				kuaijinxuanzhong.setVisibility(View.VISIBLE);
				kuaijinweixuanzhong.setVisibility(View.INVISIBLE);
				break;
			case 7:

				xiayishouxuanzhong.setVisibility(View.VISIBLE);
				xiayishouweixuanzhong.setVisibility(View.INVISIBLE);
				kuaijinweixuanzhong.setVisibility(View.VISIBLE);
				kuaijinxuanzhong.setVisibility(View.INVISIBLE);
				break;
			case 8:
				if (liuchang) {
					liuchangxuanzhongxuanzhong.setVisibility(View.VISIBLE);
				} else {
					liuchangweixuanzhongxuanzhong.setVisibility(View.VISIBLE);
				}
				xiayishouxuanzhong.setVisibility(View.INVISIBLE);
				xiayishouweixuanzhong.setVisibility(View.VISIBLE);
				break;
			case 9:
				if (qingxi) {
					qingxixuanzhongxuanzhong.setVisibility(View.VISIBLE);
				} else {
					qingxiweixuanzhongxuanzhong.setVisibility(View.VISIBLE);
				}
				if (liuchang) {
					liuchangxuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					liuchangxuanzhong.setVisibility(View.VISIBLE);
				} else {
					liuchangweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					liuchangweixuanzhong.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
			switch (num) {

			// Slots 1 and 2 set lianxu and xuanzhong as opposites, and the completion listener
			// reads both flags.
			case 1:
				// 转成连续播放状态
				lianxu = true;
				xuanzhong = false;
				lianxuxuanzhongxuanzhong.setVisibility(View.VISIBLE);
				lianxuweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				xunhuanweixuanzhong.setVisibility(View.VISIBLE);
				xunhuanxuanzhong.setVisibility(View.INVISIBLE);

				break;
			case 2:
				lianxu = false;
				xuanzhong = true;
				xunhuanweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
				xunhuanxuanzhongxuanzhong.setVisibility(View.VISIBLE);
				lianxuxuanzhong.setVisibility(View.INVISIBLE);
				lianxuweixuanzhong.setVisibility(View.VISIBLE);

				break;
			case 3:
				// Steps GameCpp.context back; as on slot 7, a null courseurl only shows a toast,
				// and position is reset and start called either way.
				GameCpp.context.upVideo();
				if (GameCpp.context.courseurl != null) {
					mVideoView.setVideoPath(GameCpp.context.courseurl);
				} else {
					Toast.makeText(this, "视频播放错误", Toast.LENGTH_LONG).show();
				}
				position = 0;
				mVideoView.start();

				break;
			case 4:
				// 判断是否处于播放状态
				if (mVideoView.isPlaying()) {
					// Slots 4 and 6 seek only while playing; when paused the key does nothing.
					gobackward();
				}
				break;
			case 5:// 切换播放/暂停状态
				if (mVideoView.isPlaying()) {
					// 转成暂停播放状态
					mVideoView.pause();
					bofangxuanzhong.setVisibility(View.INVISIBLE);
					zantingxuanzhong.setVisibility(View.VISIBLE);
				} else {
					mVideoView.start();
					bofangxuanzhong.setVisibility(View.VISIBLE);
					zantingxuanzhong.setVisibility(View.INVISIBLE);
				}

				break;
			case 6:// 判断是否处于播放状态
				if (mVideoView.isPlaying()) {
					goforward();
				}
				break;
			case 7:
				GameCpp.context.nextVideo();
				if (GameCpp.context.courseurl != null) {
					mVideoView.setVideoPath(GameCpp.context.courseurl);
				} else {
					Toast.makeText(this, "视频播放错误", Toast.LENGTH_LONG).show();
				}
				position = 0;
				mVideoView.start();
				mVideoView.resume();
				break;
			case 8:
				// Acts only when liuchang is off. It calls setHighLevelState(false), reloads
				// whatever courseurl holds after that call, and seeks to position so playback
				// resumes near the same offset. Slot 9 mirrors this with true.
				if (!liuchang) {
					liuchang = true;
					qingxi = false;
					liuchangxuanzhongxuanzhong.setVisibility(View.VISIBLE);
					liuchangweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					qingxiweixuanzhong.setVisibility(View.VISIBLE);
					qingxixuanzhong.setVisibility(View.INVISIBLE);
					GameCpp.context.setHighLevelState(false);
					Log.e("aaaaaa", "liu" + GameCpp.context.courseurl);
					if (GameCpp.context.courseurl != null) {
						mVideoView.setVideoPath(GameCpp.context.courseurl);
					} else {
						Toast.makeText(this, "视频播放错误", Toast.LENGTH_LONG).show();
					}
					// Both this seek and the prepared listener use position, so the resume point
					// is the last value stored before the switch.
					mVideoView.seekTo(position);
					mVideoView.start();
				}

				break;
			case 9:
				if (!qingxi) {
					qingxi = true;
					liuchang = false;
					qingxiweixuanzhongxuanzhong.setVisibility(View.INVISIBLE);
					qingxixuanzhongxuanzhong.setVisibility(View.VISIBLE);
					liuchangxuanzhong.setVisibility(View.INVISIBLE);
					liuchangweixuanzhong.setVisibility(View.VISIBLE);
					GameCpp.context.setHighLevelState(true);
					Log.e("aaaaaa", "qing" + GameCpp.context.courseurl);
					if (GameCpp.context.courseurl != null) {
						mVideoView.setVideoPath(GameCpp.context.courseurl);
					} else {
						Toast.makeText(this, "视频播放错误", Toast.LENGTH_LONG).show();
					}
					mVideoView.seekTo(position);
					mVideoView.start();
				}

				break;

			default:
				break;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses position as last stored by the one-second refresh, not the live offset; for example,
	 * 4,000 minus a unit of 9,500 gives -5,500, which is clamped to 0.
	 */
	public void gobackward() {

		mVideoView.pause();
		int backward = position - unit;
		if (backward < 0) {
			backward = 0;
		}
		mVideoView.seekTo(backward);
		mVideoView.start();

	}

	public void goforward() {

		mVideoView.pause();
		// Reads the live offset first; a target past totald is pulled to totald - 1, so 118,000 +
		// 9,500 on a 120,000 ms clip seeks to 119,999.
		position = mVideoView.getCurrentPosition();
		int forward = position + unit;
		if (forward > totald) {
			forward = totald - 1;
		}
		mVideoView.seekTo(forward);
		mVideoView.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both timers stops them from posting further messages to the static handler
		// after the activity is gone.
		if (processControl != null) {
			processControl.cancel();
		}
		if (fadeControl != null) {
			fadeControl.cancel();
		}
		// 我的观看记录
		GameCpp.context.sendViewData();

	}

	public void onErrorDialog() {
		dialog().show();
	}

	/**
	 * Built fresh for each error; its single button closes the activity.
	 */
	private AlertDialog dialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.errorDialogTitle);
		b.setMessage(R.string.errorDilogMessage);
		b.setIcon(android.R.drawable.ic_menu_more);
		b.setNegativeButton(R.string.errorDialogButtonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PlayActivity.this.finish();
			}
		});

		return b.create();
	}

	/**
	 * Runs on the Timer thread and only forwards its code to gameHandler, where 1 and 2 are the
	 * codes that are handled.
	 */
	public static class MyTimerTask extends TimerTask {
		int mTask = 0;

		public MyTimerTask(int task) {
			mTask = task;
		}

		@Override
		public void run() {

			Message msg = gameHandler.obtainMessage();
			if (msg == null) {
				msg = new Message();
			}
			msg.what = mTask;
			gameHandler.sendMessage(msg);
		}
	}
}
