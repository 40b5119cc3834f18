/*
 * A player view for remote-control input. It wraps an IjkVideoView with a bottom control bar
 * (state icon, seek bar, time text), a centred loading animation and an optional right-hand title
 * list. One Handler drives it with four message codes: 1 refreshes progress every second, 2 hides
 * the bar, 3 applies a pending seek, and 4 checks every 800 ms whether playback has stalled. Keys
 * reach the video view's listener, which acts only while the controller flag is on and
 * MainActivity reports the video enlarged. Left and right move a pending position by 2 s and apply
 * it after release; centre or enter toggles pause. start() launches the loops and playback, and
 * stopBackgroundPlay() clears them.
 */
package com.ixrotro.ott.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.ixrotro.ott.MainActivity;
import com.ixrotro.ott.R;
import com.ixrotro.ott.bean.VideoListBean;
import com.ixrotro.ott.ijkplayer.media.IjkVideoView;
import com.ixrotro.ott.util.DeviceUtil;
import com.ixrotro.ott.util.IxroTroUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class EPlayerView extends RoundAngleFrameLayout {
	Context mContext;
	/**
	 * Position in ms shared by the bar and the keys. Message 1 refreshes it from the player, left
	 * and right shift it, and message 3 sends it to the player.
	 */
	int seek_position;
	int cur_time;
	DeviceUtil deviceUtil;
	FrameLayout mRightFrame;
	ScrollView scrollView;
	LinearLayout right_center_layout;
	/**
	 * Set by pause and cleared by start. While it is true, message 4 keeps the loading animation
	 * hidden.
	 */
	boolean isPause;
	ImageView mImageLoading;	
	AnimationDrawable mLoadingAnim;
	/**
	 * When false, the key listener ignores every key and returns false.
	 */
	boolean mControllerVisibility=true;
	boolean videoIsBig=false;
	IjkVideoView mVideoView;
	TextView mCurrentText,mDurationText;
	SeekBar mSeekBar;
	ImageView mImageState;
	LinearLayout layout_controller;
	/**视频播放列表数据**/
	public VideoListBean item_list;
	/**
	 * Only written by setPlayIndex here.
	 */
	public int play_index=20;
	public EPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init(context);
	}
	public EPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public EPlayerView(Context context) {
		super(context);
		init(context);
	}
	/** 播放器 **/
	int sec_progress_bar;
	/**
	 * Each looping case reschedules itself, so a loop keeps running until its code is removed with
	 * removeMessages.
	 */
	Handler mVideoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
				case 1:
					// Refreshing seek_position here is what lets message 4 compare the current
					// position with the last recorded one.
					seek_position = mVideoView.getCurrentPosition();
					mSeekBar.setProgress(mVideoView.getCurrentPosition());
					mDurationText.setText(IxroTroUtil.getTime(mVideoView.getCurrentPosition())+ "/" + IxroTroUtil.getTime(mVideoView.getDuration()));
					mSeekBar.setSecondaryProgress(sec_progress_bar * mVideoView.getBufferPercentage());
					mSeekBar.setMax(mVideoView.getDuration());
					// Reschedules itself every 1000 ms.
					mVideoHandler.sendEmptyMessageDelayed(1, 1000);
					break;
				case 2:
					// INVISIBLE keeps the bar's weighted space in the overlay, unlike the GONE it
					// starts with.
					layout_controller.setVisibility(View.INVISIBLE);
					break;
				case 3:
					mVideoView.seekTo(seek_position);
					
					// Reads back the bar, which holds the value the key handler set unless the bar
					// clamped it to its range.
					seek_position = mSeekBar.getProgress();
					break;
				case 4:
					cur_time = mVideoView.getCurrentPosition();
					// If the position still equals the one recorded by message 1 and playback is
					// not paused, playback is treated as stalled and the loading image is shown.
					if (seek_position == cur_time && !isPause) {
						mImageLoading.setVisibility(View.VISIBLE);
						mLoadingAnim.start();
					} else {
						mImageLoading.setVisibility(View.GONE);
						mLoadingAnim.stop();
					}
					// Reschedules itself every 800 ms.
					mVideoHandler.sendEmptyMessageDelayed(4, 800);
					break;

			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	/**
	 * Builds every child in code; only the seek bar comes from a layout file.
	 */
	void init(Context context){
		deviceUtil = new DeviceUtil();
		mContext = context;
		mVideoView = new IjkVideoView(context);
		mImageState = new ImageView(mContext);
		mImageState.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.player_image_state_start));
		mCurrentText = new TextView(context);
		mCurrentText.setVisibility(View.GONE);
		mDurationText = new TextView(context);
		mSeekBar = (SeekBar) LayoutInflater.from(mContext).inflate(
				R.layout.player_seekbar, null);
	

		mImageLoading = new ImageView(mContext);
		mImageLoading.setBackgroundResource(R.drawable.ixrotro_loading);
		// The loading drawable has to be an AnimationDrawable, or this cast fails.
		mLoadingAnim = (AnimationDrawable) mImageLoading.getBackground();
		mLoadingAnim.start();
		
		// The bar cannot take focus, so D-pad keys stay with the video view's listener that
		// performs seeking.
		mSeekBar.setFocusable(false);		
		requestPlayerLayout();
	}
	/**
	 * Adds the video, the control overlay and the loading image, in that order, so later children
	 * draw on top. In the vertical overlay, a spacer of weight 7 and a bar of weight 1 put the bar
	 * in the bottom eighth of the height.
	 */
	void requestPlayerLayout(){

        mVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout window_layout = new LinearLayout(mContext);
        window_layout.setOrientation(LinearLayout.VERTICAL);
        
        Space space = new Space(mContext);
        space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 7));    
        
        layout_controller = new LinearLayout(mContext);
        layout_controller.setVisibility(View.GONE);
        layout_controller.setBackgroundResource(R.drawable.player_bg);
        layout_controller.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0, 1));
        layout_controller.setOrientation(LinearLayout.HORIZONTAL);

        layout_controller.addView(mImageState);
        layout_controller.addView(mCurrentText);
        layout_controller.addView(mSeekBar);
        layout_controller.addView(mDurationText);
        window_layout.addView(space);
        window_layout.addView(layout_controller);
        addRight();
        addView(mVideoView);
        addView(window_layout);
		addView(mImageLoading);
        
		// The icon's 0.8 weight sets its share of the width. Its fixed 50 px height overrides
		// MATCH_PARENT.
		LinearLayout.LayoutParams state_params = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 0.8f);
		state_params.gravity = Gravity.CENTER;
		state_params.height=50;
		mImageState.setLayoutParams(state_params);
		
		
		mCurrentText.setTextColor(Color.WHITE);
		mCurrentText.setTextSize(17);
		mCurrentText.setText("00:00");
		mCurrentText.setGravity(Gravity.CENTER);
		mCurrentText.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 1.2f));
		
		// This is non-null only because the bar was added to layout_controller above, which gave
		// it default LinearLayout params. Reading it before that addView would break the cast.
		LinearLayout.LayoutParams seekbar_layoutparams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
		// mCurrentText is GONE, so its weight does not count. The visible weights are 0.8, 4 and
		// 1.2, giving the bar 4/6 of the width.
		seekbar_layoutparams.weight=4;
		seekbar_layoutparams.gravity = Gravity.CENTER;
		mSeekBar.setLayoutParams(seekbar_layoutparams);		
		
		mDurationText.setTextColor(Color.WHITE);
		mDurationText.setTextSize(17);
		mDurationText.setText("00:00");
		mDurationText.setGravity(Gravity.CENTER);
		mDurationText.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 1.2f));
		
		FrameLayout.LayoutParams loading_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loading_params.gravity = Gravity.CENTER;
		mImageLoading.setLayoutParams(loading_params);
		
		mVideoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(IMediaPlayer mp) {
				// Refreshes the bar as soon as a seek lands, which also restarts the loop that the
				// key handlers removed.
				mVideoHandler.sendEmptyMessage(1);
			}
		});	
		
		mVideoView.setOnKeyListener(new OnKeyListener() {
			

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The enlarged state is read from MainActivity's static instance on every key, so
				// that instance has to exist.
				if (mControllerVisibility) {
					videoIsBig = MainActivity.mInstance.mVideoIsBig;				
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (videoIsBig) {
							switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_LEFT: {
									mVideoHandler.removeMessages(2);
									// Removing message 1 stops the refresh from overwriting
									// seek_position while the user scrubs. Removing message 2
									// restarts the 5 s hide countdown on each press.
									mVideoHandler.removeMessages(1);
									layout_controller.setVisibility(View.VISIBLE);
									// Clamps at 0. For example, 1500 becomes 0 and 5000 becomes
									// 3000.
									if (seek_position < 2000) {
										seek_position = 0;
									} else
										seek_position = seek_position - 2000;
									mSeekBar.setProgress(seek_position);
									mDurationText.setText(IxroTroUtil.getTime(mSeekBar.getProgress()) + "/"+ IxroTroUtil.getTime(mSeekBar.getMax()));
									mVideoHandler.sendEmptyMessageDelayed(2, 5000);
									return true;
								}
								case KeyEvent.KEYCODE_DPAD_RIGHT: {
									mVideoHandler.removeMessages(2);
									mVideoHandler.removeMessages(1);
									layout_controller.setVisibility(View.VISIBLE);
									seek_position = seek_position + 2000;
									// For example, duration 60000 and position 59000 give 61000,
									// which is too large, so the position becomes 59500.
									if (seek_position > mVideoView.getDuration()) {
										seek_position = mVideoView.getDuration() - 500;
									}
									mSeekBar.setProgress(seek_position);
									mDurationText.setText(IxroTroUtil.getTime(mSeekBar.getProgress()) + "/"+ IxroTroUtil.getTime(mSeekBar.getMax()));
									mVideoHandler.sendEmptyMessageDelayed(2, 5000);
									return true;
								}
								case KeyEvent.KEYCODE_DPAD_UP: {
									return true;
								}
								case KeyEvent.KEYCODE_DPAD_DOWN: {						
									return true;
								}
								case KeyEvent.KEYCODE_DPAD_CENTER:
								case KeyEvent.KEYCODE_ENTER: {								
									// While paused, the bar stays shown, because no hide message
									// is scheduled and the refresh loop is removed.
									if (mVideoView.isPlaying()) {
										mVideoHandler.removeMessages(2);
										mVideoHandler.removeMessages(1);
										layout_controller.setVisibility(View.VISIBLE);
										MainActivity.mInstance.mVideoStatusImg.setVisibility(View.VISIBLE);
										mImageState.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.player_image_state_start));
										pause();
										return true;
									} else {							
										MainActivity.mInstance.mVideoStatusImg.setVisibility(View.GONE);
										mImageState.setImageBitmap(BitmapFactory
												.decodeResource(getResources(),R.drawable.player_image_state_pause));							
										mVideoHandler.sendEmptyMessage(1);
										mVideoHandler.sendEmptyMessageDelayed(2, 5000);					
										start();
										return true;
									}
								}
								case KeyEvent.KEYCODE_BACK:
								case KeyEvent.KEYCODE_ESCAPE: {
									if(layout_controller.getVisibility()==View.VISIBLE){
										layout_controller.setVisibility(View.INVISIBLE);
									}
									// The panel is only touched when item_list has items, the same
									// condition under which addRight creates mRightFrame.
									if(item_list!=null && item_list.itemList!=null && item_list.itemList.size()>0){			
										if(mRightFrame.getVisibility()==View.VISIBLE){
												mRightFrame.setVisibility(View.GONE);
										}
									}
									// 返回键不消费事件，继续向上传递
									break;
								}
							}
						}
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						if (videoIsBig) {
							switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_LEFT:
								case KeyEvent.KEYCODE_DPAD_RIGHT: {

									// Each release restarts an 800 ms timer, so a burst of presses
									// results in one seek, for the last value.
									mVideoHandler.removeMessages(3);						
									mVideoHandler.sendEmptyMessageDelayed(3, 800);						
									return true;
								}
								case KeyEvent.KEYCODE_DPAD_CENTER:
								case KeyEvent.KEYCODE_ENTER: {
									// Consumes the up event that matches the consumed down event.
									return true;
								}
							}
						}
					}
				
				}
				// Every key not consumed above falls through to here and goes on to other
				// handlers.
				return false;
				
			}
				
		});
	}	
	
	
	/**
	 * Builds the title panel only when item_list has at least one item, so item_list has to be set
	 * before this call. Otherwise mRightFrame stays null, a case that showRight checks for.
	 */
	public void addRight() {
		if(item_list!=null && item_list.itemList!=null && item_list.itemList.size()>0){	
			mRightFrame = new FrameLayout(mContext);
			scrollView = new ScrollView(mContext);		
			right_center_layout = new LinearLayout(mContext);	
			LinearLayout right_layout = new LinearLayout(mContext);
			right_layout.setOrientation(LinearLayout.VERTICAL);		
			
			Space r_space1 = new Space(mContext);
			r_space1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			Space r_space2 = new Space(mContext);
			r_space2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 7));
			right_center_layout.setOrientation(LinearLayout.VERTICAL);	
			right_center_layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
			for (int i = 0; i < item_list.itemList.size(); i++) {
				LinearLayout item_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.player_title_item, null);
				// Every row gets a fixed 80 px height.
				item_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 80, 1));
				TextView tv = (TextView) item_layout.findViewById(R.id.item_text);
				tv.setText(item_list.itemList.get(i).title);
				right_center_layout.addView(item_layout);
			}
			scrollView.addView(right_center_layout);
			right_layout.addView(r_space1);
			right_layout.addView(scrollView);
			right_layout.addView(r_space2);
			mRightFrame.addView(right_layout);
			addView(mRightFrame);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Logger.e("dm.widthPixels / 3:"+dm.widthPixels / 3);
			// The panel is a third of the screen width; for example, 1920 px gives 640.
			LayoutParams right_params=new LayoutParams(dm.widthPixels / 3,LayoutParams.MATCH_PARENT);
			right_params.gravity=Gravity.RIGHT;
			mRightFrame.setLayoutParams(right_params);	
			mRightFrame.setBackgroundColor(mContext.getResources().getColor(
					R.color.translucent_background));
			// Starts hidden; showRight and the back key change it.
			mRightFrame.setVisibility(View.GONE);
		}
	}
	
	public LinearLayout getController() {
		return layout_controller;
	}	
	public void setOnFocusListener(OnFocusChangeListener onFocusChangeListener){
		mVideoView.setOnFocusChangeListener(onFocusChangeListener);
	}
	
	/**
	 * Only stores the flag, which the key listener reads on each key.
	 */
	public void controllerVisibility(boolean bool) {
		mControllerVisibility = bool;
		
	}
	/**
	 * Clears messages 1 and 2 and resets the bar and the texts. Messages 3 and 4 stay queued,
	 * unlike in stopBackgroundPlay.
	 */
	public void stopPlayback() {
		mVideoView.stopBackgroundPlay();
		mVideoView.destroyDrawingCache();
		mVideoHandler.removeMessages(1);
		mVideoHandler.removeMessages(2);
		mSeekBar.setMax(0);
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		mCurrentText.setText("00:00");
		mDurationText.setText("00:00");
	}
	public void release(boolean cleartargetstate) {
		mVideoView.release(cleartargetstate);
	}
	/**
	 * Removes all four message codes, which ends every handler loop.
	 */
	public void stopBackgroundPlay() {
		mVideoView.stopBackgroundPlay();
		mVideoHandler.removeMessages(1);
		mVideoHandler.removeMessages(2);
		mVideoHandler.removeMessages(3);
		mVideoHandler.removeMessages(4);
	}
	
	
	/**
	 * Sets isPause before pausing, so message 4 stops showing the loading image.
	 */
	public void pause() {
		isPause = true;
		mVideoView.pause();
	}
	public void releaseWithoutStop() {
		mVideoView.releaseWithoutStop();
	}
	public void setRender(int render) {
		mVideoView.setRender(render);
	}
	
	/**
	 * Does nothing if already playing. If getDuration returns 0 at this point, sec_progress_bar is
	 * 0 and the buffered bar stays at 0.
	 */
	public void start() {
		if (!mVideoView.isPlaying()) {
			isPause = false;
			mImageState.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.player_image_state_pause));
			sec_progress_bar = mVideoView.getDuration() / 100;
			mVideoHandler.sendEmptyMessage(1);
			mVideoHandler.sendEmptyMessageDelayed(4, 800);
			mVideoView.start();
		}
	}
	/**
	 * Null-safe, because mRightFrame exists only when addRight built it.
	 */
	public void showRight(boolean bool) {
		if(bool && mRightFrame!=null){
			mRightFrame.setVisibility(View.VISIBLE);
			
		}else if(mRightFrame!=null){
			mRightFrame.setVisibility(View.GONE);		
		}
	}
	public void setPlayIndex(int index) {
		play_index = index;
	}	
	public void setVideoPath(String string) {
		mVideoView.setVideoPath(string);
	}
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}
	public int getDuration() {
		return mVideoView.getDuration();
	}
	/**
	 * Seeks directly, without touching seek_position; the next message 1 refresh picks up the new
	 * position.
	 */
	public void seekTo(int i) {
		mVideoView.seekTo(i);
	}
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener onError) {
		mVideoView.setOnErrorListener(onError);
	}
	
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
		mVideoView.setOnCompletionListener(completionListener);
	}	
}
