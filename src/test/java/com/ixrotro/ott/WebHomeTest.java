/*
 * Starts the web-based MainActivity under Robolectric as a fresh app start, with the stub server
 * answering for ott.example. It drives the JavaScript bridges the WebView exposes by calling their
 * methods directly, as the page would. newStart puts the statics in Consts, the Funshion and pay
 * helpers and the service registrations back to their start state before launching, and the
 * @Before takes the gallatecJS bridge from the shadow WebView. Results are read from the last URL
 * the WebView loaded, from shadow dialogs, popups, toasts and media players, and from fields
 * reached by reflection. Tests that relaunch set Consts.index_url back to HOME first.
 */
package com.ixrotro.ott;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.funshion.sdk.api.FunSdkHelper;
import com.ixrotro.ott.activity.ExitTrap;
import com.ixrotro.ott.activity.PlayerTest;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.host.Services;
import com.ixrotro.ott.interfaces.AnimMusicInterface;
import com.ixrotro.ott.interfaces.BackGroundMusicInterface;
import com.ixrotro.ott.interfaces.ClickMusicInterface;
import com.ixrotro.ott.interfaces.GallatecInterface;
import com.ixrotro.ott.interfaces.GallatecNetworkInterface;
import com.ixrotro.ott.interfaces.GallatecPayInterface;
import com.ixrotro.ott.interfaces.VideoInterface;
import com.ixrotro.ott.pay.activity.HuanPayActivity;
import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.util.DeviceUuidFactory;
import com.ixrotro.ott.util.FileUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import stub.FtpStub;
import stub.StubServer;

import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older web home (root MainActivity), launched as the host launches it, and the page's calls on its bridges. */
@RunWith(RobolectricTestRunner.class)
public class WebHomeTest {
    /**
     * The home URL ends in '?', so the launch's query parameters follow it directly.
     */
    static final String HOME = "http://ott.example/home/index.html?";
    Application app = RuntimeEnvironment.getApplication();
    MainActivity home;
    /**
     * The page's main bridge, registered under the name gallatecJS; it must be fetched again from
     * any relaunched activity.
     */
    GallatecInterface js;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        home = newStart();
        js = (GallatecInterface) shadowOf(home.mWebView).getJavascriptInterface("gallatecJS");
    }

    /** Each test is a new start of the app: the process's statics begin anew. */
    static MainActivity newStart() throws Exception {
        // Puts back each static the app keeps across launches: the home URL, a working network, no
        // cached JS values, no SDK helper, no signed-in Funshion user and the pay-screen flag off.
        // The host's services are then registered again before the launch.
        Consts.index_url = HOME;
        Consts.mNetWorkIsOK = true;
        Consts.js_map.clear();
        Consts.mSDKHelper = null;
        FunSdkHelper.getInstance().signIn(null);
        HuanPayActivity.isHuanPayActivity = false;
        Services.register();
        return launch(new Intent());
    }

    static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    String page() {
        return shadowOf(home.mWebView).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomePageLoadsWithTheCommonParametersAndTheRemoteKeysReachIt() throws Exception {
        // The launch appends appCode, uuid, versionCode and versionName, in that order.
        assertEquals(HOME + "appCode=1000&uuid=" + DeviceUuidFactory.getUuid() + "&versionCode=1&versionName=1.0", page());
        Object[] bridges = {js, bridge("videoJS"), bridge("gallatecPay"), bridge("gallatecNetwork"),
                bridge("gallatecClickMusic"), bridge("gallatecBGMusic"), bridge("gallatecAnimMusic")};
        Class<?>[] types = {GallatecInterface.class, VideoInterface.class, GallatecPayInterface.class, GallatecNetworkInterface.class,
                ClickMusicInterface.class, BackGroundMusicInterface.class, AnimMusicInterface.class};
        // Each of the seven bridges is checked against its own interface type under its
        // page-facing name.
        for (int i = 0; i < types.length; i++) assertTrue(types[i].isInstance(bridges[i]));

        View loading = home.findViewById(R.id.pageloading_main);
        // The loading view's animation runs from launch. After the page-finished callback the view
        // goes GONE, and the test waits for that rather than expecting it at once.
        assertTrue(((AnimationDrawable) loading.getBackground()).isRunning());
        WebViewClient client = shadowOf(home.mWebView).getWebViewClient();
        client.onPageStarted(home.mWebView, page(), null);
        client.onPageFinished(home.mWebView, page());
        waitUntil(() -> loading.getVisibility() == View.GONE);
        // The page's links stay on the home's site.
        client.shouldOverrideUrlLoading(home.mWebView, "http://elsewhere.example/index.html");
        // A link to another host is not loaded, so the last URL is still the home page; a link
        // under ott.example is loaded as given.
        assertTrue(page().startsWith(HOME));
        client.shouldOverrideUrlLoading(home.mWebView, "http://ott.example/home/list.html");
        assertEquals("http://ott.example/home/list.html", page());

        // Remote keys reach the page as javascript: calls to boxEventHandler, naming the key_down
        // or key_up phase and the key; DPAD_CENTER maps to KEY_SELECT.
        Keys.send(home, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("javascript:boxEventHandler('key_down','KEY_SELECT')", page());
        Keys.send(home, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("javascript:boxEventHandler('key_up','KEY_SELECT')", page());
        // press sends down and then up, so the last URL is the key_up call.
        Keys.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("javascript:boxEventHandler('key_up','KEY_LEFT')", page());
        Keys.send(home, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back also goes to the page and does not finish the activity.
        assertEquals("javascript:boxEventHandler('key_down','KEY_BACK')", page());
        assertFalse(home.isFinishing());

        Consts.index_url = HOME;
        // A url extra replaces the home page, and the same parameters are appended to it.
        home = launch(new Intent().putExtra("url", "http://ott.example/other.html"));
        assertTrue(page(), page().startsWith("http://ott.example/other.html?appCode=1000&uuid="));
    }

    Object bridge(String name) {
        return shadowOf(home.mWebView).getJavascriptInterface(name);
    }

    @Test
    public void theUserInfoIsKeptAcrossARestartAndOlderDataKeepsItsIds() throws Exception {
        // The stored user info survives a finish and relaunch: its uid becomes the uuid parameter,
        // and its student number is restored into Consts.mUserData.
        js.setUserInfo("{\"uid\":\"u42\",\"stu_no\":\"S7\"}");
        assertTrue(js.getUserInfo(), js.getUserInfo().contains("\"uid\":\"u42\",\"stu_no\":\"S7\""));
        home.finish();
        Consts.index_url = HOME;
        home = launch(new Intent());
        assertTrue(page(), page().contains("&uuid=u42&"));
        assertEquals("S7", Consts.mUserData.userInfo.getStu_no());

        // An older version's data on the SD card keeps its uuid and student number.
        FileUtil.saveToSD("edufounddata.txt", "?uuid=old1&student_no=S9");
        // Fetched again because the activity was relaunched.
        js = (GallatecInterface) bridge("gallatecJS");
        js.setUserInfo("{\"uid\":\"u43\",\"stu_no\":\"S8\"}");
        // With the older file present, its uuid and student_no win over the new uid and stu_no,
        // and app_code 1000 is added. The same text is what Consts.SD_DATA_NAME holds on the SD
        // card.
        assertTrue(js.getUserInfo(), js.getUserInfo().contains("\"uid\":\"old1\",\"stu_no\":\"S9\",\"app_code\":\"1000\""));
        assertEquals(js.getUserInfo(), FileUtil.recoverFromSD(Consts.SD_DATA_NAME));
        // Removed so the older data cannot affect later tests.
        new File(Environment.getExternalStorageDirectory(), "ixrotro_data/edufounddata.txt").delete();
    }

    @Test
    public void thePageKeepsValuesShowsTextsAndMakesItsBackUrl() {
        // Storage keeps string pairs until clearStorage; after that, a missing key gives null.
        js.setStorage("tab", "2");
        assertEquals("2", js.getStorage("tab"));
        js.clearStorage();
        assertNull(js.getStorage("tab"));

        js.toast("已收藏");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        js.marqueeText("明天上午有直播课");
        // The marquee is set by a posted task, so the looper is idled before the label is read.
        idle();
        TextView marquee = home.findViewById(R.id.marquee_main);
        assertEquals("明天上午有直播课", marquee.getText().toString());
        assertEquals(View.VISIBLE, marquee.getVisibility());

        // storageUrl appends primary, category, lastInfo and then back=1, URL-encoding the values.
        // It joins with & when the URL already has a query, as in the second case.
        assertEquals("http://ott.example/list.html?primary=3&category=%E6%95%B0%E5%AD%A6&lastInfo=7&back=1",
                js.storageUrl("http://ott.example/list.html", "3", "数学", "7"));
        assertEquals("http://ott.example/list.html?a=1&primary=3&category=4&lastInfo=&back=1",
                js.storageUrl("http://ott.example/list.html?a=1", "3", "4", ""));
        // Reads a system property with a default; in this test setup the SDK level reads as 35.
        assertEquals("35", js.getProperty("ro.build.version.sdk", "0"));
    }

    @Test
    public void requestAsksTheServerByGetOrPost() {
        // request takes JSON with method, url and data, and the method is matched without regard
        // to case. GET sends the data as the query and POST sends it as a form; the stub echoes
        // the parameters back.
        assertEquals("{\"GET\":{\"a\":\"1\",\"b\":\"二\"}}",
                js.request("{\"method\":\"GET\",\"url\":\"http://ott.example/echo\",\"data\":\"a=1&b=%E4%BA%8C\"}"));
        assertEquals("{\"POST\":{\"id\":\"5\",\"name\":\"数学\"}}",
                js.request("{\"method\":\"post\",\"url\":\"http://ott.example/echo\",\"data\":\"id=5&name=数学\"}"));
        // An empty reply gives an empty string.
        assertEquals("", js.request("{\"method\":\"get\",\"url\":\"http://ott.example/none\",\"data\":\"\"}"));
        // An unsupported method, or missing url and data, returns the fixed error JSON with state
        // 500.
        assertEquals("{'state': '500','msg': '调用接口异常','data': []}",
                js.request("{\"method\":\"put\",\"url\":\"http://ott.example/echo\",\"data\":\"\"}"));
        assertTrue(js.request("{\"method\":\"get\"}").startsWith("{'state': '500','msg': '"));
    }

    @Test
    public void upgradeDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        // A type-1 upgrade shows an offer with the given title and a cancel button; accepting it
        // downloads the file and starts the installer.
        js.upgrade("{\"type\":\"1\",\"download_url\":\"http://ott.example/upgrade/ott.apk\",\"title\":\"发现新版本\",\"context\":\"修复了问题\"}");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("取消", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the first started intent, because
        // getNextStartedActivity removes it and a second call would return null.
        waitUntil(() -> install[0] != null || (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(new File(StubServer.DATA, "upgrade/ott.apk").length(), new File(install[0].getData().getPath()).length());
    }

    @Test
    public void closeAppEndsAtOnceOrAfterTheExitPopup() {
        // closeApp(1) and closeApp() both show the exit popup. Cancel closes only the popup, while
        // exit finishes the activity and kills the process; closeApp(0) ends at once, with no
        // popup.
        js.closeApp(1);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(popup.isShowing());
        assertFalse(home.isFinishing());

        js.closeApp();
        popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.dialog_exit).performClick();
        assertFalse(popup.isShowing());
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Clears the recorded kill, so the later assertion shows that closeApp(0) killed the
        // process again.
        ShadowProcess.reset();
        Consts.index_url = HOME;
        home = launch(new Intent());
        ((GallatecInterface) bridge("gallatecJS")).closeApp(0);
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void funshionUsersAreAskedToSignInBeforeTheOrder() {
        // With no signed-in user, the info reads as the string null, and changeFunshionUser loads
        // nothing, so the page stays on the marker URL loaded just before.
        assertEquals("null", js.getFunshionUserInfo());
        home.mWebView.loadUrl("javascript:void(0)");
        js.changeFunshionUser("o1", "0", "100", "课程", "c1", "1", "s1", "服务器");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("javascript:void(0)", page());

        // Once a user is signed in, the same call loads FunshionOrderPay within half a second, and
        // the user info becomes the account-name JSON.
        FunSdkHelper.getInstance().signIn("fx001");
        js.changeFunshionUser("o1", "0", "100", "课程", "c1", "1", "s1", "服务器");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("javascript:FunshionOrderPay()", page());
        assertEquals("{\"accountName\":\"fx001\"}", js.getFunshionUserInfo());
    }

    @Test
    public void theSpeedLabelShowsAndHidesAndIsUpdated() throws Exception {
        GallatecNetworkInterface network = (GallatecNetworkInterface) bridge("gallatecNetwork");
        TextView label = home.findViewById(R.id.internerView);
        assertEquals(View.GONE, label.getVisibility());
        // The speed label is shown and hidden by posted tasks. While it is shown, its text is
        // refreshed with a speed such as 12.5 KB/s, with one decimal at most, in KB or MB.
        network.showInternerMonitor();
        idle();
        assertEquals(View.VISIBLE, label.getVisibility());
        waitUntil(() -> label.getText().toString().matches("网速 : \\d+(\\.\\d)? [KM]B/s"));
        network.hideInternerMonitor();
        idle();
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void theSoundBridgesDriveTheirPlayers() throws Exception {
        // Calls before the services are bound do nothing.
        new BackGroundMusicInterface(home).pause();
        new AnimMusicInterface(home).setAMUrl("http://ott.example/sound/right.mp3");
        ((ClickMusicInterface) bridge("gallatecClickMusic")).start();
        // The click sound goes through the bridge's SoundPool field, and Robolectric records which
        // resource it played.
        assertTrue(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(bridge("gallatecClickMusic"), "soundPool"))
                .wasResourcePlayed(R.raw.click_music));

        // Registers media info of 500 ms for the background-music resource so that the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.ixrotro.ott/" + R.raw.bg_music)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        BackGroundMusicInterface bg = (BackGroundMusicInterface) bridge("gallatecBGMusic");
        // Idling lets the service connection complete, so the bridge holds its service before
        // start.
        idle();
        bg.start();
        // The player is read by reflection from the bound service: start plays it looping, and
        // pause stops it.
        MediaPlayer music = ReflectionHelpers.getField(ReflectionHelpers.getField(bg, "mBGServices"), "mPlayer");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        bg.pause();
        assertFalse(music.isPlaying());
        bg.closeServices();
        // closeServices unbinds the bridge's own connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(ReflectionHelpers.getField(bg, "conn")));

        String sound = "http://ott.example/sound/right.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AnimMusicInterface anim = (AnimMusicInterface) bridge("gallatecAnimMusic");
        anim.setAMUrl(sound);
        anim.start();
        MediaPlayer effect = ReflectionHelpers.getField(ReflectionHelpers.getField(anim, "mAMServices"), "mPlayer");
        assertTrue(effect.isPlaying());
        // Pause keeps the position, 800 ms as set on the shadow, while stop resets it to 0 once
        // the looper runs.
        shadowOf(effect).setCurrentPosition(800);
        anim.pause();
        assertFalse(effect.isPlaying());
        assertEquals(800, effect.getCurrentPosition());
        anim.start();
        anim.stop();
        idle();
        assertFalse(effect.isPlaying());
        assertEquals(0, effect.getCurrentPosition());

        // Music the page closed is not unbound again when the home closes.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        BackGroundMusicInterface closed = (BackGroundMusicInterface) shadowOf(again.get().mWebView).getJavascriptInterface("gallatecBGMusic");
        closed.closeServices();
        closed.closeServices();
        // Two closeServices calls followed by destroying the activity leave exactly one unbind of
        // that connection.
        again.pause().stop().destroy();
        assertEquals(1, Collections.frequency(shadowOf(app).getUnboundServiceConnections(), ReflectionHelpers.getField(closed, "conn")));
    }

    @Test
    public void aPageErrorsPopupUploadsTheLogAndEndsTheApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebView web = home.mWebView;
        // A host-lookup error shows the error image and the exit popup.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page());
        assertEquals(View.VISIBLE, home.mErrorImg.getVisibility());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The uploaded log lands in the FTP stub under logs/android, named by today's date and app
        // code 1000. Any old copy is deleted first so the read below sees this run's upload.
        File log = new File(FtpStub.HOME, "logs/android/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_1000_.log");
        log.delete();

        // The exit button finishes the activity, uploads the log and ends the process with status
        // 1, which ExitTrap.run reports in its Exit result.
        ExitTrap.Exit exit = ExitTrap.run(() -> {
            popup.getContentView().findViewById(R.id.dialog_exit).performClick();
            assertTrue(home.isFinishing());
            try {
                waitUntil(() -> ExitTrap.last != null);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, exit.status);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log starts with the error code, -2 for ERROR_HOST_LOOKUP, and also holds the
        // description.
        assertTrue(text, text.startsWith("errorCode:-2-----"));
        assertTrue(text, text.contains("description:net::ERR_NAME_NOT_RESOLVED"));
    }

    @Test
    public void withoutTheNetworkTheErrorPopupOnlyCloses() {
        WebView web = home.mWebView;
        // With no network, an error shows only the error image and no popup.
        PlayerTest.network(false);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_FAILED", page());
        assertEquals(View.VISIBLE, home.mErrorImg.getVisibility());
        assertNull(shadowOf(app).getLatestPopupWindow());

        PlayerTest.network(true);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_FAILED", page());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The network drops while the popup is open; exit then finishes the activity, but the
        // process is not killed.
        PlayerTest.network(false);
        popup.getContentView().findViewById(R.id.dialog_exit).performClick();
        assertFalse(popup.isShowing());
        assertTrue(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Restored so that later tests start with a network.
        PlayerTest.network(true);
    }
}
