/*
 * Main game activity: onCreate wires up the social, handler and video helpers and publishes the
 * instance in the static context, so that static and native-called methods can reach it.
 * Remote-control keys and playback requests are forwarded to the gamecpp native code. Video URLs
 * collect in the shared static vlist, which the full-screen and evaluation methods read by index.
 * MyTimerTask posts codes to gameHandler, which resizes the course progress bar, hides controls,
 * closes the drawer or releases the players. Most public instance methods are thin wrappers over
 * private native methods.
 */
package com.ixrotro.ott;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dorrevik.service.Traffic_Service;
import com.ixrotro.baseapp.app.player.PlayerUtil;
import com.ixrotro.ott.activity.WebVersionActivity;
import com.umeng.social.CCUMSocialController;
import com.norvafen.EntityVideo;
import com.norvafen.VideoOperater;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GameCpp extends BasicActivity {

	/*游戏和播放器--begin*/
	public static GameCpp context; // 游戏上下文
	/**
	 * Cancelled and cleared by deleteVideoView, but only while videoView is non-null.
	 */
	private static Timer sdControl;// 定时器
	private static String mUrl; // 视频地址
	private static com.norvafen.VideoView videoView;// 全屏播放器
	// 全屏循环播放时使用的索引
	public static int mShufflingPlayIndex = 0;
	public static String mNetWorkSpeed; // 网络速度
	/**
	 * Shared by playWindowVideo, windowVideoToFullScreen and both evaluation setters. The readers
	 * assume it is non-null and holds the indexes they read.
	 */
	public static ArrayList<EntityVideo> vlist; // 全屏循环播放时使用的视频list
	public static boolean isplaying = false; // 小窗口视频资源是否准备完毕
	public static int videoIndex = 0; // 课程索引
	public static FrameLayout coursevideolayout; // 中间层课程视频
	public static com.norvafen.VideoView mCourseVideoView; // 中间层课程视频对象
	public static boolean isCourseplaying = false; // 中间层课程视频是否正在播放
	public static FrameLayout greybase; // 控制栈
	public static ImageView videoProcess; // 播放进度
	public static ImageView blackbase; // 播放进度背景
	public static int mNetWorkStatus = 0; // 网络状态
	public static SlidingDrawer mSlidingDrawer; // 全屏播放时的滑动条
	public static TextView tvgood, tvnormal, tvbad;
	public static ImageView good, normal, bad; // 游戏里好中差的图片
	public static Intent mIntentService;// 记录网络用量
	public static Boolean EvaluationInfoValue; // 游戏评价值
	/**
	 * Last URL handed to showCourseVideo.
	 */
	public String courseurl;
	public Timer processControl;
	public static String model;
	/**
	 * True until the first onResume. The resume right after creation therefore skips ResumeLogin,
	 * and each later resume calls it.
	 */
	public boolean bHasLogin = true;

	// 用户信息
	public static String APP_CODE;
	public static String ASSESSURL;
	// 游戏和播放器--end
	public static String TIME_CHANGED_ACTION = "com.ixrotro.ott.action.TIME_CHANGED_ACTION";
	private KylinHandler mHandler;
	private VideoHelper mVideoHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CCUMSocialController.initSocialSDK(this, "com.umeng.social.share");
		model = Build.MODEL;
		mHandler = new KylinHandler(this);
		mVideoHelper = new VideoHelper();
		// Published before the helpers are initialised. playCourseVideo, BasicActivity.onResume
		// and setShufflingActivityRightLayoutButtomValue read this static.
		context = this;
		KylinHelper.init(this, mHandler);
		VideoHelper.initActivity(this);
		mIntentService = new Intent(this, Traffic_Service.class);
		KylinHelper.deleteApkFiles(); //删除下载安装文件
	}

	// //////////////////////////////////播放器开始////////////////////////////////////
	// ///////小窗口播放视频(用于网络播放)/////////////////
	@SuppressWarnings("unused")
	public static void playWindowVideo(Activity context, String url,
			int width, int height) {
		Log.i("Main", url);
		// Only the URL is kept. VideoOperater.setVlist receives it together with the current list,
		// and its result replaces vlist.
		mUrl = url; // 网络视频地址
		/* 放置播放列表 */
		vlist = VideoOperater.setVlist(mUrl, vlist);
	}

	// 重新定位page-video位置
	public static void resetWindowVideoPosition(int showIO) {
			 
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* 小窗口转全屏 */
	public void windowVideoToFullScreen() {// 标准播放界面
		Log.i("Main", "全屏了！");
		// Reads the first entry, so vlist must hold at least one video. A null or empty URL does
		// nothing; otherwise the app code and assess URL are refreshed from native code before
		// playback starts.
		String url = vlist.get(0).url;
		if (url != null && !"".equals(url)) {
			setAppCodeAndAssessUrl();
			PlayerUtil.playShuffling(context, url);
		}
	}
	
	public void setAppCodeAndAssessUrl()
	{
		APP_CODE = GetAppCode();
		ASSESSURL = GetAssessUrl();
	}

	/*设置游戏右下键值*/
	public static void setShufflingActivityRightLayoutButtomValue(int num,TextView good, TextView normal, TextView bad) {
		// Each of the three counts follows one rule: null or empty shows "0", five or more
		// characters is reformatted by TextUtil.rebuildInfo with the evalueUnit string, and
		// shorter text is shown as is. For example, "12345" is reformatted and "9999" is shown
		// raw. num must be a valid vlist index.
		if (vlist.get(num).high != null && !"".equals(vlist.get(num).high)) {
			if (vlist.get(num).high.length() >= 5) {
				good.setText(TextUtil.rebuildInfo(vlist.get(num).high, context.getResources().getString(R.string.evalueUnit))); // 好评
			} else {
				good.setText(vlist.get(num).high);
			}
		} else {
			good.setText("0");
		}

		if (vlist.get(num).mid != null && !"".equals(vlist.get(num).mid)) {
			if (vlist.get(num).mid.length() >= 5) {
				normal.setText(TextUtil.rebuildInfo(vlist.get(num).mid, context.getResources().getString(R.string.evalueUnit)));
			} else {
				normal.setText(vlist.get(num).mid);
			}
		} else {
			normal.setText("0");
		}

		if (vlist.get(num).low != null && !"".equals(vlist.get(num).low)) {
			if (vlist.get(num).low.length() >= 5) {
				bad.setText(TextUtil.rebuildInfo(vlist.get(num).low, context.getResources().getString(R.string.evalueUnit)));
			} else {
				bad.setText(vlist.get(num).low);
			}
		} else {
			bad.setText("0");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager nmg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any notification that GameNotifycation posted, since both use NOTICE_ID.
		nmg.cancel(GameNotifycation.NOTICE_ID);
		if(!bHasLogin)
			ResumeLogin();
		bHasLogin = false;
	}

	private void setEvaluationValue() {
		// Same rule as setShufflingActivityRightLayoutButtomValue, but applied to the tv fields
		// for the vlist entry at videoIndex. Here an empty good count shows 9578 instead of 0.
		if (vlist.get(videoIndex).high != null
				&& !"".equals(vlist.get(videoIndex).high)) {
			if (vlist.get(videoIndex).high.length() >= 5) {
				tvgood.setText(TextUtil.rebuildInfo(vlist.get(videoIndex).high,
						getResources().getString(R.string.evalueUnit))); // 好评
			} else {
				tvgood.setText(vlist.get(videoIndex).high);
			}
		} else {
			tvgood.setText("9578");
		}

		if (vlist.get(videoIndex).mid != null
				&& !"".equals(vlist.get(videoIndex).mid)) {
			if (vlist.get(videoIndex).mid.length() >= 5) {
				tvnormal.setText(TextUtil.rebuildInfo(vlist.get(videoIndex).mid,
						getResources().getString(R.string.evalueUnit)));
			} else {

				tvnormal.setText(vlist.get(videoIndex).mid);
			}
		} else {
			tvnormal.setText("0");
		}

		if (vlist.get(videoIndex).low != null
				&& !"".equals(vlist.get(videoIndex).low)) {
			if (vlist.get(videoIndex).low.length() >= 5) {
				tvbad.setText(TextUtil.rebuildInfo(vlist.get(videoIndex).low,
						getResources().getString(R.string.evalueUnit)));
			} else {

				tvbad.setText(vlist.get(videoIndex).low);
			}
		} else {
			tvbad.setText("0");
		}
	}

	// 播放视频
	public static void playCourseVideo(final String url) {
		// Does nothing until onCreate has set context. Otherwise the display work is posted to the
		// UI thread, so this can be called from any thread.
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					context.showCourseVideo(url);
				}
			});
		}
	}

	// ///////显示播放器/////////////////
	private void showCourseVideo(String url) {
		courseurl = url;
		PlayerUtil.play(this, courseurl);
	}

	

	private static void setvideoprocess() {
		// The totald check avoids dividing by zero. The bar width is the played fraction of
		// blackbase's width: position 30 of 120 on a 400 px base gives 100 px.
		if (mCourseVideoView != null && mCourseVideoView.totald!=0) {
			double p = mCourseVideoView.getposition() ;
			double t = mCourseVideoView.totald;			
			double showPercent = p/t;			
			int width = blackbase.getWidth();			
			int showW= (int) (width * showPercent);
			FrameLayout.LayoutParams tempparams = (FrameLayout.LayoutParams) videoProcess
					.getLayoutParams();
			tempparams.width = showW;
			videoProcess.setLayoutParams(tempparams);
		}
	}

	/**
	 * Runs on the Timer thread, so it touches no views and only posts its task code to
	 * gameHandler. Code 1 updates progress, 2 calls fadeOrShowProcessBar with false, 3 closes the
	 * drawer and 4 releases the players.
	 */
	public static class MyTimerTask extends TimerTask {
		int mTask;

		public MyTimerTask(int task) {
			mTask = task;
		}

		public void run() {
			Message msg = gameHandler.obtainMessage();
			if (msg == null) {
				msg = new Message();
			}
			msg.what = mTask;
			gameHandler.sendMessage(msg);
		}

	}

	// 释放视频资源（用于网络播放）
	public static void deleteVideoView() {
		// The timer is cancelled only while the full-screen view exists. The course view's layout
		// is emptied and the reference dropped, which stops setvideoprocess from drawing.
		if (videoView != null) {
			if (sdControl != null) {
				sdControl.cancel();
				sdControl = null;
			}
		}
		if (mCourseVideoView != null) {
			isCourseplaying = false;
			// coursevideolayout must be set whenever mCourseVideoView is.
			coursevideolayout.removeAllViews();
			mCourseVideoView = null;
		}
	}

	/**
	 * The default constructor binds this handler to the looper of the thread that initialises
	 * GameCpp. Any code other than 1 to 4 is ignored.
	 */
	public static Handler gameHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setvideoprocess();
			} else if (msg.what == 2) {
				VideoOperater.fadeOrShowProcessBar(false, greybase);
			} else if (msg.what == 3) {
				closeSlidingDrawer();
			} else if (msg.what == 4) {
				deleteVideoView();
			}
		}
	};

	/**
	 * Tags 5001 to 5003 give the image views and 6001 to 6003 the text views; any other tag gives
	 * null.
	 */
	private View getEvalu(int tag) {
		View view = null;
		switch (tag) {
		case 5001:
			view = good;
			break;
		case 5002:
			view = normal;
			break;
		case 5003:
			view = bad;
			break;
		case 6001:
			view = tvgood;
			break;
		case 6002:
			view = tvnormal;
			break;
		case 6003:
			view = tvbad;
			break;
		}
		return view;
	}

	/**
	 * Tags 4001 to 4003 map to the plain drawables and 5001 to 5003 to their _select versions. Any
	 * other tag returns 0, which names no resource.
	 */
	private int getevaluimgresid(int tag) {
		int img = 0;
		switch (tag) {
		case 4001:
			img = R.drawable.good;
			break;
		case 4002:
			img = R.drawable.normal;
			break;
		case 4003:
			img = R.drawable.bad;
			break;
		case 5001:
			img = R.drawable.good_select;
			break;
		case 5002:
			img = R.drawable.normal_select;
			break;
		case 5003:
			img = R.drawable.bad_select;
			break;
		}
		return img;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// D-pad and Back keys go to native code. Center and Enter release both players before
		// calling pressOk.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			pressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			pressDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			pressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			pressRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			deleteVideoView();
			pressOk();
			break;

		case KeyEvent.KEYCODE_ENTER:
			deleteVideoView();
			pressOk();
			break;

		case KeyEvent.KEYCODE_BACK:
			pressReturn();
			break;
		}
		// Every key returns false, and super.onKeyDown is never called, so the activity's own key
		// handling does not run from here.
		return false;
	}

	// ///////收起滑动条/////////////////
	@SuppressWarnings("unused")
	private static void closeSlidingDrawer() {
		// The handle icon is reset to the left arrow before the close animation; mSlidingDrawer
		// must be set.
		mSlidingDrawer.getHandle().setBackgroundResource(R.drawable.leftarrow);
		mSlidingDrawer.animateClose();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The social SDK sees the result before the base class does.
		CCUMSocialController.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	// //////////////////////////////////DJ start////////////////////////////////////
	public void startWebVersion(String url) {
		Intent intent = new Intent();
		intent.setClass(this, WebVersionActivity.class);
		// The address travels as the "url" extra.
		intent.putExtra("url", url);
		startActivity(intent);
	}
	// //////////////////////////////////DJ end////////////////////////////////////
	public void doshowloading(int flag) {
		// Always passes a timestep of 35 along with the caller's flag.
		showloading(flag,35);
	}
	public void sendEvaluation(String type, String resid) {
		sendEvaluationInfo(type, resid);
	}

	public void setHighLevelState(boolean bIsHighLevel) {
		setIsHighLevelState(bIsHighLevel);
	}
	
	public void nextVideo() {
		playNextVideo();
	}

	public void upVideo() {
		playUpVideo();
	}

	public void nextVideoClicked() {
		playNextVideoClicked();
	}

	public void upVideoClicked() {
		playUpVideoClicked();
	}

	public void passDJUserInfo(String[] data) {
		startGameWithDJInfo(data);
	}

	/**
	 * Public so that BasicActivity.onResume can pass the away period, as two epoch-millisecond
	 * timestamps, to native code.
	 */
	public void getInterTime(long startTime, long backTime) {
		getIntervalTime(startTime, backTime);
	}

	/**
	 * These natives bind to the gamecpp library loaded in BasicActivity's static block. Calling
	 * one the library does not provide throws UnsatisfiedLinkError.
	 */
	public native int setVideoLoopType(int nType);

	public native int getVideoLoopType();
	
	private native void getIntervalTime(long StartTime, long BackTime);

	private native void startGameWithDJInfo(String[] strs); // 大掌柜传进来推送信息

	public native void sendViewData(); // 向play发送数据请求

	public native void RefreshOrder();// 刷新订单

	public native String GetAppCode();// 向play请求appcode
	public native String GetAssessUrl();// 向play请求AssessUrl地址
	public native String GetProjectCode();// 向play请求ProjectCode
	
	public native float getWinWidthScale();

	public native float getWinHeightScale();

	private native void playNextVideo();

	private native void playUpVideo();

	private native void playUpVideoClicked();

	private native void playNextVideoClicked();

	private native void pressLeft();

	private native void pressRight();

	private native void pressUp();

	private native void pressDown();

	private native void pressOk();

	private native void pressReturn();

	private native void sendEvaluationInfo(String type, String resid);

	private native void setIsHighLevelState(boolean bIsHighLevel);

	// 显示加载
	private native void showloading(int isshow,int timestep);
	
	private native void ResumeLogin();
	
	/**
	 * 是否为手机,手机=true,平板=false
	 */
	public native boolean isPhone();
	
	public native void hideBlackLayer(int model);
}
