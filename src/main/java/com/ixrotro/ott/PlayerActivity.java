/*
 * Plays one video from the "player_url" intent extra on an IjkVideoView and runs a remote-control
 * player screen. Once the player is prepared, one Handler runs three loops that post themselves
 * again: one refreshes the time and seek bar, one shows a spinner when playback stalls, and one
 * draws the buffered range. The same Handler hides the controller 5 s after it is shown. Left and
 * right keys move only the seek bar while held, and the real seek happens on key up; center or
 * enter toggles pause. Playback ends on completion, error or back, and pending messages are
 * removed before the activity goes.
 */
package com.ixrotro.ott;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrotro.ott.ijkplayer.media.IjkVideoView;
import com.ixrotro.ott.util.IxroTroUtil;
import com.ixrotro.ott.view.CustomToast;
import com.ixrotro.ott.view.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerActivity extends BaseActivity {

    LinearLayout mController;
    IjkVideoView mVideoView;
    SeekBar mSeekBar;
    TextView mCurrent, mDuration;
    ImageView mPlayerStatus, mPlayerLoading;

    AnimationDrawable mLoadingAnim;

    /**
     * Message codes for videoHandler; removeHandler clears each of these six.
     */
    final int PLAYER_START = 0x0f6511;//启动控制条
    final int PLAYER_SHOW_CONTROLLER = 0x0f6522;//显示进度条
    final int PLAYER_HIDE_CONTROLLER = 0x0f6523;//隐藏进度条
    final int PLAYER_SET_TIME = 0x0f6524;//设置时间
    final int PLAYER_LOADING = 0x0f6525;//加载
    final int PLAYER_SET_BUFFER = 0x0f6526;//缓冲

    /**
     * Milliseconds moved per left/right key event, in the seek bar's units, since the bar's max is
     * set to the duration.
     */
    int PLAYER_SEEK_TIME = 2 * 1000;//快进时间2s

    /**
     * Written only by the PLAYER_SET_TIME loop; the PLAYER_LOADING check compares it with the live
     * position to detect a stall.
     */
    int cur_progress = 0;//当前播放进度位置（实时）
    int seek_count = 1;//快进次数
    boolean isPrepared = false;//检测视频是否准备完毕
    boolean userKeyPause = false;//用户是否按了暂停的按钮

    int cur_time = 0;//当前播放时间，黑屏判断使用
    /**
     * Buffered-range scale, one percent of the duration, set in onPrepared.
     */
    int sec_progress_bar = 0;//当前缓冲进度

    /**
     * The Handler is bound to the looper of the thread that constructs the activity.
     * PLAYER_SET_TIME, PLAYER_LOADING and PLAYER_SET_BUFFER post themselves again, so they keep
     * running until removeHandler.
     */
    Handler videoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PLAYER_START://启动控制条
                    mSeekBar.setMax(mVideoView.getDuration());//设置progressBar的长度
                    mDuration.setText(IxroTroUtil.getTime(mVideoView.getDuration()));//设置视频总时长
                    break;
                case PLAYER_SHOW_CONTROLLER://显示进度条
                    // Dropping the pending hide first restarts the 5 s countdown on every show, so
                    // each key press keeps the controller up.
                    videoHandler.removeMessages(PLAYER_HIDE_CONTROLLER);
                    mController.setVisibility(View.VISIBLE);//显示进度
                    videoHandler.sendEmptyMessageDelayed(PLAYER_HIDE_CONTROLLER, 5 * 1000);//5秒后进行隐藏
                    break;
                case PLAYER_HIDE_CONTROLLER://隐藏进度条
                    videoHandler.removeMessages(PLAYER_SHOW_CONTROLLER);
                    mController.setVisibility(View.INVISIBLE);//隐藏进度
                    break;
                case PLAYER_SET_TIME://设置播放时间
                    mCurrent.setText(IxroTroUtil.getTime(mVideoView.getCurrentPosition()));//设置当前播放时间
                    mSeekBar.setProgress(mVideoView.getCurrentPosition());//设置进度条进度
                    cur_progress = mSeekBar.getProgress();//保存当前的进度
                    videoHandler.sendEmptyMessageDelayed(PLAYER_SET_TIME, 500);//0.5秒后重新发送
                    break;
                case PLAYER_LOADING://控制加载动画
                    cur_time = mVideoView.getCurrentPosition();
                    // The spinner shows if the position has not moved since the last 500 ms
                    // refresh and the user did not pause. For example, 12000 at both reads shows
                    // it, while 12000 then 12500 hides it.
                    if (cur_progress == cur_time && !userKeyPause) {//当前时间与播放时间一致且非用户主动暂停
                        mPlayerLoading.setVisibility(View.VISIBLE);
                        mLoadingAnim.start();
                    } else {
                        mPlayerLoading.setVisibility(View.GONE);
                        mLoadingAnim.stop();
                    }
                    videoHandler.sendEmptyMessageDelayed(PLAYER_LOADING, 800);//0.8秒后再次进入该方法检测
                    break;
                case PLAYER_SET_BUFFER://缓冲处理
                    // One percent of the duration times the buffer percentage gives the buffered
                    // point. For example, a 600000 duration gives 6000, and at 40 percent that is
                    // 240000. Integer division in onPrepared drops the remainder.
                    mSeekBar.setSecondaryProgress(sec_progress_bar * mVideoView.getBufferPercentage());
                    videoHandler.sendEmptyMessageDelayed(PLAYER_SET_BUFFER, 200);//0.2秒后再次进入该方法
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which is empty in
            // Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        initView();
        setListener();
        // Start is requested as soon as the URI is set, before preparation finishes.
        setVideoUrl(getIntent().getStringExtra("player_url"));
    }

    void initView() {
        mVideoView = (IjkVideoView) findViewById(R.id.player_videoview);
        mController = (LinearLayout) findViewById(R.id.player_controller);
        mSeekBar = (SeekBar) findViewById(R.id.player_seekbar);
        mCurrent = (TextView) findViewById(R.id.player_current);
        mDuration = (TextView) findViewById(R.id.player_duration);
        mPlayerStatus = (ImageView) findViewById(R.id.player_video_status);
        mPlayerLoading = (ImageView) findViewById(R.id.player_video_loading);
        // The loading view's background must be an AnimationDrawable or this cast fails; starting
        // it here shows the spinner while the stream prepares.
        mLoadingAnim = (AnimationDrawable) mPlayerLoading.getBackground();
        mLoadingAnim.start();
    }

    void setListener() {
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                finish();
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Logger.e("onError:what=" + what + "&extra:" + extra);
                // Shows the what/extra codes for 3000 ms, then closes the player.
                CustomToast.showToast(PlayerActivity.this, "播放器出现异常：what" + what + "--extra:" + extra, 3000);
                finish();
                return false;
            }
        });
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                mPlayerLoading.setVisibility(View.GONE);
                mLoadingAnim.stop();
                // sendEmptyMessage queues these, so each case runs after it is taken from the
                // queue and not inside this call. START sizes the bar, and the rest begin the
                // controller timer and the time, stall and buffer loops.
                videoHandler.sendEmptyMessage(PLAYER_START);
                videoHandler.sendEmptyMessage(PLAYER_SHOW_CONTROLLER);
                videoHandler.sendEmptyMessage(PLAYER_SET_TIME);
                videoHandler.sendEmptyMessage(PLAYER_LOADING);
                // Until this is set, onKeyDown ignores every key except back and escape.
                isPrepared = true;
                sec_progress_bar = mVideoView.getDuration() / 100;
                videoHandler.sendEmptyMessage(PLAYER_SET_BUFFER);
            }
        });
    }

    void setVideoUrl(String player_url) {
        Logger.e("url:" + player_url);
        mVideoView.setVideoURI(Uri.parse(player_url));
        mVideoView.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works even before the video is prepared.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Starts true, so before preparation every key is reported as handled and none reaches the
        // superclass.
        boolean flag = true;
        if (isPrepared) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Stopping the 500 ms refresh keeps it from overwriting the bar while the user
                    // steps; onKeyUp restarts it.
                    videoHandler.removeMessages(PLAYER_SET_TIME);
                    // Steps back from the bar's current value, so repeated key events while held
                    // keep going back 2 s. SeekBar clamps the result to 0..max.
                    mSeekBar.setProgress(mSeekBar.getProgress() - PLAYER_SEEK_TIME);
                    mCurrent.setText(IxroTroUtil.getTime(mSeekBar.getProgress()));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    videoHandler.removeMessages(PLAYER_SET_TIME);
                    // Steps forward the same way: 63000 becomes 65000, and SeekBar caps the value
                    // at the duration.
                    mSeekBar.setProgress(mSeekBar.getProgress() + PLAYER_SEEK_TIME);
                    mCurrent.setText(IxroTroUtil.getTime(mSeekBar.getProgress()));
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER://中间按钮
                case KeyEvent.KEYCODE_ENTER://回车按钮
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mPlayerStatus.setVisibility(View.VISIBLE);
                        // Tells the stall check to keep the spinner hidden during a deliberate
                        // pause.
                        userKeyPause = true;
                    } else {
                        mVideoView.start();
                        mPlayerStatus.setVisibility(View.GONE);
                        userKeyPause = false;
                    }
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK://返回键
                    // Clears the loops and nulls the handler before finishing; returning here
                    // skips posting to the handler below.
                    removeHandler();
                    mVideoView.stopPlayback();
                    PlayerActivity.this.finish();
                    return flag;
            }
            // Any other key, once prepared, shows the controller and restarts its hide timer.
            videoHandler.sendEmptyMessage(PLAYER_SHOW_CONTROLLER);
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back and escape reach the superclass even before preparation.
        if (isPrepared || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The seek happens only on release, to the value the held key left on the bar,
                    // and then the time loop resumes from there.
                    mVideoView.seekTo(mSeekBar.getProgress());
                    videoHandler.sendEmptyMessage(PLAYER_SET_TIME);
                    seek_count = 1;
                    videoHandler.sendEmptyMessage(PLAYER_SHOW_CONTROLLER);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mVideoView.seekTo(mSeekBar.getProgress());
                    videoHandler.sendEmptyMessage(PLAYER_SET_TIME);
                    seek_count = 1;
                    videoHandler.sendEmptyMessage(PLAYER_SHOW_CONTROLLER);
                    break;
            }
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Completion, an error or back before the video is prepared finish without clearing them.
        if (videoHandler != null) {
            // videoHandler is already null only after the back path in onKeyDown, which has done
            // this cleanup.
            removeHandler();
            mVideoView.stopPlayback();
        }
    }

    /**
     * Removes every message type the handler posts, which stops the three loops, then drops the
     * handler.
     */
    void removeHandler() {
        videoHandler.removeMessages(PLAYER_START);
        videoHandler.removeMessages(PLAYER_SET_TIME);

        videoHandler.removeMessages(PLAYER_SHOW_CONTROLLER);
        videoHandler.removeMessages(PLAYER_HIDE_CONTROLLER);

        videoHandler.removeMessages(PLAYER_LOADING);

        videoHandler.removeMessages(PLAYER_SET_BUFFER);

        videoHandler = null;
    }
}
