/*
 * A video-player overlay that, once setPlayerControl is called, binds its child views and turns
 * taps, seek-bar drags and swipes into calls on a PlayerControl callback, while showing and hiding
 * a top and a bottom bar. All timing runs on three main-thread Handlers. mHandlerUi drives the
 * timed show/hide, the once-a-second position refresh and the loading-icon check. mHandlerClick
 * drives a second show/hide path that counts elapsed time in mCurTime, and mNetWork refreshes the
 * speed label. Quality mode, loop mode and playlist moves are read from and written to
 * GameCpp.context, and a new clip is loaded from its courseurl through PlayerControl.
 */
package com.ixrotro.baseapp.widget.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotro.ott.GameCpp;
import com.ixrotro.ott.R;
import com.norvafen.PlayActivity;

import java.text.SimpleDateFormat;

/**
 * Listens to its own buttons, the seek bar and touches on the bottom bar; the views it uses exist
 * only after initViewStatus has run inside setPlayerControl.
 */
public class BaseappPlayerController extends FrameLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public BaseappPlayerController(Context context) {
        super(context);
        init();
    }

    public BaseappPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseappPlayerController(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Receives every playback action; it is stored only after initViewStatus has looked up the
     * views.
     */
    private PlayerControl mPlayerControl;

    /**
     * True while the bars are visible; set by both the timed path and the click path, and read by
     * onClick and onTouch to choose between show and hide.
     */
    private boolean mControllerShowing;
    /**
     * When true, onClick refreshes the bars through the click path (mHandlerClick) instead of the
     * timed path (mHandlerUi); it is set by any tap on the three screen areas.
     */
    private boolean isTouchScreen;
    /**
     * Set on any ACTION_MOVE over a screen area, so the following ACTION_UP can tell a drag from a
     * tap.
     */
    private boolean isMove;
    private Animation mControllerButtomTranslateUp;
    private Animation mControllerButtomTranslateDown;
    private Animation mControllerTopAlphaIn;
    private Animation mControllerTopAlphaOut;
    private View mLayoutButtom;
    private View mLayoutTop;
    private View mBack;
    private View mLeftScreen;
    private View mRightScreen;
    private View mCenterScreen;
    private View mButtonLayoutUp;
    private View mButtonLayoutDown;
    private TextView mSeekNum;
    private TextView mNetworkSpeed;

    private SeekBar mVideoSeekBar;
    private SimpleDateFormat mSimpleFormat;
    private AudioManager mAudioManager;
    /**
     * Milliseconds counted by click-path message 4 since the bars were last shown or touched; once
     * above DEFAULT_SHOW_DURATION, message 3 hides the bars, so each reset to 0 restarts the
     * countdown.
     */
    private long mCurTime;
    private static final int DEFAULT_SHOW_DURATION = 5000;
    private static final int MSG_SHOW = 1;
    private static final int MSG_HIDDEN = 2;
    private static final int MSG_CLICK_SHOW = 0x457;
    private static final int MSG_CLICK_HIDDEN = 2222;
    private static final int MSG_UPDATE_PLAYER_POSITION = 4;
    private static final int INTERVAL_UPDATE_PLAYER_POSITION = 1000;
    private static final int SEEK_STEP = 5 * 1000;
    /**
     * Static, so the focus index is shared by every instance; the default 5 matches mStartOrPause
     * in the numbering of setViewFocus.
     */
    private static int FOCUS_NUM = 5;
    private View mLoadingImg;
    private AnimationDrawable mAnimationLoading;
    private View mControllerPlayPause;
    /**
     * Position and duration sampled by message 9 about once a second; the loading check compares
     * against them, and the schedule-back/forward buttons and the centre swipe seek relative to
     * this sample.
     */
    private int mCurrentTime = 0;
    private int mDuration = 0;
    /**
     * While true, the loading icon is never shown even if the position stands still.
     */
    private boolean mPauseShow = false;
    private boolean mLoadingShow = true;
    private TextView mTvCurrentTime;
    private TextView mTvDurationTime;

    private View mSmooth;
    private View mClear;
    private View mCyclePlay;
    private View mOrderPlay;
    private View mLastPlay;
    private View mScheduleBack;
    private View mStartOrPause;
    private View mScheduleForward;
    private View mNextPlay;
    /**
     * These three fields are static, so they are shared by every instance and outlive a recreated
     * view; initModeButtons() re-derives the two mode states from GameCpp.context.
     */
    private static int mSmooth_Clear_StateInClick = 0;
    private static int mCycle_Order_PlayStateInClick = 1;
    /**
     * Finger-down coordinates; ACTION_MOVE takes its deltas as start minus current, so a drag up
     * or to the left gives positive values.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public boolean isTouch() {
        return isTouchScreen;
    }

    public void setTouch(boolean isTouch) {
        isTouchScreen = isTouch;
    }

    /**
     * Restarts the click-path countdown so the bars stay up for the full period after a quality
     * switch.
     */
    public void refreshState() {
        mCurTime = 0;
    }

    /**
     * 0 means loop play and 1 means order play, matching the buttons set in initModeButtons and
     * onClick.
     */
    public int getCycleOrOrder() {
        return mCycle_Order_PlayStateInClick;
    }

    private void init() {
        if (mSimpleFormat == null) {
            mSimpleFormat = new SimpleDateFormat("hh:mm:ss");
        }
    }

    /**
     * The fade-in is applied only once initViewStatus has loaded the animations; MSG_SHOW then
     * makes the bars visible and re-arms the 5000 ms hide timer.
     */
    public void show() {
        if (mControllerTopAlphaIn != null) {
            mLayoutTop.startAnimation(mControllerTopAlphaIn);
            mLayoutButtom.startAnimation(mControllerTopAlphaIn);
        }
        mHandlerUi.sendEmptyMessage(MSG_SHOW);
    }

    /**
     * Same as show() without the fade, used when the bars are already up and only the hide timer
     * needs restarting.
     */
    public void NoAnimationControlShow() {
        mHandlerUi.sendEmptyMessage(MSG_SHOW);
    }

    public void NoAnimationClickControlShow() {
        mHandlerClick.sendEmptyMessage(MSG_CLICK_SHOW);
    }

    /**
     * The views are bound first, and the control is stored right after; the messages posted inside
     * initViewStatus run later on the looper, after mPlayerControl has been set.
     */
    public void setPlayerControl(PlayerControl playerControl) {
        initViewStatus();
        mPlayerControl = playerControl;
    }

    /**
     * Seeks back 5000 ms, clamped at 0, only when the duration and the current position are both
     * positive; for example, 3000 gives -2000, which becomes 0.
     */
    private void onFastRewindClicked(View v) {
        int totalTime = mPlayerControl.getDuration();
        if (totalTime > 0) {
            final int currentTime = mPlayerControl.getCurrentPosition();
            if (currentTime > 0) {
                int next = currentTime - SEEK_STEP;
                if (next < 0) {
                    next = 0;
                }
                mPlayerControl.seekTo(next);
            }
        }

    }

    /**
     * Seeks forward 5000 ms when the duration is known. For example, at 50000 of 60000 it seeks to
     * 55000. At 58000 the target is 63000, which is 3000 past the end, so the check below fails
     * and no seek happens. Only a target at most 2 ms past the end is clamped to the duration.
     */
    private void onFastForwardClicked(View v) {
        int totalTime = mPlayerControl.getDuration();
        if (totalTime > 0) {
            int currentTime = mPlayerControl.getCurrentPosition();
            if (currentTime < 0) {
                currentTime = 0;
            }
            int next = currentTime + SEEK_STEP;
            if ((next - totalTime) <= 2) {
                if (next > totalTime) {
                    next = totalTime;
                }
                mPlayerControl.seekTo(next);
            }
        }
    }

    public void fastRewind() {
        onFastRewindClicked(null);
    }

    public void fastForward() {
        onFastForwardClicked(null);
    }

    /**
     * Callback the hosting player implements. Positions and durations are in milliseconds, as the
     * 5000 ms seek step and getTime assume, and getBufferPercentage is read as a 0–100 percentage.
     */
    public interface PlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void setVideoPath(String paths);

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        void setVideoUrl(Uri uri);

        void setBrightness(float f);

        void scheduleBack();

        void scheduleforward();

        void goBack();
    }

    public boolean isControllerShowing() {
        return mControllerShowing;
    }

    /**
     * Loads the quality and loop states from GameCpp.context into the static fields and the button
     * backgrounds. Because each branch sets the state before it calls smoothPlay or clearPlay,
     * their guards are false and no reload happens here. A loop type above 1 leaves the loop
     * buttons and state as they were.
     */
    public void initModeButtons() {
        if (GameCpp.context.isPhone()) {
            // 流畅模式按钮状态
            mSmooth_Clear_StateInClick = 0;
            mSmooth.setBackgroundResource(R.drawable.ixrotro_video_select_smooth_selecter);
            mClear.setBackgroundResource(R.drawable.ixrotro_video_no_clear_play_selecter);
            // 播放流畅版
            smoothPlay();
        } else {
            // 高清模式按钮状态
            mSmooth_Clear_StateInClick = 1;
            mSmooth.setBackgroundResource(R.drawable.ixrotro_video_no_smooth_selecter);
            mClear.setBackgroundResource(R.drawable.ixrotro_video_select_clear_play_selecter);
            // 播放高清版
            clearPlay();
        }

        // 播放模式按钮状态
        if (GameCpp.context.getVideoLoopType() < 1) {
            // 循环模式按钮状态
            mCyclePlay.setBackgroundResource(R.drawable.ixrotro_video_select_cycle_play_selecter);
            mOrderPlay.setBackgroundResource(R.drawable.ixrotro_video_no_order_play_selecter);
            mCycle_Order_PlayStateInClick = 0;
        } else if (GameCpp.context.getVideoLoopType() == 1) {
            // 顺序模式按钮状态
            mCyclePlay.setBackgroundResource(R.drawable.ixrotro_video_no_cycle_play_selecter);
            mOrderPlay.setBackgroundResource(R.drawable.ixrotro_video_select_order_play_selecter);
            mCycle_Order_PlayStateInClick = 1;
        }
    }

    /**
     * Doubles the current layout size and then multiplies it by the window scale factors: 100×50
     * with scales 1.5 and 1.2 becomes 300×120. It expects pixel sizes in the params, which are
     * changed in place and take effect on the next layout pass.
     */
    public void setViewDoubleDisplay(View view) {
        int viewParamsW = view.getLayoutParams().width * 2;
        float ScW = GameCpp.context.getWinWidthScale();
        int viewParamsH = view.getLayoutParams().height * 2;
        float ScH = GameCpp.context.getWinHeightScale();
        view.getLayoutParams().width = (int) (viewParamsW * ScW);
        view.getLayoutParams().height = (int) (viewParamsH * ScH);
    }

    /**
     * Looks up every child view, wires the listeners, loads the four animations and starts the
     * loading animation. It then starts the network-speed loop and the loading-check loop and
     * applies the saved modes.
     */
    private void initViewStatus() {
        mAudioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        mBack = findViewById(R.id.ixrotro_baseapp_controller_back);
        // The back button is kept only when GameCpp.context reports a phone.
        if (!GameCpp.context.isPhone()) {
            mBack.setVisibility(View.GONE);
        }
        mBack.setOnClickListener(this);
        mLeftScreen = findViewById(R.id.ixrotro_baseapp_player_left_screen);
        mLeftScreen.setOnClickListener(this);
        mRightScreen = findViewById(R.id.ixrotro_baseapp_player_right_screen);
        mRightScreen.setOnClickListener(this);
        mCenterScreen = findViewById(R.id.ixrotro_baseapp_player_center_screen);
        mCenterScreen.setOnClickListener(this);
        mButtonLayoutDown = findViewById(R.id.ixrotro_baseapp_playercontroller_buttom_layout_btn);
        mButtonLayoutUp = findViewById(R.id.ixrotro_baseapp_playercontroller_buttom_layout);
        mSeekNum = (TextView) findViewById(R.id.ixrotro_baseapp_player_seekNum);
        mNetworkSpeed = (TextView) findViewById(R.id.ixrotro_baseapp_top_layout_network_speed);
        mVideoSeekBar = (SeekBar) findViewById(R.id.ixrotro_baseapp_playercontroller_video_seekbar);
        mControllerButtomTranslateDown = AnimationUtils
                .loadAnimation(
                        getContext(),
                        R.anim.ixrotro_baseapp_player_controller_translate_down);
        mControllerButtomTranslateUp = AnimationUtils
                .loadAnimation(
                        getContext(),
                        R.anim.ixrotro_baseapp_player_controller_translate_up);
        mControllerTopAlphaIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.ixrotro_baseapp_player_controller_alpha_in);
        mControllerTopAlphaOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.ixrotro_baseapp_player_controller_alpha_out);
        mControllerPlayPause = findViewById(R.id.ixrotro_baseapp_player_controller_playpause);
        mControllerPlayPause
                .setBackgroundResource(R.drawable.ixrotro_baseapp_player_controller_play);
        mLayoutButtom = findViewById(R.id.ixrotro_baseapp_playercontroller_buttom);
        mLayoutTop = findViewById(R.id.ixrotro_baseapp_playercontroller_top_layout);
        mLoadingImg = findViewById(R.id.ixrotro_baseapp_player_controller_loding);
        // The loading view's background must be an AnimationDrawable, or this cast fails.
        mAnimationLoading = (AnimationDrawable) mLoadingImg.getBackground();
        mAnimationLoading.start();
        mControllerPlayPause.setVisibility(View.GONE);

        mTvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mTvDurationTime = (TextView) findViewById(R.id.tv_duration_time);
        mTvCurrentTime.setText("00:00");
        mTvDurationTime.setText("00:00");
        mNetworkSpeed.setText(GameCpp.mNetWorkSpeed);

        mCyclePlay = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_cycle_play);
        mOrderPlay = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_order_play);
        mLastPlay = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_last_play);
        mScheduleBack = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_Schedule_back);
        mStartOrPause = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_start_or_pause);
        mScheduleForward = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_Schedule_forward);
        mNextPlay = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_next_play);
        mSmooth = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_smooth);
        mClear = findViewById(R.id.ixrotro_baseapp_playercontroller_button_layout_clear);
        mCyclePlay.setOnClickListener(this);
        mOrderPlay.setOnClickListener(this);
        mLastPlay.setOnClickListener(this);
        mScheduleBack.setOnClickListener(this);
        mStartOrPause.setOnClickListener(this);
        mScheduleForward.setOnClickListener(this);
        mNextPlay.setOnClickListener(this);
        mSmooth.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mLayoutButtom.setOnTouchListener(this);

        mVideoSeekBar.setOnSeekBarChangeListener(this);

        // Starts the network-speed refresh (every 1 s) and the loading check loop; neither stops
        // itself, and onDetachedFromWindow removes both.
        mNetWork.sendEmptyMessage(1);
        mHandlerUi.sendEmptyMessage(8);
        initModeButtons();

    }

    /**
     * Showing the pause icon also brings the bars up: if they are already visible only the hide
     * timer restarts, otherwise they fade in. Hiding the icon leaves the bars alone, and both
     * branches keep mPauseShow in step, which suppresses the loading icon.
     */
    public void controllerPlayPauseShow(boolean pauseShow) {
        if (pauseShow) {
            mControllerPlayPause.setVisibility(View.VISIBLE);
            if (this.mControllerShowing) {
                NoAnimationControlShow();
            } else {
                show();
            }
            this.mPauseShow = true;
        } else {
            mControllerPlayPause.setVisibility(View.GONE);
            this.mPauseShow = false;
        }
    }

    public void setPause(boolean pauseShow) {
        this.mPauseShow = pauseShow;
    }

    public boolean isLoadingShow() {
        return mLoadingShow;
    }

    /**
     * Handles the timed show/hide, the position refresh and the loading check; because it posts to
     * itself, each loop keeps running until its guard fails or the view is detached.
     */
    private Handler mHandlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_SHOW:
                // The check stops a second refresh chain from starting when the bars are shown
                // again while one is still running.
                if (!mHandlerUi.hasMessages(MSG_UPDATE_PLAYER_POSITION)) {
                    mHandlerUi.sendEmptyMessage(MSG_UPDATE_PLAYER_POSITION);
                }
                mLayoutButtom.setVisibility(View.VISIBLE);
                mLayoutTop.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting a new one means repeated shows extend
                // the visible time instead of hiding early.
                mHandlerUi.removeMessages(MSG_HIDDEN);
                mHandlerUi.sendEmptyMessageDelayed(MSG_HIDDEN,
                        DEFAULT_SHOW_DURATION);
                mControllerShowing = true;
                break;
            case MSG_HIDDEN:
                if (mControllerTopAlphaOut != null) {
                    mLayoutButtom.startAnimation(mControllerTopAlphaOut);
                    mLayoutTop.startAnimation(mControllerTopAlphaOut);
                }
                mControllerShowing = false;
                mLayoutButtom.setVisibility(View.INVISIBLE);
                mLayoutTop.setVisibility(View.INVISIBLE);
                break;
            case MSG_UPDATE_PLAYER_POSITION:
                // The current position is clamped into 0..duration. The buffered part becomes a
                // time on the same scale: for example, duration 200000 at 50% gives a secondary
                // progress of 100000. The chain reposts every 1000 ms only while the view is
                // visible and the duration is not negative; otherwise it stops until the next
                // show.
                final int duration = mPlayerControl.getDuration();
                if (duration >= 0) {
                    int current = mPlayerControl.getCurrentPosition();
                    if (current < 0) {
                        current = 0;
                    }
                    if (current > duration) {
                        current = duration;
                    }
                    final String currentTime = getTime(current);
                    final String durationTime = getTime(duration);
                    mTvCurrentTime.setText(currentTime);
                    mTvDurationTime.setText(durationTime);
                    final int cacheTime = duration
                            * mPlayerControl.getBufferPercentage() / 100;
                    mVideoSeekBar.setMax(duration);
                    // These setProgress calls are programmatic, so onProgressChanged receives
                    // fromUser false and does not seek back.
                    mVideoSeekBar.setProgress(current);
                    mVideoSeekBar.setSecondaryProgress(cacheTime);

                    if (getVisibility() == View.VISIBLE) {
                        mHandlerUi.sendEmptyMessageDelayed(
                                MSG_UPDATE_PLAYER_POSITION,
                                INTERVAL_UPDATE_PLAYER_POSITION);
                    }
                }
                break;
            case 8:
                // 播放位置未变化且未暂停时显示加载图标
                if (mCurrentTime == mPlayerControl.getCurrentPosition()
                        && !mPauseShow) {
                    if (mCurrentTime != mDuration) {
                        mLoadingImg.setVisibility(View.VISIBLE);
                        mLoadingShow = true;
                    }

                } else {
                    mLoadingImg.setVisibility(View.GONE);
                    mLoadingShow = false;
                }
                // The 100 ms plus 1000 ms delays make one check cycle about 1.1 s; the 8 ↔ 9 loop
                // runs until the view is detached.
                mHandlerUi.sendEmptyMessageDelayed(9, 100);
                break;
            case 9:
                mCurrentTime = mPlayerControl.getCurrentPosition();
                mDuration = mPlayerControl.getDuration();
                mHandlerUi.sendEmptyMessageDelayed(8, 1000);
                break;

            default:
                break;
            }
            return false;
        }
    });
    /**
     * Click-path show/hide. Its message numbers 3 and 4 belong only to this handler's queue, so
     * removing them never touches mHandlerUi's MSG_UPDATE_PLAYER_POSITION, which is also 4.
     */
    Handler mHandlerClick = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CLICK_SHOW:
                // Acts only when the bars are hidden. It starts the one-second counter (4) and the
                // 100 ms poll (3), and removes any earlier copies first so only one of each runs.
                if (!mControllerShowing) {
                    if (!mHandlerUi.hasMessages(MSG_UPDATE_PLAYER_POSITION)) {
                        mHandlerUi.sendEmptyMessage(MSG_UPDATE_PLAYER_POSITION);
                    }
                    mLayoutButtom.setVisibility(View.VISIBLE);
                    mLayoutTop.setVisibility(View.VISIBLE);
                    mHandlerClick.removeMessages(4);
                    mHandlerClick.removeMessages(3);
                    mHandlerClick.sendEmptyMessage(4);
                    mHandlerClick.sendEmptyMessage(3);
                    mControllerShowing = true;
                }
                break;
            case MSG_CLICK_HIDDEN:
                mCurTime = 0;
                if (mControllerTopAlphaOut != null) {
                    mLayoutButtom.startAnimation(mControllerTopAlphaOut);
                    mLayoutTop.startAnimation(mControllerTopAlphaOut);
                }
                mControllerShowing = false;
                mHandlerClick.removeMessages(4);
                mHandlerClick.removeMessages(3);
                mLayoutButtom.setVisibility(View.INVISIBLE);
                mLayoutTop.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // Message 4 first fires right away, so mCurTime reads 1000, 2000 and on up to 6000
                // at about 5 s, when it passes 5000 and the hide is posted. This message still
                // reposts itself, but the hide handler removes it.
                if (mCurTime > DEFAULT_SHOW_DURATION) {
                    mHandlerClick.sendEmptyMessage(MSG_CLICK_HIDDEN);
                }
                mHandlerClick.sendEmptyMessageDelayed(3, 100);
                break;
            // Adds 1000 to mCurTime each second; MSG_CLICK_HIDDEN removes this message and message 3
            // to stop counting.
            case 4:
                mCurTime = mCurTime + 1000;
                mHandlerClick.sendEmptyMessageDelayed(4, 1000);
                break;
            default:
                break;
            }
            return false;
        }
    });
    /**
     * Copies GameCpp.mNetWorkSpeed into the speed label once a second until the view is detached.
     */
    Handler mNetWork = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                mNetworkSpeed.setText(GameCpp.mNetWorkSpeed);

                mNetWork.sendEmptyMessageDelayed(1, 1000);
                break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        // The first switch only refreshes the bars' timers. Taps on the three screen areas are
        // skipped here because the second switch toggles the bars for them. Other views use the
        // click path in touch mode or for the controller id, and the timed path otherwise.
        switch (v.getId()) {
        case R.id.ixrotro_baseapp_player_left_screen:
        case R.id.ixrotro_baseapp_player_center_screen:
        case R.id.ixrotro_baseapp_player_right_screen:
            break;
        default:
            if (v.getId() == R.id.ixrotro_baseapp_player_controller
                    || isTouchScreen) {
                NoAnimationClickControlShow();
                mCurTime = 0;
                break;
            }
            NoAnimationControlShow();
            break;
        }

        switch (v.getId()) {
        // A tap on any of the three screen areas switches to touch mode and toggles the bars
        // through the click path.
        case R.id.ixrotro_baseapp_player_left_screen:
            isTouchScreen = true;
            if (mControllerShowing) {
                hidden();
            } else {
                clickShow();
            }
            break;
        case R.id.ixrotro_baseapp_player_center_screen:
            isTouchScreen = true;
            if (mControllerShowing) {
                hidden();
            } else {
                clickShow();
            }
            break;
        case R.id.ixrotro_baseapp_player_right_screen:
            isTouchScreen = true;
            if (mControllerShowing) {
                hidden();
            } else {
                clickShow();
            }

            break;
        case R.id.ixrotro_baseapp_controller_back:
            mPlayerControl.goBack();
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_cycle_play:
            // Acts only when order play is active, so tapping the already selected mode does
            // nothing; the new loop type is saved to GameCpp.context.
            if (mCycle_Order_PlayStateInClick == 1) {
                mCyclePlay
                        .setBackgroundResource(R.drawable.ixrotro_video_select_cycle_play_selecter);
                mOrderPlay
                        .setBackgroundResource(R.drawable.ixrotro_video_no_order_play_selecter);
                GameCpp.context.setVideoLoopType(0);
                mCycle_Order_PlayStateInClick = 0;
            }
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_order_play:
            if (mCycle_Order_PlayStateInClick == 0) {
                mCyclePlay
                        .setBackgroundResource(R.drawable.ixrotro_video_no_cycle_play_selecter);
                mOrderPlay
                        .setBackgroundResource(R.drawable.ixrotro_video_select_order_play_selecter);
                GameCpp.context.setVideoLoopType(1);
                mCycle_Order_PlayStateInClick = 1;
            }
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_last_play:
            upVideoClicked();
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_Schedule_back:
            // Seeks relative to the mCurrentTime sample from the loading loop, for example 42000
            // becomes 37000, rather than asking the player for a fresh position.
            mPlayerControl.seekTo(mCurrentTime - SEEK_STEP);
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_start_or_pause:
            if (mPlayerControl != null) {
                // Toggles playback according to the player's current state and shows the opposite
                // icon.
                if (mPlayerControl.isPlaying()) {
                    mPlayerControl.pause();
                    mStartOrPause
                            .setBackgroundResource(R.drawable.ixrotro_video_start_pause_playing_no_selecter);
                } else {
                    mPlayerControl.start();
                    mStartOrPause
                            .setBackgroundResource(R.drawable.ixrotro_video_start_pause_playing_selecter);
                }
            }
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_Schedule_forward:
            mPlayerControl.seekTo(mCurrentTime + SEEK_STEP);
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_next_play:
            nextVideoClicked();
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_smooth:
            smoothPlay();
            break;
        case R.id.ixrotro_baseapp_playercontroller_button_layout_clear:
            clearPlay();
            break;
        case R.id.ixrotro_baseapp_player_controller:
            Toast.makeText(getContext(), "点击了edufound_baseapp_player_controller",
                    3).show();
            break;
        }
    }

    // 播放界面流畅模式
    public void smoothPlay() {
        // Acts only when the clear mode is active. It saves the position, clears the high-level
        // flag, reloads courseurl and seeks back to the saved position, so playback resumes where
        // it was. When courseurl is null only an error toast appears, although the mode and button
        // states have already switched.
        if (mSmooth_Clear_StateInClick == 1) {
            mSmooth.setBackgroundResource(R.drawable.ixrotro_video_select_smooth_selecter);
            mClear.setBackgroundResource(R.drawable.ixrotro_video_no_clear_play_selecter);
            mSmooth_Clear_StateInClick = 0;
            int num = mPlayerControl.getCurrentPosition();

            GameCpp.context.setHighLevelState(false);
            if (GameCpp.context.courseurl != null) {
                mPlayerControl.setVideoPath(GameCpp.context.courseurl);
                mPlayerControl.seekTo(num);
            } else {
                Toast.makeText(getContext(), "视频播放错误", Toast.LENGTH_LONG)
                        .show();
            }
            refreshState();
        }
    }

    // 播放界面高清模式
    public void clearPlay() {
        // Mirror of smoothPlay: it acts only from smooth mode, sets the high-level flag before
        // courseurl is read, then reloads and seeks back to the saved position.
        if (mSmooth_Clear_StateInClick == 0) {
            mSmooth.setBackgroundResource(R.drawable.ixrotro_video_no_smooth_selecter);
            mClear.setBackgroundResource(R.drawable.ixrotro_video_select_clear_play_selecter);
            mSmooth_Clear_StateInClick = 1;
            int num = mPlayerControl.getCurrentPosition();
            GameCpp.context.setHighLevelState(true);
            if (GameCpp.context.courseurl != null) {
                mPlayerControl.setVideoPath(GameCpp.context.courseurl);
                mPlayerControl.seekTo(num);
            } else {
                Toast.makeText(getContext(), "视频播放错误", Toast.LENGTH_LONG)
                        .show();
            }
            refreshState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending message so none of the three self-reposting loops keeps running, or
        // keeps this view referenced through its callbacks, after detachment.
        super.onDetachedFromWindow();
        mHandlerUi.removeCallbacksAndMessages(null);
        mHandlerClick.removeCallbacksAndMessages(null);
        mNetWork.removeCallbacksAndMessages(null);
    }

    /**
     * Fade-in followed by the click path, whose show step does nothing if the bars are already
     * visible.
     */
    public void clickShow() {
        if (mControllerTopAlphaIn != null) {
            mLayoutTop.startAnimation(mControllerTopAlphaIn);
            mLayoutButtom.startAnimation(mControllerTopAlphaIn);
        }
        mHandlerClick.sendEmptyMessage(MSG_CLICK_SHOW);
    }

    public void hidden() {
        mHandlerClick.sendEmptyMessage(MSG_CLICK_HIDDEN);
    }

    // 播放上一个视频
    public void upVideo() {
        // Sets both static flags to 1 and asks GameCpp.context to step back; a clip is loaded only
        // if the resulting courseurl is non-null and non-empty, otherwise the player is left as it
        // was.
        GameCpp.mNetWorkStatus = 1;
        PlayActivity.mBackState = 1;
        GameCpp.context.upVideo();
        if (GameCpp.context.courseurl != null
                && !"".equals(GameCpp.context.courseurl)) {
            Log.e("GameCpp.instance.courseurl", GameCpp.context.courseurl);
            mPlayerControl.setVideoUrl(Uri.parse(GameCpp.context.courseurl));
        }
    }

    /**
     * Same sequence as upVideo, but it calls upVideoClicked on GameCpp.context; it is used by the
     * last-play button.
     */
    public void upVideoClicked() {
        GameCpp.mNetWorkStatus = 1;
        PlayActivity.mBackState = 1;
        GameCpp.context.upVideoClicked();
        if (GameCpp.context.courseurl != null
                && !"".equals(GameCpp.context.courseurl)) {
            Log.e("GameCpp.instance.courseurl", GameCpp.context.courseurl);
            mPlayerControl.setVideoUrl(Uri.parse(GameCpp.context.courseurl));
        }
    }

    // 播放下一个视频
    public void nextVideo() {
        // Same flags as upVideo. It steps forward through GameCpp.context.nextVideo and loads the
        // new courseurl only when that is non-empty.
        PlayActivity.mBackState = 1;
        GameCpp.mNetWorkStatus = 1;
        GameCpp.context.nextVideo();
        if (GameCpp.context.courseurl != null
                && !"".equals(GameCpp.context.courseurl)) {
            Log.e("GameCpp.instance.courseurl", GameCpp.context.courseurl);
            mPlayerControl.setVideoUrl(Uri.parse(GameCpp.context.courseurl));
        }
    }

    /**
     * Button variant of nextVideo that calls nextVideoClicked on GameCpp.context.
     */
    public void nextVideoClicked() {
        PlayActivity.mBackState = 1;
        GameCpp.mNetWorkStatus = 1;
        GameCpp.context.nextVideoClicked();
        if (GameCpp.context.courseurl != null
                && !"".equals(GameCpp.context.courseurl)) {
            Log.e("GameCpp.instance.courseurl", GameCpp.context.courseurl);
            mPlayerControl.setVideoUrl(Uri.parse(GameCpp.context.courseurl));
        }
    }

    /**
     * Focus numbers 1–9 follow the button order cycle, order, last, back, start/pause, forward,
     * next, smooth, clear; any other number does nothing.
     */
    public void setViewFocus(int id) {
        switch (id) {
        case 1:
            mCyclePlay.requestFocus();
            break;
        case 2:
            mOrderPlay.requestFocus();
            break;
        case 3:
            mLastPlay.requestFocus();
            break;
        case 4:
            mScheduleBack.requestFocus();
            break;
        case 5:
            mStartOrPause.requestFocus();
            break;
        case 6:
            mScheduleForward.requestFocus();
            break;
        case 7:
            mNextPlay.requestFocus();
            break;
        case 8:
            mSmooth.requestFocus();
            break;
        case 9:
            mClear.requestFocus();
            break;
        default:
            break;
        }

    }

    public int getFocusNum() {
        return FOCUS_NUM;
    }

    public void setFocusNum(int num) {
        FOCUS_NUM = num;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only drags by the user seek; every drag also restarts the click-path countdown so the
        // bars stay up.
        if (fromUser) {
            mCurTime = 0;
            seekBar.setProgress(progress);
            mPlayerControl.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mCurTime = 0;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mCurTime = 0;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true at the end consumes ACTION_DOWN, which the view needs in order to receive
        // the following MOVE and UP events of the gesture.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isMove = false;
            startX = event.getX();
            startY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            endX = event.getX();
            endY = event.getY();
            float moveY = startY - endY;
            float moveX = startX - endX;

            // 左滑动
            if (v.getId() == R.id.ixrotro_baseapp_player_left_screen) {
                if (moveY < 0) {
                    moveY = 0;
                }
                if (moveY > 255) {
                    moveY = 255;
                }
                // 防止手抖抖动增加参数值控制
                if (moveY > 30 || moveY < 30) {
                    // 防止垂直滑间隙滑溜抖动增加参数值控制
                    if (moveX < 1000 || moveX > 1000) {
                        mPlayerControl.setBrightness(moveY);
                    }
                }
                isMove = true;
            }

            // 右滑动
            if (v.getId() == R.id.ixrotro_baseapp_player_right_screen) {
                // A vertical drag on the right area changes the volume by one step for each move
                // event beyond 30 px, so a long drag steps repeatedly. An upward drag raises the
                // volume, and a downward drag past -30 lowers it.
                if (moveY > 30) {
                    // 防止垂直滑间隙滑溜抖动增加参数值控制
                    if (moveX < 1000 || moveX > 1000) {
                        mAudioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI);
                    }
                } else if (moveY < -30) {
                    // 防止垂直滑间隙滑溜抖动增加参数值控制
                    if (moveX < 1000 || moveX > 1000) {
                        mAudioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI);
                    }
                }
                isMove = true;
            }

            // 中间滑动
            if (v.getId() == R.id.ixrotro_baseapp_player_center_screen) {
                // 防止手抖抖动增加参数值控制
                if (moveX > 20) {
                    // 防止垂直滑间隙滑溜抖动增加参数值控制
                    if (moveY < 1000 || moveY > 1000) {
                        setSeek(moveX - 20);
                    }
                } else if (moveX < -20) {
                    // 防止垂直滑间隙滑溜抖动增加参数值控制
                    if (moveY < 1000 || moveY > 1000) {
                        setSeek(moveX + 20);
                    }
                }
                isMove = true;
            }

            break;
        case MotionEvent.ACTION_UP:

            // Every release except on the controller id hides the seek preview and restarts the
            // click-path countdown.
            if (v.getId() != R.id.ixrotro_baseapp_player_controller) {
                mSeekNum.setVisibility(View.INVISIBLE);
                mCurTime = 0;
            }

            switch (v.getId()) {
            case R.id.ixrotro_baseapp_player_left_screen:
                // A release with no movement counts as a tap and toggles the bars; after a drag
                // the flag is just cleared.
                if (!isMove) {
                    if (mControllerShowing) {
                        hidden();
                    } else {
                        clickShow();
                    }
                } else {
                    isMove = false;
                }
                break;
            case R.id.ixrotro_baseapp_player_center_screen:
                if (isMove) {
                    endX = event.getX();

                    // 中间滑动
                    float num = startX - endX;
                    if (num < 0) {
                        mPlayerControl.seekTo(mCurrentTime
                                + (int) Math.abs(moveLength));
                    } else if (num > 0) {
                        mPlayerControl.seekTo(mCurrentTime - (int) moveLength);
                    }
                    isMove = false;
                } else {
                    if (mControllerShowing) {
                        hidden();
                    } else {
                        clickShow();
                    }
                }
                mSeekNum.setVisibility(View.INVISIBLE);
                break;
            case R.id.ixrotro_baseapp_player_right_screen:
                if (isMove) {
                    isMove = false;
                }
                break;
            }
            break;
        }
        return true;
    }

    /**
     * Each pixel past the dead zone counts as one second. The label sign is inverted relative to
     * move, because a positive move means a leftward drag and therefore a seek back.
     */
    public void setSeek(float move) {
        moveLength = move * 1000;
        String movelength = lengthToTime((int) moveLength);
        Log.e("movelength", movelength);
        mSeekNum.setVisibility(View.VISIBLE);
        if (move > 0) {
            mSeekNum.setText("-" + movelength);
        } else if (move < 0) {
            mSeekNum.setText("+" + movelength);
        }
    }

    private float moveLength;

    /**
     * Formats a millisecond span as mm:ss with its sign dropped. Minutes wrap at 60, so 3725000 ms
     * becomes 62 minutes and 5 seconds and shows "02:05".
     */
    private String lengthToTime(long length) {
        length = Math.abs(length);
        long time = length / 1000;

        long minute = time / 60;
        long second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Formats milliseconds as mm:ss with hours folded into the minutes, so 3725000 ms gives hour
     * 1, minute 2 and second 5, shown as "62:05".
     */
    public static String getTime(int mss) {
        int hour = mss / (60 * 60 * 1000);
        int minute = (mss - hour * 60 * 60 * 1000) / (60 * 1000);
        int totalMinute = minute + hour * 60;
        int second = (mss - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        return String.format("%02d:%02d", totalMinute, second);
    }
}
