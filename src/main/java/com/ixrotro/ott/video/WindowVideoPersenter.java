/*
 * Runs a full-screen video player screen driven by a remote control, acting between a VideoAView
 * and a VideoModel. loadVideo reads a JSON playlist and a start index from the launching Intent
 * and starts the view. A Handler message loop then keeps the controller overlay current: it
 * refreshes progress every second and hides the overlay after five seconds. Key input is ignored
 * until onPrepared sets isPrepared. Left and right keys move the seek bar while held and seek on
 * release, and playback end either finishes the screen, loops, or advances by mPlayType. The
 * current id, position and post flag are broadcast on completion and in destroy;
 * removeHandler(true) nulls the handler, so nothing may send messages after it.
 */
package com.ixrotro.ott.video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.application.EApplication;
import com.ixrotro.ott.base.BaseModel;
import com.ixrotro.ott.util.AesUtil;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.DrawableUtil;
import com.ixrotro.ott.util.IxroTroUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.ToastUtil;
import com.ixrotro.ott.view.ErrorView;
import com.google.gson.Gson;

public class WindowVideoPersenter implements WindowVideoIPersenter{

	private VideoAView mView = null;
	private VideoModel mModel = null;
	private Gson mGson;
	
	/**
	 * Reported by NotificationWebPlayerTime; mPlayerBackTime follows each SET_INFO tick and each
	 * seek release, and is set back to 0 on completion.
	 */
	String mPlayingId;
	String mPlayNeedPost;
	String mPlayerModuleType;
	int mPlayerBackTime;
	int mPlayIndex; 
	int mPlayStartTime;
	int mPlayType;
	
	/**
	 * Seek step in whole seconds. It rises by one on repeat counts 0, 20, 40… and returns to 1 on
	 * key release. A fresh press therefore moves 2000 ms, and the twentieth repeat moves 3000 ms.
	 */
	private int SEEK_COUNT = 1;
	final int SEEK_PROGRESS = 1000;
	final int HIDE_CONTROLLER_TIME = 1000*5;
	
	/**
	 * Handler message codes; they must stay distinct from one another because removeHandler and
	 * the callback switch tell them apart only by value.
	 */
	final int SET_INFO = 0x7891;
	final int SHOW_CONTROLLER = 0x7892;
	final int HIDE_CONTROLLER = 0x7893;
	
	final int STATUS_PLAY = 0x8891;
	final int STATUS_PAUSE = 0x8892;
	final int STATUS_FORWARD = 0x8893;
	final int STATUS_REWIND = 0x8894;
	
	final int SHOW_STATUS_IMAGE = 0x8895;
	final int HIDE_STATUS_IMAGE = 0x8896;
	
	final int PLAY_NEXT = 0x8897;
	
	final int DISCONNECT_NETWORK = 0x8898;
	
	/**
	 * Values of the play_type extra, chosen at completion in playerCompletion.
	 */
	final int TYPE_SEPARATELY_PLAY = 0;
	final int TYPE_SINGLECYCLE_PLAY = 1;
	final int TYPE_LIST_PLAY = 2;
	
	/**
	 * Last status applied by checkStatus, so bitmaps are only reset when the status changes.
	 */
	private int mStatusCode;
	
	private FrameLayout mFrameController;
	private LinearLayout mPlayerController;
	private TextView mVideoName;
	private ImageView mLittleIcon;
	private TextView mCurrent;
	private SeekBar mSeekbar;
	
	private ImageView mPlayerStatus;
	private ImageView mPlayerLoading;
	
	AnimationDrawable mLoadingAnim;
	
	private VideoJsonBean[] mVideoBean;
	
	Bitmap mStatusPlayBitmap;
    Bitmap mLittleIconPlayBitmap;
    Bitmap mLittleIconPauseBitmap;
    
    /**
     * Seek bar progress saved at a network loss; the retry button seeks back to it.
     */
    int mNetWorkErrorTime;
    
    String SINGLECYCLE_URL = "";
    /**
     * Set only in onPrepared; until then onKeyDown swallows keys and onKeyUp finishes the screen.
     */
    boolean isPrepared = false;
    
    ErrorView mErrorView;
    Dialog mErrorViewDialog;
    
    
	/**
	 * Built with the constructing thread's looper, so every case below runs on that thread and may
	 * touch views.
	 */
	Handler mVideoHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (mView.getPlayView() == null) {
				return true;
			}
			switch (msg.what)
			{
			// Reschedules itself every SEEK_PROGRESS ms. The loop stops only when SET_INFO is
			// removed, by removeHandler or LRSeekDown.
			case SET_INFO:

				mPlayerBackTime = mView.getCurrent();
				mSeekbar.setProgress(mView.getCurrent());
				mSeekbar.setMax(mView.getDuration()); 
				mCurrent.setText(IxroTroUtil.getTime(mView.getCurrent())+"/"+
						IxroTroUtil.getTime(mView.getDuration()));
				mVideoHandler.sendEmptyMessageDelayed(SET_INFO, SEEK_PROGRESS);
				break;
			// Clearing the pending hide first restarts the five-second timer, so each new SHOW
			// extends the overlay's visibility.
			case SHOW_CONTROLLER:
				mVideoHandler.removeMessages(HIDE_CONTROLLER);
				mPlayerController.setVisibility(View.VISIBLE);
				mVideoHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
				break;
			case HIDE_CONTROLLER:
				mPlayerController.setVisibility(View.INVISIBLE);
				break;
			// Past the last entry the screen finishes. For example, with three items and index 2,
			// the index becomes 3, which is greater than 2.
			case PLAY_NEXT:
				removeHandler(false);
				mPlayIndex++;	
				if (mPlayIndex>mVideoBean.length-1) {
					mView.activityFinish();
				} else {
					try {
						ToastUtil.showToast("即将为您播放下一个:"+mVideoBean[mPlayIndex].videoname);
						mVideoName.setText(mVideoBean[mPlayIndex].videoname);
						
						mPlayingId = mVideoBean[mPlayIndex].videoid;
						mPlayNeedPost = mVideoBean[mPlayIndex].videoneedpost;
						mPlayStartTime = Integer.valueOf(mVideoBean[mPlayIndex].videoplaytime);
						if (Uri.parse(AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl))==null
								||Uri.parse(AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl)).toString().equals("")) {
							mView.activityFinish();
							return false;
						}
						// These messages are handled only after this callback returns, so
						// setVideoUri and start below run before them.
						mVideoHandler.sendEmptyMessage(SET_INFO);
						mView.setVideoUri(Uri.parse(AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl)));
						mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
						mVideoHandler.sendEmptyMessage(SHOW_STATUS_IMAGE);
						mVideoHandler.sendEmptyMessageDelayed(HIDE_STATUS_IMAGE, 500);
						mView.start();
					} catch (Exception e) {
						e.printStackTrace();
						mView.activityFinish();
					}
				}
				break;
			case DISCONNECT_NETWORK:
				// Posting defers the dialog until after the current message is handled.
				mVideoHandler.post(new Runnable() {	
					@Override
					public void run() {
						showDisConnNeWorkWindow();
					}
				});
				break;
			case SHOW_STATUS_IMAGE:
				mPlayerStatus.setVisibility(View.VISIBLE);
				break;
			case HIDE_STATUS_IMAGE:
				mPlayerStatus.setVisibility(View.INVISIBLE);
				break;
			}
			return false;
		}
	});
	
	/**
	 * Inflates the controller overlay with no parent; the view attaches it through
	 * getPlayerController. The three bitmaps decoded here are recycled in destroy.
	 */
	public WindowVideoPersenter(VideoAView view){
		this.mView = view;
		this.mModel = new VideoModel();
		mGson = new Gson();
		
        mFrameController = (FrameLayout)LayoutInflater.from(ContextUtil.getContext()).
        					inflate(R.layout.player_controller, null);
        mPlayerController = (LinearLayout)mFrameController.findViewById(R.id.player_controller_layout);
        mVideoName = (TextView)mFrameController.findViewById(R.id.player_name);
        mLittleIcon = (ImageView)mFrameController.findViewById(R.id.player_little_icon);
        mCurrent = (TextView)mFrameController.findViewById(R.id.player_current);
        mSeekbar = (SeekBar)mFrameController.findViewById(R.id.player_seekbar);
        mSeekbar.setThumb(DrawableUtil.getNewDrawable(mView.getActivity(), R.drawable.seekbar_thumb, 36, 60));
        mPlayerStatus = (ImageView)mFrameController.findViewById(R.id.player_status);
        mPlayerLoading = (ImageView)mFrameController.findViewById(R.id.player_loading);
        
        // The loading animation runs from construction until onPrepared or the end of buffering
        // stops it.
        mLoadingAnim = (AnimationDrawable)mPlayerLoading.getBackground();
        mLoadingAnim.start();
        // Keeping the seek bar unfocusable leaves left and right keys to onKeyDown.
        mSeekbar.setFocusable(false);
        
        mStatusPlayBitmap = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.ixrotro_player_play);
        mLittleIconPlayBitmap = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.player_little_icon_play);
        mLittleIconPauseBitmap = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.player_little_icon_pause);
	}
	
	@Override
	public void loadData() {
		mModel.LoadData(new BaseModel.LoadDataBack() {
			
			@Override
			public void success(String dataJson) {
				Logger.e("datajson:"+dataJson);
				mView.showData(dataJson);
			}
			
			@Override
			public void failure() {
				Logger.e("failure");
			}
		});
	}

	@Override
	public void onConnNetWork() {
	}

	@Override
	public void onDisConnNetWork() {
		mView.stop();
		mNetWorkErrorTime = mSeekbar.getProgress();
		mVideoHandler.sendEmptyMessage(DISCONNECT_NETWORK);
	}

	
	@Override
	public void loadVideo(Intent intent) {
		try {
			String jsonData = intent.getStringExtra("play_jsons");
			mPlayIndex = intent.getIntExtra("play_index", 0);
			mPlayType = intent.getIntExtra("play_type", 0); //播放类型
			mPlayerModuleType = intent.getStringExtra("play_moduletype");
			mVideoBean = mGson.fromJson(jsonData, VideoJsonBean[].class);
	 		mPlayingId = mVideoBean[mPlayIndex].videoid;
	 		mPlayNeedPost = mVideoBean[mPlayIndex].videoneedpost;
			mPlayStartTime = Integer.valueOf(mVideoBean[mPlayIndex].videoplaytime);
			if (mVideoBean[mPlayIndex].videourl==null||mVideoBean[mPlayIndex].videourl.equals("")
					||mVideoBean[mPlayIndex].videourl.length() == 0) {
				ToastUtil.showToast("URL是空的");
				mView.activityFinish();
				return;
			}
			Logger.e("mVideoBean[mPlayIndex].videourl："+mVideoBean[mPlayIndex].videourl);
			String temp = AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl);
			Logger.e("解密："+temp);
			if (mPlayType==TYPE_SINGLECYCLE_PLAY) {
				SINGLECYCLE_URL = temp;
			}
			// A decrypted value without "http" shows a toast and returns without finishing the
			// screen.
			if (temp==null||!temp.contains("http")) {
				ToastUtil.showToast("视频格式出现问题");
				return;
			}
            mView.setVideoUri(Uri.parse(temp));
			mVideoName.setText(mVideoBean[mPlayIndex].videoname);
			mVideoHandler.sendEmptyMessage(SET_INFO);
			// Seeks only for a positive start time; 0 starts from the beginning.
			if (mPlayStartTime>0) {
				mView.seek(mPlayStartTime);
			}
			mView.start();
			mVideoHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mView.getPlayView() == null) {
			return true;
		}
		// Keys are consumed and ignored until the player is prepared and a nonzero duration has
		// reached the seek bar.
		if (!isPrepared||mView.getDuration()==0||(int)mSeekbar.getMax()==0) {
			return true;
		}
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		{		
			// Auto-repeat is ignored so that holding OK toggles only once.
			if (event.getRepeatCount() > 0) return true;
			if (mView.isPlaying()) {
				mView.pause();
				// Status names the icon shown next: pausing shows the play icon, and resuming
				// shows the pause icon.
				checkStatus(STATUS_PLAY);
				mVideoHandler.sendEmptyMessage(SHOW_STATUS_IMAGE);
				mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
			} else {
				mView.start();
				checkStatus(STATUS_PAUSE);
				mPlayerStatus.setVisibility(View.INVISIBLE);
				mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
			}
			break;
		}
		case KeyEvent.KEYCODE_HOME:
			onPause();
			break;
		// Back and Escape are consumed on key down; leaving happens on key up.
		case KeyEvent.KEYCODE_ESCAPE:
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		{
			if (event.getRepeatCount() % 20 == 0) SEEK_COUNT++;
			LRSeekDown(2);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT:
		{
			if (event.getRepeatCount() % 20 == 0) SEEK_COUNT++;
			LRSeekDown(1);
			break;
		}
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		// Returning false leaves unhandled keys to default processing.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if (mView.getPlayView() == null) {
			return true;
		}
		// Before preparation, releasing any key ends the screen.
		if (!isPrepared||mView.getDuration()==0||(int)mSeekbar.getMax()==0) {
			mView.activityFinish();
			removeHandler(true);
			return true;
		}
		switch(keyCode)
		{
		// The seek bar moved while the key was held; the actual seek happens only on release.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			LRSeekUp();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			LRSeekUp();
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			removeHandler(true);
			mView.activityFinish();
			return true;
		}
		return false;
	}

	@Override
	public void removeHandler(boolean isSuper) {
		if (mVideoHandler!=null) {
			mVideoHandler.removeMessages(SET_INFO);
			mVideoHandler.removeMessages(SHOW_CONTROLLER);
			mVideoHandler.removeMessages(HIDE_CONTROLLER);
			if (isSuper) {
				mVideoHandler = null;
			}
		}
	}

	@Override
	public View getPlayerController() {
		return mFrameController;
	}

	@Override
	public void onCompletion() {
		playerCompletion();
	}

	@Override
	public void onPrepared() {
		mLoadingAnim.stop();
		isPrepared = true;
		mPlayerLoading.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInfo(int what, int extra) {
		switch(what)
		{
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			mLoadingAnim.start();
			mPlayerLoading.setVisibility(View.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mLoadingAnim.stop();
			mPlayerLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public boolean onError(int what, int extra) {
		// keep the handler: it is still needed below
		removeHandler(false);
		// -10000: network failure
		if (what==-10000) {
			mNetWorkErrorTime = mSeekbar.getProgress();
			mVideoHandler.sendEmptyMessage(DISCONNECT_NETWORK);
			ToastUtil.showToast("网络出现异常");
		} else {
			// Other errors stop playback and finish the screen 2000 ms later, leaving time for the
			// toast to be read.
			mView.stop();
			ToastUtil.showToast("视频异常--what:"+what+"--"+"extra:"+extra);
			mVideoHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mView.activityFinish();
				}
			}, 2000);
		}
		return true;
	}
	
	@Override
	public void destroy() {
		NotificationWebPlayerTime();
		removeHandler(true);
		if (mStatusPlayBitmap!=null&&!mStatusPlayBitmap.isRecycled()) {
			mStatusPlayBitmap.recycle();
			mLittleIconPauseBitmap.recycle();
			mLittleIconPlayBitmap.recycle();
			mStatusPlayBitmap = null;
			mLittleIconPauseBitmap = null;
			mLittleIconPlayBitmap = null;
		}
		System.gc();
	}

	@Override
	public void onPause() {
		removeHandler(true);
		mView.activityFinish();
	}
	
	/**
	 * Moves only the seek bar and the time text, not playback, while SET_INFO is paused so ticks
	 * do not overwrite the preview. For example, progress 60000 with SEEK_COUNT 2 on rewind
	 * becomes 58000.
	 */
	void LRSeekDown(int type)
	{
		mVideoHandler.removeMessages(SET_INFO);
		mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
		if (type==1) {
			checkStatus(STATUS_REWIND);
			mSeekbar.setProgress(mSeekbar.getProgress()-SEEK_COUNT*1000);
		} else if(type==2) {
			checkStatus(STATUS_FORWARD);
			if (mSeekbar.getProgress()>mSeekbar.getMax()) {
				playerCompletion();
			} else {
				mSeekbar.setProgress(mSeekbar.getProgress()+SEEK_COUNT*1000);
			}
		}
		mCurrent.setText(IxroTroUtil.getTime(mSeekbar.getProgress())+"/"+
				IxroTroUtil.getTime(mSeekbar.getMax()));
	}
	
	/**
	 * Applies the held seek. Within 2000 ms of the end it counts as completion instead; with max
	 * 100000, progress 98500 exceeds 98000 and completes.
	 */
	void LRSeekUp()
	{
		mView.pause();
		mPlayerBackTime = mSeekbar.getProgress();
		if (mSeekbar.getProgress()>mSeekbar.getMax()-2000) {
			playerCompletion();
			return ;
		}
		if (mSeekbar.getProgress()<=0) {
			mView.seek(0);
		} else {
			mView.seek(mSeekbar.getProgress());
		}
		SEEK_COUNT = 1;
		mPlayerStatus.setVisibility(View.INVISIBLE);
		// Progress ticking resumes one second after the seek.
		mVideoHandler.sendEmptyMessageDelayed(SET_INFO, 1000);
		mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
		mLittleIcon.setImageBitmap(mLittleIconPauseBitmap);
		mView.start();
	}
	
	/**
	 * Runs on mLittleIcon's UI queue. Forward and rewind only record the code; play and pause also
	 * swap bitmaps.
	 */
	void checkStatus(final int status)
	{
		mLittleIcon.post(new Runnable() {
			
			@Override
			public void run() {
				switch (status) {
				case STATUS_PLAY:
					if (mStatusCode != STATUS_PLAY) {
						mStatusCode = STATUS_PLAY;
		        		mPlayerStatus.setImageBitmap(mStatusPlayBitmap);
		        		mLittleIcon.setImageBitmap(mLittleIconPlayBitmap);
					}
					
					break;
				case STATUS_PAUSE:
					if (mStatusCode != STATUS_PAUSE) {
						mStatusCode = STATUS_PAUSE;
						mLittleIcon.setImageBitmap(mLittleIconPauseBitmap);
	        		}
					break;
				case STATUS_FORWARD:
					if (mStatusCode != STATUS_FORWARD) {
						mStatusCode = STATUS_FORWARD;
	        		}
					break;
				case STATUS_REWIND:
					if (mStatusCode != STATUS_REWIND) {
		        		mStatusCode = STATUS_REWIND;
	        		}
					break;
				}
			}
		});
	}
	
	/**
	 * Builds the dialog once, on the first network loss, and reuses it afterwards. A missing title
	 * divider is caught and only printed.
	 */
	void showDisConnNeWorkWindow()
	{
		if (mErrorView==null) {
			mErrorViewDialog = new Dialog(mView.getActivity());
	        try { 
	            int dividerId = mView.getActivity().getResources().getIdentifier("android:id/titleDivider",null,null); 
	            mErrorViewDialog.findViewById(dividerId).setBackgroundColor(0);
	        } catch (Exception e) { 
	            e.printStackTrace(); 
	        }
        	mErrorView = new ErrorView(mView);
        	mErrorView.setBtnClickListener(new ErrorView.BtnClickListener() {
				
				@Override
				public void clickRelase() {
					try {
						mView.stop();
						mView.releaseVideo();
						mView.setVideoUri(Uri.parse(AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl)));
						mErrorViewDialog.dismiss();
						mView.seek(mNetWorkErrorTime);
						mView.start();
						mVideoHandler.removeMessages(SET_INFO);
						mVideoHandler.sendEmptyMessage(SET_INFO);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void clickExit() {
					EApplication.clearActivity();
					Intent intent = new Intent("com.ixrotro.ott.close.main");
					mView.getActivity().sendBroadcast(intent);
					System.exit(0);
				}
			});
			// A non-cancelable dialog closes only through its buttons.
			mErrorViewDialog.setCancelable(false);
			mErrorViewDialog.setContentView(mErrorView);
			Window mWindow = mErrorViewDialog.getWindow();
			mWindow.setGravity(Gravity.CENTER);
			mWindow.getDecorView().setPadding(0, 0, 0, 0);
			mWindow.getDecorView().setBackgroundColor(Color.parseColor("#80000000"));
			Display defaultDisplay = mView.getActivity().getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attributes = mWindow.getAttributes();
			// The dialog covers the full display height and width, over a translucent black
			// backdrop.
			attributes.height = defaultDisplay.getHeight()*1;
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.horizontalMargin = 0.0f;
			mWindow.setAttributes(attributes);
		}
		mErrorViewDialog.show();
	}
	
	void playerCompletion()
	{
		mPlayerBackTime = 0;
		if (mPlayType==TYPE_SEPARATELY_PLAY) {
			ToastUtil.showToast("播放完成");
			mView.activityFinish();
		} else if (mPlayType==TYPE_SINGLECYCLE_PLAY){
			ToastUtil.showToast("重新播放");
			removeHandler(false);
			// The loop case restarts the progress ticks and plays again from 0.
			mVideoHandler.sendEmptyMessage(SET_INFO);
			mView.seek(0);
			mView.start();
		} else if (mPlayType==TYPE_LIST_PLAY) {
			// Broadcasts before advancing, so the finished item's id goes out with time 0.
			NotificationWebPlayerTime();
			mVideoHandler.sendEmptyMessage(PLAY_NEXT);
		}
	}
	
	/**
	 * Every value is sent as a string extra; a null id becomes "null" through String.valueOf.
	 */
	public void NotificationWebPlayerTime() {
		Logger.e("NotificationWebPlayerTime---WindowVideoPersenter");
		Intent intent = new Intent("com.ixrotro.ott.notification.playertime");
		intent.putExtra("over_time", String.valueOf(mPlayerBackTime));
		intent.putExtra("over_id", String.valueOf(mPlayingId));
		intent.putExtra("over_neetpost", mPlayNeedPost);
		intent.putExtra("over_moduletype", mPlayerModuleType);
		mView.getActivity().sendBroadcast(intent);
	}
}
