/*
 * Robolectric tests that open PlayerActivity through player() with one fixed set of extras, on top
 * of a MainActivity that WebHomeTest.newStart() starts fresh for each test. Each test drives the
 * player with key presses, shadow VideoView callbacks and main-looper idling. It then checks
 * views, toasts, the play mode kept by IxroTroUtil, the carousel fields on the home activity, or
 * the single report collected in StubServer.reports. StubServer starts once per class, and open()
 * clears the report list and the StaticVariable addresses before every test, so report() can wait
 * for exactly one entry.
 */
package com.ixrotro.ott;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.gallatec.ott.PlayerActivity;
import com.gallatec.ott.staticvariable.StaticVariable;
import com.gallatec.ott.util.IxroTroUtil;
import com.ixrotro.ott.host.Keys;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stub.StubServer;

import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older player (com.gallatec.ott.PlayerActivity), opened by the host with the extras of a course
 * or live entry while the older web home (root MainActivity) runs; its reports reach the stand-in
 * server, which decrypts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayerTest {
    /**
     * HD and SECOND also fill the carousel list in the carousel test, so the URL a completed video
     * switches to can be compared directly.
     */
    static final String HD = "http://ott.example/video/hd.mp4", SD = "http://ott.example/video/sd.mp4",
            SECOND = "http://ott.example/video/second.mp4";
    /**
     * Short names for the remote-control keys that Keys.press sends to the player.
     */
    static final int CENTER = KeyEvent.KEYCODE_DPAD_CENTER, LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    Application app = RuntimeEnvironment.getApplication();
    MainActivity home;

    /**
     * One server for the whole class, and every test's reports go into its shared list.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        // The home activity is the Intent's context, and it holds the carousel list that the
        // carousel test fills before opening a player.
        home = WebHomeTest.newStart();
        // report() waits for the list to hold exactly one entry, so anything a previous test left
        // there would break that wait.
        StubServer.reports.clear();
        // The complaint test waits for node_ip to become non-empty, which only means something if
        // it starts out empty.
        StaticVariable.ip = "";
        StaticVariable.node_ip = "";
    }

    /** An entry as the page hands it: type "0" a course, "1" live. */
    PlayerActivity player(String type, String hd, String sd, boolean carousel) {
        // coursewareNumber W3 comes back in the reports as ware_code, live_code or video_codes,
        // depending on the entry. position 3000 is what the carousel test finds copied into
        // home.mCarouselPosition.
        Intent intent = new Intent(home, PlayerActivity.class).putExtra("hdUrl", hd).putExtra("sdUrl", sd)
                .putExtra("appid", "1000").putExtra("stu_no", "S7").putExtra("type", type).putExtra("courseNumber", "C1")
                .putExtra("unitNumber", "U2").putExtra("coursewareNumber", "W3").putExtra("isCarousel", carousel)
                .putExtra("position", 3000);
        // setup() runs create, start and resume, and windowFocusChanged(true) gives the window
        // focus so key presses reach the player.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    static VideoView video(PlayerActivity player) {
        return (VideoView) player.findViewById(R.id.myVideoView);
    }

    static void idle(long ms) {
        // The main looper is paused under Robolectric, so delayed work in the player runs only
        // when this advances its clock. Examples are hiding the progress bar or showing the
        // complaint button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int visibility(PlayerActivity player, int id) {
        return player.findViewById(id).getVisibility();
    }

    /**
     * Arguments alternate key, value: fields("a", "1") gives {a=1}. An odd count throws at pairs[i
     * + 1], and a repeated key keeps its later value.
     */
    static Map<String, String> fields(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    Map<String, String> report() throws InterruptedException {
        // This waits for the first report and returns it. A test that expects no report must check
        // the list itself, as the carousel test does.
        waitUntil(() -> StubServer.reports.size() == 1);
        return StubServer.reports.get(0);
    }

    @Test
    public void playsTheHdUrlAndBackReportsTheWatchTime() throws Exception {
        PlayerActivity player = player("0", HD, SD, false);
        VideoView view = video(player);
        assertEquals(HD, shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, visibility(player, R.id.player_videoview));
        // The shadow position set here is what Back reports: 65432 ms becomes play_times "65",
        // with the part below a whole second dropped.
        view.seekTo(65432);
        idle(1000);

        Keys.press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertEquals(fields("method", "courseLogPlay", "appid", "1000", "stu_no", "S7", "course_code", "C1", "unit_code", "U2",
                "ware_code", "W3", "play_times", "65"), report());
    }

    @Test
    public void liveEntryPlaysTheSdUrlWithoutAnHdOneAndReportsAsLiveWhenItEnds() throws Exception {
        // Type "1" with an empty HD URL falls back to SD, and the mode icon is hidden for this
        // entry.
        PlayerActivity player = player("1", "", SD, false);
        ShadowVideoView video = shadowOf(video(player));
        assertEquals(SD, video.getVideoURIString());
        assertEquals(View.GONE, visibility(player, R.id.playMode));
        // 12000 ms is reported as play_times "12" when the video ends.
        video(player).seekTo(12000);
        idle(1000);

        // This calls the listener the player registered, as the end of the video would, and the
        // player then finishes and reports.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertEquals(fields("method", "logLivePlayServer", "appid", "1000", "stu_no", "S7", "live_code", "W3", "live_type", "0",
                "play_times", "12"), report());
    }

    @Test
    public void withoutAnyUrlTheCourseClosesAndStillReports() throws Exception {
        // With no HD URL and a null SD URL the player toasts and finishes at once, and it still
        // sends a report with play_times "0".
        PlayerActivity player = player("0", "", null, false);
        assertEquals("url is null", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        assertEquals("0", report().get("play_times"));
    }

    @Test
    public void leftAndRightSeekFiveSecondsAndOkPausesAndResumes() {
        PlayerActivity player = player("0", HD, SD, false);
        VideoView view = video(player);
        // A 60 s duration keeps the seeks in range. The shadow position does not move while
        // idling, so RIGHT gives 20000 + 5000 = 25000 and two LEFTs give 15000. The 6 s idle lets
        // the progress bar hide first.
        shadowOf(view).setDuration(60000);
        view.seekTo(20000);
        idle(6000);
        assertEquals(View.GONE, visibility(player, R.id.myProgressBar));

        Keys.press(player, RIGHT);
        assertEquals(25000, view.getCurrentPosition());
        assertEquals(View.VISIBLE, visibility(player, R.id.myProgressBar));
        assertEquals(View.VISIBLE, visibility(player, R.id.ImageShow));
        Keys.press(player, LEFT, LEFT);
        assertEquals(15000, view.getCurrentPosition());
        // Another 6 s without keys hides the bar and the ImageShow view again.
        idle(6000);
        assertEquals(View.GONE, visibility(player, R.id.myProgressBar));
        assertEquals(View.GONE, visibility(player, R.id.ImageShow));

        // OK alternates pause and start, and it shows the hint and image only while paused.
        Keys.press(player, CENTER);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(player, R.id.m_ixrotro_hint));
        assertEquals(View.VISIBLE, visibility(player, R.id.ImageShow));
        Keys.press(player, CENTER);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals(View.GONE, visibility(player, R.id.m_ixrotro_hint));
        assertEquals(View.GONE, visibility(player, R.id.ImageShow));
    }

    @Test
    public void whilePausedLeftOpensTheModeCursorAndOkTogglesTheKeptMode() throws Exception {
        PlayerActivity player = player("0", HD, SD, false);
        // OK pauses first; LEFT opens the mode cursor only in that paused state, and it takes
        // focus.
        Keys.press(player, CENTER, LEFT);
        assertEquals(View.VISIBLE, visibility(player, R.id.playModeCursor));
        assertEquals(R.id.playModeCursor, player.getWindow().getDecorView().findFocus().getId());

        // Each OK on the cursor flips between "orderplay" and "default", saves the value and
        // toasts the new mode.
        Keys.press(player, CENTER);
        assertEquals("orderplay", IxroTroUtil.getPlayMode(app));
        assertEquals("已切换至顺序播放", ShadowToast.getTextOfLatestToast());
        Keys.press(player, CENTER);
        assertEquals("default", IxroTroUtil.getPlayMode(app));
        assertEquals("已切换至单课播放", ShadowToast.getTextOfLatestToast());
        Keys.press(player, CENTER);
        assertEquals("orderplay", IxroTroUtil.getPlayMode(app));

        // Right closes the cursor, and OK resumes; the next course starts in the kept mode.
        Keys.press(player, RIGHT, CENTER);
        assertEquals(View.GONE, visibility(player, R.id.playModeCursor));
        assertEquals(ShadowVideoView.START, shadowOf(video(player)).getCurrentVideoState());
        assertEquals("orderplay", IxroTroUtil.getPlayMode(app));
        // A second player reads the saved mode at start and shows the order-play icon.
        PlayerActivity next = player("0", HD, SD, false);
        assertEquals(R.drawable.ixrotro_player_orderplay,
                shadowOf(((android.widget.ImageView) next.findViewById(R.id.playMode)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void carouselGoesOnThroughTheHomeScreensListAndClosesAfterTheLast() {
        // The player reads the carousel names and URLs from the home activity and writes its
        // progress back there.
        home.mCarouselUrlList = new String[]{HD, SECOND};
        home.mCarouselNames = new String[]{"第一课", "第二课"};
        PlayerActivity player = player("0", HD, "", true);
        ShadowVideoView video = shadowOf(video(player));
        assertEquals(View.GONE, visibility(player, R.id.playMode));
        idle(1000);
        // After a second of idling, the position extra 3000 has been copied into the home
        // activity.
        assertEquals(3000, home.mCarouselPosition);

        // The first completion advances the index to 1 and plays SECOND in the same player, which
        // stays open.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(1, home.mCarouselIndex);
        assertEquals("第二课", home.mCarouselName);
        assertEquals(SECOND, home.mCarouselUrl);
        assertEquals(SECOND, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(player.isFinishing());

        // Completing the last entry toasts, rewinds index, URL and position to the start of the
        // list, and finishes the player. A carousel sends no report.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("从头播放", ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.mCarouselIndex);
        assertEquals(HD, home.mCarouselUrl);
        assertEquals(0, home.mCarouselPosition);
        assertTrue(player.isFinishing());
        assertTrue(StubServer.reports.isEmpty());
    }

    /** A course that stalls long enough for the complaint button. */
    PlayerActivity stalled() {
        PlayerActivity player = player("0", HD, SD, false);
        shadowOf(video(player)).setDuration(60000);
        video(player).seekTo(10000);
        idle(5500);
        return player;
    }

    @Test
    public void aStallShowsTheComplaintButtonAndThePopupPostsThePhoneNumber() throws Exception {
        PlayerActivity player = stalled();
        assertEquals(View.VISIBLE, visibility(player, R.id.myComplaint));

        // OK complains; the server asks for a phone number, and the popup takes it.
        Keys.press(player, CENTER);
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(video(player)).getCurrentVideoState());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        EditText phone = popup.getContentView().findViewById(R.id.phone_pop);
        View submit = popup.getContentView().findViewById(R.id.complainbg_circle);
        // A 7-digit number is refused with a toast, and the popup stays open.
        phone.setText("1380013");
        submit.performClick();
        assertEquals("手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        phone.setText("13800138000");
        // After an 11-digit number is typed, focus sits on the submit view.
        assertTrue(submit.isFocused());

        // node_ip is filled in the background, and the complaint report includes it, so submitting
        // before this could send it empty.
        waitUntil(() -> !StaticVariable.node_ip.isEmpty());
        submit.performClick();
        assertFalse(popup.isShowing());
        assertEquals(fields("method", "videoComplaint", "stu_no", "S7", "appid", "1000", "phone", "13800138000", "ip", "127.0.0.1",
                "node_ip", "127.0.0.1", "video_codes", "W3", "video_type", "0", "currentapi_version", "35"), report());
        // Success shows the confirmation and hides the complaint button, and 4 s of idling hides
        // the confirmation too.
        waitUntil(() -> player.findViewById(R.id.myComplaint_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visibility(player, R.id.myComplaint));
        idle(4000);
        assertEquals(View.GONE, visibility(player, R.id.myComplaint_success));
    }

    @Test
    public void aComplaintAnsweredAfterThePlayerWasLeftOpensNoPopup() throws Exception {
        PlayerActivity player = stalled();
        // Back finishes the player while the complaint request is still waiting for its answer.
        Keys.press(player, CENTER, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        // Back's report goes out after the complaint, whose answer asks for a phone number.
        report();
        Thread.sleep(500);
        idle(0);
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
