/*
 * Drives a full-screen video player worked by remote-control keys. It parses a JSON list of videos
 * from an intent, decrypts the chosen entry's URL and hands it to the view. It also runs a small
 * on-screen controller with a title, time text, seek bar and status icons. Most UI work goes
 * through mVideoHandler: its SET_INFO message repeats every second to copy position and duration
 * into the seek bar, while SHOW_CONTROLLER and HIDE_CONTROLLER time the controller's visibility.
 * Left and right move only the seek bar while held and seek the player on release, and centre or
 * enter toggles pause. At the end of playback the play type decides between closing, looping or
 * advancing through the list, and a lost connection or error -10000 shows a retry dialog that
 * resumes from a saved position.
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

public class VideoPersenter implements VideoIPersenter{

    private VideoAView mView = null;
    private VideoModel mModel = null;
    /**
     * Multiplier on SEEK_PROGRESS for each left or right key event; it grows while a key is held
     * and LRSeekUp resets it to 1.
     */
    private int SEEK_COUNT = 1;//快进快退的次数
    /**
     * Serves both as the base seek-bar step per key event and as the SET_INFO refresh delay in
     * milliseconds.
     */
    final int SEEK_PROGRESS = 1000;
    /**
     * Milliseconds the controller stays visible after its last show request.
     */
    final int HIDE_CONTROLLER_TIME = 5000;
    /**
     * Message codes for mVideoHandler; removeHandler clears only the first three.
     */
    final int SET_INFO = 0x7891;
    final int SHOW_CONTROLLER = 0x7892;
    final int HIDE_CONTROLLER = 0x7893;
    /**
     * Icon states for checkStatus, kept in mStatusCode; STATUS_PLAY is applied when playback
     * pauses and STATUS_PAUSE when it resumes.
     */
    final int STATUS_PLAY = 0x8891;
    final int STATUS_PAUSE = 0x8892;
    final int STATUS_FORWARD = 0x8893;
    final int STATUS_REWIND = 0x8894;
    final int SHOW_STATUS_IMAGE = 0x8895;
    final int HIDE_STATUS_IMAGE = 0x8896;
    final int PLAY_NEXT = 0x8897;
    final int DISCONNECT_NETWORK = 0x8898;
    /**
     * Values of the play_type intent extra; a missing extra gives 0, single play.
     */
    final int TYPE_SEPARATELY_PLAY = 0;   //单个播放
    final int TYPE_SINGLECYCLE_PLAY = 1;   //单个循环
    final int TYPE_LIST_PLAY = 2;   //列表播放
    private Gson mGson;
    private FrameLayout mFrameController;
    private LinearLayout mPlayerController;
    private TextView mVideoName;
    private ImageView mLittleIcon;
    private TextView mCurrent;
    private SeekBar mSeekbar;
    private ImageView mPlayerStatus;
    private ImageView mPlayerLoading;
    /**
     * Starts at 0, which matches no status code, so the first play or pause call to checkStatus
     * always sets its icons.
     */
    private int mStatusCode;
    AnimationDrawable mLoadingAnim;
    /**
     * Entries parsed from the play_jsons extra; mPlayIndex selects the one playing and PLAY_NEXT
     * walks forward through them.
     */
    private VideoJsonBean[] mVideoBean;
    /**
     * Assigned the decrypted URL only when the play type is single cycle.
     */
    String SINGLECYCLE_URL = "";
    int mPlayIndex;
    /**
     * Start position taken from the entry's videoplaytime; loadVideo seeks to it only when it is
     * above 0.
     */
    int mPlayStartTime;
    int mPlayType;
    String mPlayingId;
    String mPlayNeedPost;
    String mPlayerModuleType;
    /**
     * Position sent by NotificationWebPlayerTime; SET_INFO and LRSeekUp keep it current and
     * playerCompletion resets it to 0.
     */
    int mPlayerBackTime;
    /**
     * Set by onPrepared; until then onKeyDown and onKeyUp block key handling.
     */
    boolean isPrepared = false;
    Bitmap mStatusPlayBitmap;
    Bitmap mLittleIconPlayBitmap;
    Bitmap mLittleIconPauseBitmap;
    /**
     * Follows the onConnNetWork and onDisConnNetWork callbacks; the retry button refuses to reload
     * while it is false.
     */
    private boolean isNetWork = true;
    /**
     * Built on the first disconnect and reused for later ones.
     */
    Dialog mErrorViewDialog;
    ErrorView mErrorView;
    /**
     * Seek-bar progress captured at disconnect or at error -10000; the retry button resumes from here.
     */
    int mNetWorkErrorTime;

    /**
     * Inflates the controller with no parent, so the view attaches it through getPlayerController,
     * and decodes the three icon bitmaps that destroy later recycles.
     */
    public VideoPersenter(VideoAView view){
        this.mView = view;
        mModel = new VideoModel();
        mGson = new Gson();
        mFrameController = (FrameLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.player_controller, null);
        mPlayerController = (LinearLayout) mFrameController.findViewById(R.id.player_controller_layout);
        mVideoName = (TextView) mFrameController.findViewById(R.id.player_name);
        mLittleIcon = (ImageView) mFrameController.findViewById(R.id.player_little_icon);
        mCurrent = (TextView) mFrameController.findViewById(R.id.player_current);
        mSeekbar = (SeekBar) mFrameController.findViewById(R.id.player_seekbar);
        mSeekbar.setThumb(DrawableUtil.getNewDrawable(mView.getActivity(), R.drawable.seekbar_thumb, 36, 60));
        mPlayerStatus = (ImageView) mFrameController.findViewById(R.id.player_status);
        mPlayerLoading = (ImageView) mFrameController.findViewById(R.id.player_loading);
        mLoadingAnim = (AnimationDrawable) mPlayerLoading.getBackground();
        // The loading animation runs from construction until onPrepared stops it.
        mLoadingAnim.start();
        // With focus off, the seek bar never handles D-pad keys itself; its progress changes only
        // through LRSeekDown and SET_INFO.
        mSeekbar.setFocusable(false);
        mStatusPlayBitmap = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(),R.drawable.ixrotro_player_play);
        mLittleIconPlayBitmap = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.player_little_icon_play);
        mLittleIconPauseBitmap = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.player_little_icon_pause);
    }

    @Override
    public void loadData() {
        // The raw result string goes to the view unparsed; a failure is only logged and the view
        // gets no call.
        mModel.LoadData(new BaseModel.LoadDataBack() {
            @Override
            public void success(String result) {
                Logger.e("datajson:"+result);
                mView.showData(result);
            }

            @Override
            public void failure() {
                Logger.e("failure");
            }
        });
    }

    @Override
    public void onDisConnNetWork() {
        mView.stop();
        // Clearing this makes the retry button refuse to reload until onConnNetWork sets it again.
        isNetWork=false;
        mNetWorkErrorTime = mSeekbar.getProgress();
        mVideoHandler.sendEmptyMessage(DISCONNECT_NETWORK);
    }

    @Override
    public void onConnNetWork() {
        isNetWork=true;
    }

    @Override
    public void loadVideo(Intent intent) {
        // Any exception here, such as an index outside the parsed array or a non-numeric
        // videoplaytime, is only printed, leaving the player open with no video.
        try {
            String playjsons = intent.getStringExtra("play_jsons");
            mPlayIndex = intent.getIntExtra("play_index", 0);
            mPlayType = intent.getIntExtra("play_type", 0);
            mPlayerModuleType = intent.getStringExtra("play_moduletype");
            mVideoBean = mGson.fromJson(playjsons, VideoJsonBean[].class);
            mPlayingId=mVideoBean[mPlayIndex].videoid;
            mPlayNeedPost =mVideoBean[mPlayIndex].videoneedpost;
            mPlayStartTime = Integer.valueOf(mVideoBean[mPlayIndex].videoplaytime);
            // An empty encrypted URL shows a toast and closes the player.
            if ((mVideoBean[mPlayIndex].videourl==null)||(mVideoBean[mPlayIndex].videourl.equals(""))||(mVideoBean[mPlayIndex].videourl.length()==0)){
                ToastUtil.showToast("URL是空的");
                mView.activityFinish();
                return;
            }
            Logger.e("mVideoBean[mPlayIndex].videourl：" + mVideoBean[mPlayIndex].videourl);
            // The URL in the entry is encrypted and goes through AesUtil.Decrypt before use.
            String url = AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl);
            if (mPlayType == TYPE_SINGLECYCLE_PLAY) {
                SINGLECYCLE_URL = url;
            }
            // A decrypted value without http shows a toast and returns without closing, so the
            // player stays open with nothing loaded.
            if (url == null || !url.contains("http")) {
                ToastUtil.showToast("视频格式出现问题");
                return;
            }
            Uri uri = Uri.parse(url);
            mView.setVideoUri(uri);
            mVideoName.setText(mVideoBean[mPlayIndex].videoname);
            // Starts the SET_INFO refresh loop, which then reposts itself every second.
            mVideoHandler.sendEmptyMessage(SET_INFO);
            if (mPlayStartTime > 0) {
                mView.seek(mPlayStartTime);
            }
            mView.start();
            // Hides the controller after 5000 ms unless a SHOW_CONTROLLER reschedules it.
            mVideoHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no play view there is nothing to control, so every key is consumed.
        if(mView.getPlayView()==null){
            return true;
        }
        // Until the player is prepared and both the duration and the seek-bar max are known, every
        // key is consumed, so no seek runs over a zero range.
        if ((!isPrepared)||(mView.getDuration() == 0)||(mSeekbar.getMax() == 0)) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                onPause();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // holding the key speeds up seeking
                if (event.getRepeatCount() % 20 == 0) {
                    // SEEK_COUNT starts at 1 and the first press has repeat count 0, so it becomes
                    // 2 and each event steps 2000; repeat 20 raises it to 3 and repeat 40 to 4.
                    SEEK_COUNT++;
                }
                // Direction 1 rewinds and 2 forwards; only the seek bar moves now, and the player
                // seeks when the key is released.
                LRSeekDown(1);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getRepeatCount() % 20 == 0) {
                    SEEK_COUNT++;
                }
                LRSeekDown(2);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Auto-repeats of the centre key are consumed, so holding it toggles only once.
                if (event.getRepeatCount() > 0) {
                    return true;
                }
                if (mView.isPlaying()) {
                    mView.pause();
                    // Pausing applies the play icons and shows the big status image.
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
            // Escape and back are consumed here and handled on release in onKeyUp.
            case KeyEvent.KEYCODE_ESCAPE:
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_BUTTON_START:
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                break;
        }
        // Keys not consumed above return false, so the caller can pass them on to default
        // handling.
        return false;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(mView.getPlayView()==null){
            return true;
        }
        // Before the player is ready, releasing any key closes the player and drops the handler.
        if ((!isPrepared)||(mView.getDuration() == 0)||(mSeekbar.getMax() == 0)) {
            mView.activityFinish();
            removeHandler(true);
            return true;
        }
        switch (keyCode) {
            // Releasing left or right commits the seek-bar position to the player.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                LRSeekUp();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                LRSeekUp();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
            // Back and escape drop the handler and close the player.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                removeHandler(true);
                mView.activityFinish();
                return true;
        }
        return false;
    }

    @Override
    public void removeHandler(boolean isDestroy) {
        // Only the refresh and controller messages are removed; status-image, PLAY_NEXT and
        // DISCONNECT_NETWORK messages and posted runnables stay queued.
        if(mVideoHandler!=null){
            this.mVideoHandler.removeMessages(SET_INFO);
            this.mVideoHandler.removeMessages(SHOW_CONTROLLER);
            this.mVideoHandler.removeMessages(HIDE_CONTROLLER);
            // With isDestroy the handler reference is dropped, and the null check above then turns
            // later calls into no-ops.
            if(isDestroy) {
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
        // Setting this unlocks key handling in onKeyDown and onKeyUp.
        isPrepared=true;
        mPlayerLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            // The loading animation shows while the player buffers and hides when buffering ends;
            // other info codes are ignored.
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

    /**
     * An error with what == -10000 queues the disconnect message and keeps the handler, whose
     * DISCONNECT_NETWORK case still posts on it. Any other error closes the player after 2000. Returning true reports the error as handled.
     */
    @Override
    public boolean onError(int what, int extra) {
        if(what==-10000){
            mNetWorkErrorTime = mSeekbar.getProgress();
            mVideoHandler.sendEmptyMessage(DISCONNECT_NETWORK);
            removeHandler(false);
            ToastUtil.showToast("网络出现异常");
        }else{
            mView.stop();
            ToastUtil.showToast("视频异常--what:"+what+"--extra:"+extra);
            mVideoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.activityFinish();
                    removeHandler(true);
                }
            },2000);
        }
        return true;
    }

    /**
     * The position is broadcast first, while mPlayingId and mPlayerBackTime still hold the current
     * entry, and only on the first destroy of the several one exit makes.
     */
    @Override
    public void destroy() {
        removeHandler(true);
        // One null/recycled check guards all three bitmaps, since they are decoded and cleared
        // together. A second destroy skips recycling and the broadcast.
        if ((mStatusPlayBitmap != null) && (!mStatusPlayBitmap.isRecycled())) {
            NotificationWebPlayerTime();
            mStatusPlayBitmap.recycle();
            mLittleIconPauseBitmap.recycle();
            mLittleIconPlayBitmap.recycle();
            mStatusPlayBitmap = null;
            mLittleIconPauseBitmap = null;
            mLittleIconPlayBitmap = null;
        }
        // Only asks the runtime to collect garbage once the bitmaps are released; it gives no
        // guarantee.
        System.gc();
    }

    @Override
    public void onPause() {
        // Also reached from the home key: drops the handler and closes the player.
        removeHandler(true);
        mView.activityFinish();
    }

    /**快进和快退的实现**/
    void LRSeekDown(int direction) {
        // Stopping the refresh loop keeps SET_INFO from overwriting the seek bar with the player's
        // position while the key is held; LRSeekUp restarts it.
        mVideoHandler.removeMessages(SET_INFO);
        mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
        if (direction == 1) {
            checkStatus(STATUS_REWIND);
            // Example: progress 60000 with SEEK_COUNT 2 becomes 58000; the seek bar clamps results
            // below 0 to 0.
            mSeekbar.setProgress(mSeekbar.getProgress() - (SEEK_COUNT * SEEK_PROGRESS) );
        } else if (direction == 2) {
            checkStatus(STATUS_FORWARD);
            if (mSeekbar.getProgress() > mSeekbar.getMax()) {
                playerCompletion();
            } else {
                // Forward adds the same step, and the seek bar clamps the result at its max.
                mSeekbar.setProgress(mSeekbar.getProgress() + (SEEK_COUNT * SEEK_PROGRESS) );
            }
        }
        // During a seek the time text follows the seek bar, not the player.
        mCurrent.setText(IxroTroUtil.getTime(mSeekbar.getProgress()) + "/" + IxroTroUtil.getTime(mSeekbar.getMax()));
    }

    /**
     * Commits a held-key seek: the player pauses, moves to the seek-bar position and restarts, and
     * the refresh loop resumes.
     */
    void LRSeekUp() {
        mView.pause();
        // The released position becomes the position that is reported.
        mPlayerBackTime = mSeekbar.getProgress();
        // A release within the last 2000 counts as the end; with max 120000, progress 118500
        // exceeds 118000 and calls playerCompletion without seeking.
        if (mSeekbar.getProgress() > mSeekbar.getMax() - 2000) {
            SEEK_COUNT = 1;
            playerCompletion();
            return;
        } else if (mSeekbar.getProgress() <= 0) {
            mView.seek(0);
        } else {
            mView.seek(mSeekbar.getProgress());
        }
        SEEK_COUNT = 1;
        mPlayerStatus.setVisibility(View.INVISIBLE);
        // The first refresh comes 1000 ms after the seek, and then one every SEEK_PROGRESS.
        mVideoHandler.sendEmptyMessageDelayed(SET_INFO, 1000);
        mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
        // Sets the small icon straight to the playing-state image, the same one STATUS_PAUSE
        // applies.
        mLittleIcon.setImageBitmap(mLittleIconPauseBitmap);
        mView.start();
    }

    void checkStatus(final int status) {
        // The change is posted to the icon's UI queue, so it runs later rather than inside the
        // caller, and mStatusCode skips repeats of the same state.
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
                    // Forward and rewind only record the state without changing any image, so the
                    // next play or pause call applies its icons again.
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
     * Built with no explicit Looper, so it binds to the looper of the thread that constructs the
     * presenter, and the view changes below run there.
     */
    Handler mVideoHandler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // With no play view every message is dropped, which also ends the SET_INFO loop
            // because it doesn't repost.
            if(mView.getPlayView()==null){
                return true;
            }
            switch (msg.what) {
                case SET_INFO:
                    // Each tick copies the position into mPlayerBackTime and the seek bar and the
                    // duration into the seek-bar max, then reposts itself after SEEK_PROGRESS ms.
                    mPlayerBackTime = mView.getCurrent();
                    mSeekbar.setProgress(mView.getCurrent());
                    mSeekbar.setMax(mView.getDuration());
                    mCurrent.setText(IxroTroUtil.getTime(mView.getCurrent()) + "/"
                            + IxroTroUtil.getTime(mView.getDuration()));
                    mVideoHandler.sendEmptyMessageDelayed(SET_INFO, SEEK_PROGRESS);
                    break;
                case SHOW_CONTROLLER:
                    // Removing the pending hide first means the controller hides 5000 ms after the
                    // last show, not the first.
                    mVideoHandler.removeMessages(HIDE_CONTROLLER);
                    mPlayerController.setVisibility(View.VISIBLE);
                    mVideoHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
                    break;
                case HIDE_CONTROLLER:
                    mPlayerController.setVisibility(View.INVISIBLE);
                    break;
                case SHOW_STATUS_IMAGE:
                    mPlayerStatus.setVisibility(View.VISIBLE);
                    break;
                case HIDE_STATUS_IMAGE:
                    mPlayerStatus.setVisibility(View.INVISIBLE);
                    break;
                case DISCONNECT_NETWORK:
                    mVideoHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDisConnNeWorkWindow();
                        }
                    });
                    break;
                case PLAY_NEXT:
                    // Stops the refresh loop before switching entries; the SET_INFO below restarts
                    // it.
                    removeHandler(false);
                    mPlayIndex+=1;
                    // Past the last entry the player closes; with three entries, index 2 becomes
                    // 3, which exceeds 2.
                    if (mPlayIndex>(mVideoBean.length-1)){
                        mView.activityFinish();
                    }else {
                        try {
                            ToastUtil.showToast("即将为您播放下一个:"+mVideoBean[mPlayIndex].videoname);
                            mVideoName.setText(mVideoBean[mPlayIndex].videoname);
                            mPlayingId=mVideoBean[mPlayIndex].videoid;
                            mPlayNeedPost =mVideoBean[mPlayIndex].videoneedpost;
                            // A non-numeric start time throws into the catch, which closes the
                            // player.
                            mPlayStartTime = Integer.valueOf(mVideoBean[mPlayIndex].videoplaytime);
                            // An entry whose decrypted URL parses to an empty string closes the
                            // player.
                            if ((Uri.parse(AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl))==null)||(Uri.parse(AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl)).toString().equals(""))){
                                mView.activityFinish();
                                break;
                            }
                            mVideoHandler.sendEmptyMessage(SET_INFO);
                            mView.setVideoUri(Uri.parse(AesUtil.Decrypt(mVideoBean[mPlayIndex].videourl)));
                            mVideoHandler.sendEmptyMessage(SHOW_CONTROLLER);
                            mVideoHandler.sendEmptyMessage(SHOW_STATUS_IMAGE);
                            // The status image shows for 500 ms as the next entry starts.
                            mVideoHandler.sendEmptyMessageDelayed(HIDE_STATUS_IMAGE, 500);
                            mView.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mView.activityFinish();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    void showDisConnNeWorkWindow() {
        // The dialog is built only on the first call; later calls just show it again.
        if (mErrorView == null) {
            mErrorViewDialog = new Dialog(mView.getActivity());
            try {
                // Looks up the platform title divider by name to blank it; any failure, such as
                // the divider view not existing, is caught and only logged.
                int dividerId = mView.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = mErrorViewDialog.findViewById(dividerId);
                divider.setBackgroundColor(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mErrorView = new ErrorView(mView);
            mErrorView.setBtnClickListener(new ErrorView.BtnClickListener() {
                @Override
                public void clickRelase() {
                    // Retry is refused with a toast until onConnNetWork reports the network back.
                    if(!isNetWork){
                        ToastUtil.showToast("请检查网络");
                        return;
                    }
                    try {
                        // Reloads the same entry from scratch, resumes at the position captured
                        // at disconnect or error -10000, and restarts the refresh loop.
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
                    // Exit calls EApplication.clearActivity, broadcasts a close action and then
                    // ends the process with System.exit(0).
                    EApplication.clearActivity();
                    Intent intent = new Intent("com.ixrotro.ott.close.main");
                    mView.getActivity().sendBroadcast(intent);
                    System.exit(0);
                }
            });
            // Not cancelable, so back or an outside touch can't dismiss it; only the retry or exit
            // buttons end it.
            mErrorViewDialog.setCancelable(false);
            mErrorViewDialog.setContentView(mErrorView);
            Window errorViewWindow = mErrorViewDialog.getWindow();
            errorViewWindow.setGravity(Gravity.CENTER);
            errorViewWindow.getDecorView().setPadding(0, 0, 0, 0);
            errorViewWindow.getDecorView().setBackgroundColor(Color.parseColor("#80000000"));
            Display d = mView.getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = errorViewWindow.getAttributes();
            // The window spans the full display height and matches the parent width.
            lp.height = d.getHeight() * 1;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = 0;
            errorViewWindow.setAttributes(lp);
        }
        mErrorViewDialog.show();
    }

    void playerCompletion() {
        // The position is reset before any broadcast, so the list branch reports 0 for the
        // finished entry.
        mPlayerBackTime = 0;
        // Single play closes, single cycle restarts at 0 and list play advances through PLAY_NEXT;
        // any other play type does nothing.
        if (mPlayType == TYPE_SEPARATELY_PLAY) {
            ToastUtil.showToast("播放完成");
            mView.activityFinish();
        } else if (mPlayType == TYPE_SINGLECYCLE_PLAY) {
            ToastUtil.showToast("重新播放");
            // Clearing the queue before sending SET_INFO keeps two refresh loops from running at
            // once.
            removeHandler(false);
            mVideoHandler.sendEmptyMessage(SET_INFO);
            mView.seek(0);
            mView.start();
        } else if (mPlayType == TYPE_LIST_PLAY) {
            NotificationWebPlayerTime();
            mVideoHandler.sendEmptyMessage(PLAY_NEXT);
        }
    }

    /**
     * Sends the reported position, entry id, post flag and module type as string extras in one
     * broadcast; the id goes through String.valueOf, so a null id arrives as the text null.
     */
    public void NotificationWebPlayerTime(){
        Logger.e("NotificationWebPlayerTime--VideoPersenter");
        Intent it=new Intent("com.ixrotro.ott.notification.playertime");
        it.putExtra("over_time", String.valueOf(mPlayerBackTime));
        it.putExtra("over_id", String.valueOf(mPlayingId));
        it.putExtra("over_neetpost", mPlayNeedPost);
        it.putExtra("over_moduletype", mPlayerModuleType);
        mView.getActivity().sendBroadcast(it);
    }
}
