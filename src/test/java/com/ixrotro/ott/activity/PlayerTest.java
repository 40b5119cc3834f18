/*
 * Robolectric tests of the players the portal starts and of the window video the page drives. play
 * launches a portal, calls gallatecJS.setPlayType and playVideo with a two-entry encrypted list,
 * and builds the screen that call started. A create listener keeps the newest ShadowMediaPlayer in
 * media, so each test can fire its callbacks. Time moves only through idle, so every position
 * checked follows from the 60 s duration and 100 ms preparation delay registered in list. Position
 * reports are read both as playertime broadcasts and as javascript: calls loaded into the portal
 * page.
 */
package com.ixrotro.ott.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.EVideoInterface;
import com.ixrotro.ott.interfaces.JsInterfaces;
import com.ixrotro.ott.util.AesUtil;
import com.ixrotro.ott.view.ErrorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Base of the test video URLs; each entry's URL is VIDEO + id + ".mp4".
     */
    static final String VIDEO = "http://ott.example/v/";

    ShadowMediaPlayer media;
    MainActivity portal;
    /**
     * Controller of the last screen that play built, kept so a test can drive it through pause,
     * stop and destroy.
     */
    ActivityController<? extends Activity> controller;

    /**
     * Encrypts a URL with AesUtil's private KEY, read by reflection, using AES/ECB/PKCS5Padding
     * and no-wrap Base64. The list then holds values the app turns back into the plain URLs that
     * the tests assert.
     */
    static String encrypt(String url) throws Exception {
        Field key = AesUtil.class.getDeclaredField("KEY");
        key.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(((String) key.get(null)).getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(url.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** Two 60 s entries: course 1 from the start, course 2 from 7 s. */
    static String list() throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int id = 1; id <= 2; id++) {
            String url = VIDEO + id + ".mp4";
            // Registers each URL with ShadowMediaPlayer as lasting 60000 ms and taking 100 ms to
            // prepare.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                    new ShadowMediaPlayer.MediaInfo(60000, 100));
            // Entry 1 starts at 0 ms and entry 2 at 7000 ms. Both have videoneedpost 1 and a name
            // built from the id.
            json.append(id > 1 ? "," : "").append("{\"videoid\":\"").append(id).append("\",\"videourl\":\"")
                    .append(encrypt(url)).append("\",\"videoplaytime\":\"").append(id == 1 ? 0 : 7000)
                    .append("\",\"videoneedpost\":\"1\",\"videoname\":\"第").append(id).append("课\"}");
        }
        return json.append("]").toString();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever became due, which is how
        // playback time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void captureEachPlayer() {
        // Each new MediaPlayer replaces media, so after a switch to the next entry media belongs
        // to that entry's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    /** The portal's page calls gallatecJS.setPlayType and playVideo; the started screen comes up. */
    <T extends Activity> T play(Class<T> screen, int playerType, int index, int type) throws Exception {
        // Each call launches a new portal, so a test that plays twice reads the newest portal's
        // page.
        portal = MainActivityTest.launch(new Intent());
        JsInterfaces js = (JsInterfaces) shadowOf(portal.getWebView()).getJavascriptInterface("gallatecJS");
        js.setPlayType(playerType);
        // index picks the list entry and type picks what happens at the end. "course" comes back
        // in the page's position reports.
        js.playVideo(list(), index, type, "course");
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(screen, next).setup().windowFocusChanged(true);
        controller = started;
        // The ActivityManager will report a single running task with this screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(started.get(), screen);
        shadowOf((ActivityManager) started.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return started.get();
    }

    /**
     * Counts the broadcasts with the playertime action sent so far in this test.
     */
    int reports() {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.ixrotro.ott.notification.playertime".equals(sent.getAction())) count++;
        }
        return count;
    }

    String page() {
        return shadowOf(portal.getWebView()).getLastLoadedUrl();
    }

    public static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Up installs a connected Wi-Fi network as the active one, and down clears it. The
        // connectivity broadcast and idle(0) then let the receivers react at once.
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    /** The controller's bar (the root PlayerActivity's views in the shared layout hold one too). */
    private static SeekBar seekBar(Activity player) {
        return (SeekBar) ((View) player.findViewById(R.id.player_controller_layout).getParent()).findViewById(R.id.player_seekbar);
    }

    static ViewGroup errorButtons(Dialog dialog) {
        return (ViewGroup) MainActivityTest.find(dialog.getWindow().getDecorView(), ErrorView.class).getChildAt(1);
    }

    @Test
    public void playVideoPlaysTheChosenEntryFromItsTimeAndBackReportsThePositionOnce() throws Exception {
        // Player type 1 opens IJKPlayerActivity on index 1, which is course 2 starting from 7000
        // ms.
        IJKPlayerActivity player = play(IJKPlayerActivity.class, 1, 1, 0);
        idle(1200);
        assertEquals(VIDEO + "2.mp4", media.getSourceUri().toString());
        assertTrue(player.isPlaying());
        // 8100 = 7000 start + 1200 idled - 100 preparation.
        assertEquals(8100, player.getCurrent());

        Keys.press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        // Running the rest of the lifecycle after BACK lets the screen send its report, and
        // exactly one broadcast is expected.
        controller.pause().stop().destroy();
        idle(0);
        assertEquals(1, reports());
        // The page receives course id 2, position 7900, needpost 1 and the tag.
        assertEquals("javascript:videoTimeRecord(2,7900,1,\"course\")", page());
    }

    @Test
    public void atTheEndPlayTypeZeroClosesOneLoopsAndTwoGoesOnToTheNextEntry() throws Exception {
        // With type 0, after 61 s the 60 s video has ended, and the screen closes with the done
        // toast.
        IJKPlayerActivity once = play(IJKPlayerActivity.class, 1, 0, 0);
        idle(61000);
        assertTrue(once.isFinishing());
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());

        // With type 1 playback starts again from the beginning, so the position is under one
        // second.
        IJKPlayerActivity loop = play(IJKPlayerActivity.class, 1, 0, 1);
        idle(61000);
        assertFalse(loop.isFinishing());
        assertTrue(loop.isPlaying());
        assertTrue(String.valueOf(loop.getCurrent()), loop.getCurrent() < 1000);

        // With type 2 the finished entry is reported once, with position 0, and then course 2
        // plays. When course 2 ends too, the list is done and the screen closes.
        IJKPlayerActivity list = play(IJKPlayerActivity.class, 1, 0, 2);
        int before = reports();
        idle(61000);
        assertEquals(before + 1, reports());
        assertEquals("javascript:videoTimeRecord(1,0,1,\"course\")", page());
        assertEquals(VIDEO + "2.mp4", media.getSourceUri().toString());
        assertTrue(list.isPlaying());
        idle(61000);
        assertTrue(list.isFinishing());
    }

    @Test
    public void okPausesWithTheStatusIconAndLeftRightSeekOnReleaseFasterWhenHeld() throws Exception {
        IJKPlayerActivity player = play(IJKPlayerActivity.class, 1, 0, 0);
        // 10100 ms idled minus 100 ms preparation puts playback at 10000 ms.
        idle(10100);
        View status = player.findViewById(R.id.player_status);
        Keys.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, status.getVisibility());
        Keys.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, status.getVisibility());

        SeekBar bar = seekBar(player);
        int from = bar.getProgress();
        int at = player.getCurrent();
        // Holding RIGHT with repeat counts 0, 1 and 20 moves only the bar, by 2000, 2000 and 3000
        // ms, so a long hold steps faster. Playback stays where it was.
        Keys.send(player.getWindow(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        Keys.send(player.getWindow(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        Keys.send(player.getWindow(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 20);
        assertEquals(from + 2000 + 2000 + 3000, bar.getProgress());
        assertEquals(at, player.getCurrent(), 100);
        // Releasing RIGHT seeks playback to the bar, at from + 7000.
        Keys.send(player, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(from + 7000, player.getCurrent(), 100);

        // A LEFT press steps back 2000 ms on release, to from + 5000, and playback goes on.
        Keys.press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(from + 5000, player.getCurrent(), 100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void theControllerHidesAfterFiveSecondsAndTheBufferingImageFollowsInfo701And702() throws Exception {
        IJKPlayerActivity player = play(IJKPlayerActivity.class, 1, 0, 0);
        View bar = player.findViewById(R.id.player_controller_layout);
        View loading = player.findViewById(R.id.player_loading);
        // After preparation the buffering image is hidden and the controller shows. Five more
        // seconds hide the controller, and OK brings it back.
        idle(200);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(5000);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        Keys.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Info 701 shows the buffering image and 702 hides it.
        media.invokeInfoListener(701, 0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        media.invokeInfoListener(702, 0);
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    @Test
    public void aNetworkLossOrError10000ShowsTheDialogWhoseRetryResumesAtTheSavedPositionAndExitLeaves() throws Exception {
        IJKPlayerActivity player = play(IJKPlayerActivity.class, 1, 0, 0);
        idle(9100);
        // The bar's progress at 9100 ms is the position that a retry must come back to.
        int saved = (seekBar(player)).getProgress();
        network(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(player.isPlaying());
        // Retry while the network is still down keeps the dialog open and asks for the network in
        // a toast.
        errorButtons(dialog).getChildAt(0).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        network(true);
        errorButtons(dialog).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        idle(200);
        assertTrue(player.isPlaying());
        // saved + 100 comes from resuming at saved, then 200 ms idled minus 100 ms preparation.
        assertEquals(saved + 100, player.getCurrent());

        // Error -10000 opens the same dialog again. Retry restarts playback, so the bar moves on
        // within 3 s.
        media.invokeErrorListener(-10000, 0);
        idle(0);
        assertTrue(dialog.isShowing());
        int stopped = seekBar(player).getProgress();
        errorButtons(dialog).getChildAt(0).performClick();
        idle(3000);
        assertTrue(seekBar(player).getProgress() > stopped);
        media.invokeErrorListener(-10000, 0);
        idle(0);
        // Exit calls System.exit, which ExitTrap turns into a returned status 0. The process is
        // then marked killed and the player is finishing.
        ExitTrap.Exit exit = ExitTrap.run(() -> errorButtons(dialog).getChildAt(1).performClick());
        assertEquals(0, exit.status);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(player.isFinishing());
    }

    @Test
    public void choiceTwoPlaysInTheSystemVideoViewAndItsRetryWaitsForTheNetwork() throws Exception {
        // Player type 2 opens VideoActivity, which plays through a system VideoView.
        VideoActivity player = play(VideoActivity.class, 2, 1, 0);
        ShadowVideoView video = shadowOf((VideoView) player.getPlayView());
        assertEquals(VIDEO + "2.mp4", video.getVideoURIString());
        // ShadowVideoView does not prepare by itself, so the test gives it a duration and fires
        // the prepared callback.
        video.setDuration(60000);
        video.getOnPreparedListener().onPrepared(null);
        idle(1000);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The player has sought to course 2's stored time, 7000 ms.
        assertEquals(7000, player.getCurrent());

        network(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A network loss stops the VideoView. Once the network is back, retry starts the same URI
        // again.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        network(true);
        errorButtons(dialog).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(VIDEO + "2.mp4", video.getVideoURIString());
    }

    @Test
    public void thePortalsPlayersShowNoneOfTheOtherPlayersViews() throws Exception {
        for (Activity player : new Activity[]{play(IJKPlayerActivity.class, 1, 0, 0), play(VideoActivity.class, 2, 0, 0)}) {
            idle(1200);
            // These ids belong to other players' layouts, and after 1200 ms none may be shown on
            // either screen.
            for (int id : new int[]{R.id.player_videoview, R.id.player_video_loading, R.id.myVideoView, R.id.VideoViewLoading}) {
                assertFalse(player.findViewById(id).isShown());
            }
        }
    }

    @Test
    public void theWindowVideoIsPlacedInPageUnitsAndControlledByThePage() throws Exception {
        portal = MainActivityTest.launch(new Intent());
        EVideoInterface video = (EVideoInterface) shadowOf(portal.getWebView()).getJavascriptInterface("gallatecVideo");
        FrameLayout frame = portal.getVideoFrame();
        // list() is called only so the two URLs get registered with ShadowMediaPlayer; its JSON is
        // not used.
        list();
        // Geometry is given in page units. The frame's asserted size and margins are two thirds of
        // it: 960 becomes 640 and 540 becomes 360.
        video.setVideo("{\"x\":960,\"y\":540,\"vwidth\":960,\"vheight\":540}");
        video.showVideo();
        idle(0);
        assertTrue(video.isShowing());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(640, place.width);
        assertEquals(360, place.height);
        assertEquals(640, place.leftMargin);
        assertEquals(360, place.topMargin);

        // The window video takes an encrypted URL, like the list entries.
        video.setVideoPath(encrypt(VIDEO + "1.mp4"));
        video.start();
        idle(200);
        assertEquals(VIDEO + "1.mp4", media.getSourceUri().toString());
        assertTrue(video.isPlaying());
        assertEquals(60000, video.getDuration());
        // A seek to 30000 ms is read back right after idle(0).
        video.seek(30000);
        idle(0);
        assertEquals(30000, video.getCurrent());
        video.pause();
        assertFalse(video.isPlaying());

        // Enlarging sets the frame to MATCH_PARENT, and narrowing brings back the 640 width from
        // setVideo.
        video.enlargeVideo();
        idle(0);
        assertTrue(video.isVideoEnlarge());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        video.narrowVideo();
        idle(0);
        assertFalse(video.isVideoEnlarge());
        assertEquals(640, frame.getLayoutParams().width);

        ViewGroup root = (ViewGroup) frame.getParent();
        // Later children of the root draw over earlier ones, so whichever of the frame or the
        // WebView is last is on top.
        video.videoToTop();
        idle(0);
        assertEquals(frame, root.getChildAt(root.getChildCount() - 1));
        video.webToTop();
        idle(0);
        assertEquals(portal.getWebView(), root.getChildAt(root.getChildCount() - 1));

        // setVideoRadio(5) must leave the window video's inner view 480 wide.
        video.setVideoRadio(5);
        idle(0);
        assertEquals(480, ((ViewGroup) portal.getWindowVideo()).getChildAt(0).getLayoutParams().width);

        video.stop();
        assertFalse(video.isPlaying());
        video.hideVideo();
        idle(0);
        assertFalse(video.isShowing());
    }

    @Test
    public void theWindowVideoTellsThePageItsEvents() throws Exception {
        portal = MainActivityTest.launch(new Intent());
        EVideoInterface video = (EVideoInterface) shadowOf(portal.getWebView()).getJavascriptInterface("gallatecVideo");
        list();
        video.setVideoPath(encrypt(VIDEO + "1.mp4"));
        video.start();
        idle(200);
        // Each player callback is passed to the page as a javascript: call, and onPrepared follows
        // the 100 ms preparation.
        assertEquals("javascript:onPrepared()", page());
        // The info arguments arrive as quoted strings.
        media.invokeInfoListener(701, 3);
        idle(0);
        assertEquals("javascript:onInfo('701','3')", page());
        // 60 s later the video has ended, which gives playerCompletion.
        idle(60000);
        assertEquals("javascript:playerCompletion()", page());
        // An error with what 1 and extra -1004 gives onError with no arguments.
        media.invokeErrorListener(1, -1004);
        idle(0);
        assertEquals("javascript:onError()", page());
        // After releaseVideo nothing is playing.
        video.releaseVideo();
        idle(0);
        assertFalse(video.isPlaying());
    }
}
