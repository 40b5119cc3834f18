/*
 * Exercises the web home's videoJS bridge under Robolectric: the windowed video placed from page
 * values, remote control in full screen, the native PlayerActivity that playToAndroid opens, and
 * course downloads of HLS playlists into app storage. Before each test the media is registered
 * with ShadowMediaPlayer as 60 s long, a fresh home is started, and the bridge object is taken
 * from its web view. URLs for the bridge are first run through encrypt, as the page sends them.
 * Time moves only through idle, which runs the main looper, so the order of steps and the idle
 * lengths decide what each assertion sees. Download tests poll with waitUntil, then read rows
 * through VideoDBHelper and files under the app's videos directory.
 */
package com.ixrotro.ott;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.ixrotro.ott.aliyunpay.CommonUtil;
import com.ixrotro.ott.db.video.DownLoadVideoEntity;
import com.ixrotro.ott.db.video.VideoDBHelper;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.VideoInterface;
import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.util.RSADecrypt;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.time.Duration;
import java.util.ArrayList;

import javax.crypto.Cipher;

import stub.StubServer;

import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older web home's video bridge (videoJS): the window video, the native player and the course download. */
@RunWith(RobolectricTestRunner.class)
public class WebVideoTest {
    /** Longer than one RSA block (117 bytes). */
    static final String VIDEO = "http://ott.example/v/course.mp4?sign=0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    /**
     * Application used to build media data sources, the database helper and the download
     * directories.
     */
    Application app = RuntimeEnvironment.getApplication();
    MainActivity home;
    VideoInterface video;
    /**
     * Shadow of the most recently created MediaPlayer; each new player replaces it through the
     * create listener.
     */
    ShadowMediaPlayer media;

    @BeforeClass
    public static void server() throws Exception {
        // Serves the playlists and segments that download tests compare against the copies under
        // StubServer.DATA.
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        // Must be set before home starts so the first player home creates is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
        // ShadowMediaPlayer plays only registered sources, so VIDEO is registered before home can
        // prepare it.
        addMedia(VIDEO);
        home = WebHomeTest.newStart();
        video = (VideoInterface) shadowOf(home.mWebView).getJavascriptInterface("videoJS");
    }

    ShadowMediaPlayer.MediaInfo addMedia(String url) {
        // A 60000 ms duration and a 100 ms preparation delay; the info is returned so callers can
        // schedule events such as a buffer underrun.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), info);
        return info;
    }

    /** The page's URLs come encrypted with the public half of the app's key. */
    static String encrypt(String url) throws Exception {
        // The key pair comes from the private key resource beside RSADecrypt; the public half is
        // rebuilt from its modulus and public exponent.
        String pem = CommonUtil.readRSAKey(RSADecrypt.class.getResourceAsStream("rsa_private_key.pem"));
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        byte[] plain = url.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk of at most 117 bytes is encrypted on its own and the cipher blocks are
        // joined. For example, a 150-byte URL becomes chunks of 117 and 33 bytes (min(117, 150 -
        // 117)).
        for (int i = 0; i < plain.length; i += 117) {
            out.write(cipher.doFinal(plain, i, Math.min(117, plain.length - i)));
        }
        // NO_WRAP keeps the Base64 on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Advances the main looper by ms and runs every task due by then; idle(0) runs only what is
     * already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String page() {
        // The last URL loaded into the web view, which is the app's last javascript: call to the
        // page.
        return shadowOf(home.mWebView).getLastLoadedUrl();
    }

    /**
     * The parent's last child is drawn on top; tests use it to see whether the frame or the web
     * view is in front.
     */
    View lastChild(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        return parent.getChildAt(parent.getChildCount() - 1);
    }

    @Test
    public void theWindowVideoIsPlacedInPageUnitsAndThePageControlsIt() throws Exception {
        FrameLayout frame = home.mVideoFrame;
        // All four page values arrive scaled by two thirds: 960 becomes 640 and 540 becomes 360.
        // The final 0 keeps the window size, where 1 opens full screen.
        video.videoPlayer(960, 540, 960, 540, encrypt(VIDEO), 0);
        idle(0);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(640, frame.getLayoutParams().width);
        assertEquals(360, frame.getLayoutParams().height);
        assertEquals(640, frame.getX(), 0);
        assertEquals(360, frame.getY(), 0);

        video.play();
        // 200 ms covers the 100 ms preparation delay set in addMedia, so playback has started.
        idle(200);
        assertEquals(VIDEO, media.getSourceUri().toString());
        assertTrue(video.isPlaying());
        assertEquals(60000, video.duration());
        video.seek(30000);
        idle(0);
        assertEquals(30000, video.currentTime());
        video.pause();
        idle(0);
        assertFalse(video.isPlaying());
        // Pausing shows the status image, and playing again hides it.
        assertEquals(View.VISIBLE, home.mVideoStatusImg.getVisibility());
        video.play();
        idle(0);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, home.mVideoStatusImg.getVisibility());

        // Hiding also pauses the player, and showing resumes it, as the next assertions check.
        video.hidePauseVideoPlay();
        idle(0);
        assertEquals(View.GONE, frame.getVisibility());
        assertFalse(video.isPlaying());
        video.showPauseVideoPlay();
        idle(0);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(video.isPlaying());
        video.indexByVideo();
        idle(0);
        // indexByVideo brings the frame to the top of its parent.
        assertEquals(frame, lastChild(frame));

        video.setVideoRadius("24");
        idle(0);
        assertTrue(home.mVideoView.isNeedRadius);
        video.clearVideoRadius();
        idle(0);
        assertFalse(home.mVideoView.isNeedRadius);

        // False at this point; after another 31000 ms of play it becomes true while the frame
        // stays visible.
        assertFalse(video.getPlayerStatus());
        idle(31000);
        assertTrue(video.getPlayerStatus());
        assertEquals(View.VISIBLE, frame.getVisibility());
        // A time past the end closes the player.
        video.seek(60001);
        idle(0);
        assertEquals(View.GONE, frame.getVisibility());
        // Once the player closes, the web view is on top again.
        assertEquals(home.mWebView, lastChild(frame));
    }

    @Test
    public void inFullScreenTheRemoteSeeksAndPausesAndBackHidesTheControllerAndTheTitles() throws Exception {
        video.videoPlayer(960, 540, 960, 540, encrypt(VIDEO), 1);
        video.setVideoList("[{\"title\":\"第一课\",\"playUrl\":\"a\"},{\"title\":\"第二课\",\"playUrl\":\"b\"}]", "1");
        video.play();
        // Idles past preparation and past at least one of the once-a-second position refreshes.
        idle(2000);
        assertTrue(home.mVideoIsBig);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, home.mVideoFrame.getLayoutParams().width);
        assertEquals(View.VISIBLE, home.findViewById(R.id.internerView).getVisibility());

        View controller = home.mVideoView.getController();
        // The seek bar is the controller's third child; reordering the controller's views breaks
        // this cast.
        SeekBar bar = (SeekBar) ((ViewGroup) controller).getChildAt(2);
        int at = video.currentTime();
        String before = page();
        // The steps start from the position of the last refresh, once a second; the seek comes after the release.
        Keys.press(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, controller.getVisibility());
        // Two right presses move the bar about 4000 ms past the last refreshed position, while
        // playback itself has not moved yet.
        assertEquals(at + 4000, bar.getProgress(), 1000);
        assertEquals(at, video.currentTime(), 100);
        int chosen = bar.getProgress();
        idle(800);
        // The seek follows the release and lands on the value the bar showed.
        assertEquals(chosen, video.currentTime(), 100);
        Keys.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        idle(800);
        // One left press steps back 2000 ms, the same size as each right step.
        assertEquals(chosen - 2000, video.currentTime(), 100);
        Keys.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, home.mVideoStatusImg.getVisibility());
        Keys.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video.isPlaying());
        // Centre toggles pause and play in full screen without calling the page.
        assertEquals(before, page());

        video.showVideoList("true");
        idle(0);
        ArrayList<View> titles = new ArrayList<>();
        home.mVideoView.findViewsWithText(titles, "第二课", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(titles.get(0).isShown());
        Keys.press(home, KeyEvent.KEYCODE_BACK);
        // BACK hides the controller and the list but still reaches the page as KEY_BACK.
        assertEquals(View.INVISIBLE, controller.getVisibility());
        assertFalse(titles.get(0).isShown());
        assertEquals("javascript:boxEventHandler('key_up','KEY_BACK')", page());

        // enterFullScreen toggles: while big it returns to the 640-wide window, where arrow keys
        // go to the page.
        video.enterFullScreen();
        idle(0);
        assertFalse(home.mVideoIsBig);
        assertEquals(640, home.mVideoFrame.getLayoutParams().width);
        Keys.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("javascript:boxEventHandler('key_up','KEY_RIGHT')", page());
        // Toggled big again, with the controller hidden; centre still plays and also reaches the
        // page as KEY_SELECT.
        video.enterFullScreen();
        video.hideController();
        idle(0);
        assertTrue(home.mVideoIsBig);
        Keys.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video.isPlaying());
        assertEquals("javascript:boxEventHandler('key_up','KEY_SELECT')", page());
    }

    @Test
    public void playToAndroidOpensTheNativePlayerThatSeeksPausesShowsStallsAndCloses() throws Exception {
        String url = "http://ott.example/v/native.mp4";
        // Playback stalls for 3000 ms once it reaches 20000 ms, which drives the loading view
        // checked later.
        addMedia(url).scheduleBufferUnderrunAtOffset(20000, 3000);
        video.playToAndroid(encrypt(url));
        Intent next = shadowOf(home).getNextStartedActivity();
        // The player receives the decrypted URL, which proves the round trip through encrypt.
        assertEquals(url, next.getStringExtra("player_url"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().windowFocusChanged(true).get();
        idle(10000);
        assertTrue(player.mVideoView.isPlaying());
        assertEquals(View.INVISIBLE, player.mController.getVisibility());

        Keys.send(player, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, player.mController.getVisibility());
        // On key down the bar jumps one 2000 ms step to about 12000, while playback stays near
        // 10000 until the key is released.
        assertEquals(12000, player.mSeekBar.getProgress(), 500);
        assertEquals(10000, player.mVideoView.getCurrentPosition(), 500);
        Keys.send(player, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(12000, player.mVideoView.getCurrentPosition(), 500);
        // A held key steps on from the bar, back as forward.
        Keys.send(player.getWindow(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        Keys.send(player.getWindow(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 1);
        Keys.send(player, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(8000, player.mVideoView.getCurrentPosition(), 500);
        Keys.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.mVideoView.isPlaying());
        assertEquals(View.VISIBLE, player.mPlayerStatus.getVisibility());
        idle(2000);
        assertEquals(View.GONE, player.mPlayerLoading.getVisibility());
        Keys.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.mVideoView.isPlaying());
        assertEquals(View.GONE, player.mPlayerStatus.getVisibility());

        // From about 8000 ms, 13 s of play crosses the 20000 ms stall, so loading shows; it hides
        // once the 3000 ms stall ends. Forty more seconds reach the 60000 ms end, and the player
        // finishes.
        idle(13000);
        assertEquals(View.VISIBLE, player.mPlayerLoading.getVisibility());
        idle(3000);
        assertEquals(View.GONE, player.mPlayerLoading.getVisibility());
        idle(40000);
        assertTrue(player.isFinishing());

        // A second player from the same Intent; media now refers to its shadow.
        player = Robolectric.buildActivity(PlayerActivity.class, next).setup().windowFocusChanged(true).get();
        idle(1000);
        // An error with what 1 and extra -1004 closes the player and toasts both numbers.
        media.invokeErrorListener(1, -1004);
        assertTrue(player.isFinishing());
        assertEquals("播放器出现异常：what1--extra:-1004", ShadowToast.getTextOfLatestToast());

        // Back before the video is prepared: once closed, the player neither plays nor keeps its timers.
        ActivityController<PlayerActivity> early = Robolectric.buildActivity(PlayerActivity.class, next).setup().windowFocusChanged(true);
        // Taken before closing so the handler can still be checked after the activity is
        // destroyed.
        Handler timers = early.get().videoHandler;
        Keys.press(early.get(), KeyEvent.KEYCODE_BACK);
        assertTrue(early.get().isFinishing());
        // The full lifecycle runs so destroy takes place; the idle then lets any task posted
        // earlier run.
        early.pause().stop().destroy();
        idle(1000);
        // END is the state of a released MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
        assertFalse(timers.hasMessages(early.get().PLAYER_SET_TIME));
    }

    @Test
    public void aCourseDownloadFollowsTheNestedPlaylistKeepsItsPartsAndStoresTheRow() throws Exception {
        video.downLoadVideo("12", "{\"cursorId\":12,\"cursorName\":\"第一课\",\"cursorIconUrl\":\"http://ott.example/img/icon.png\","
                + "\"videoUrl\":\"http://ott.example/video/course.m3u8\"}");
        VideoDBHelper db = new VideoDBHelper(app);
        // The download runs off the main thread; the row appears only when it has finished.
        waitUntil(() -> db.queryAll().size() == 1);

        // Files are kept in a dot-prefixed directory named after the inner playlist (.index), not
        // after course.m3u8.
        File dir = new File(app.getDir("videos", 0), ".index");
        DownLoadVideoEntity row = db.queryByCursorId("12");
        // The stored URL is Consts.mVideoDownloadUrl followed by the playlist's path inside the
        // videos directory.
        assertEquals(Consts.mVideoDownloadUrl + "/.index/index.m3u8", row.getVideoUrl());
        assertEquals("第一课", row.getCursorName());
        File data = new File(StubServer.DATA, "video/hd");
        // Every playlist and segment must match the server's copy under video/hd exactly.
        for (String name : new String[]{"index.m3u8", "seg0.ts", "seg1.ts"}) {
            assertEquals(new String(Files.readAllBytes(new File(data, name).toPath())),
                    new String(Files.readAllBytes(new File(dir, name).toPath())));
        }
    }

    @Test
    public void eachVariantOfAPlaylistIsDownloadedAndFullUrlsAreKept() throws Exception {
        video.downLoadVideo("15", "{\"cursorId\":15,\"videoUrl\":\"http://ott.example/video/variants.m3u8\"}");
        File videos = app.getDir("videos", 0);
        // Each variant playlist lands in its own dot-prefixed directory; both are awaited before
        // the segments are checked.
        waitUntil(() -> new File(videos, ".index/index.m3u8").exists() && new File(videos, ".list/list.m3u8").exists());
        assertTrue(new File(videos, ".index/seg1.ts").exists());
        assertTrue(new File(videos, ".list/seg0.ts").exists());
    }

    @Test
    public void aPlaylistCutOffWhileReadDownloadsNothing() throws Exception {
        // A server that first sends the playlist's lines and closes before the length it announced, then sends it whole.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread answers = new Thread(() -> {
            for (int i = 0; ; i++) {
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while (!request.readLine().isEmpty()) ;
                    String body = "#EXTM3U\nseg0.ts\nseg1.ts\n";
                    // The first answer announces 500 bytes but sends a shorter body and closes,
                    // which cuts the read short; later answers carry the true length.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + (i == 0 ? 500 : body.length()) + "\r\n\r\n" + body).getBytes());
                } catch (IOException e) {
                    // accept throws once the server socket is closed, which ends the thread.
                    return;
                }
            }
        });
        // Daemon, so a thread blocked in accept cannot keep the JVM alive.
        answers.setDaemon(true);
        answers.start();
        video.downLoadVideo("16", "{\"cursorId\":16,\"videoUrl\":\"http://127.0.0.1:" + server.getLocalPort() + "/cut.m3u8\"}");
        // Queued after the cut playlist; the single row expected below must come from this one.
        video.downLoadVideo("12", "{\"cursorId\":12,\"videoUrl\":\"http://ott.example/video/course.m3u8\"}");
        VideoDBHelper db = new VideoDBHelper(app);
        waitUntil(() -> db.queryAll().size() == 1);
        assertEquals(12, db.queryAll().get(0).getCursorId());
        // The cut playlist leaves neither a row nor a .cut directory.
        assertFalse(new File(app.getDir("videos", 0), ".cut").exists());
        // Closing the server socket ends the answering thread.
        server.close();
    }

    @Test
    public void aPlaylistThatFailsAfterAGoodOneDownloadsNothingAndTheNextGoodOneStillDoes() throws Exception {
        VideoDBHelper db = new VideoDBHelper(app);
        // Course 13 points at missing.m3u8, which fails between the two good downloads 12 and 14.
        for (String id : new String[]{"12", "13", "14"}) {
            video.downLoadVideo(id, "{\"cursorId\":" + id + ",\"cursorName\":\"第" + id + "课\",\"videoUrl\":\"http://ott.example/video/"
                    + (id.equals("13") ? "missing" : "course") + ".m3u8\"}");
        }
        // Only 12 and 14 create rows.
        waitUntil(() -> db.queryAll().size() == 2);
        assertFalse(new File(app.getDir("videos", 0), ".missing").exists());
        // Course 14 is still stored, under the same .index directory that 12 used.
        assertEquals(Consts.mVideoDownloadUrl + "/.index/index.m3u8", db.queryByCursorId("14").getVideoUrl());
    }
}
