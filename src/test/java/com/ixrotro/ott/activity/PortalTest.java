/*
 * Robolectric tests that open the main activity against the stub server and drive its JavaScript
 * bridge objects as a page would. They then check the dialogs, toasts, stored preferences, started
 * intents, `javascript:` URLs and the process kill that follow. The stub server starts once for
 * the class, and `openPortal` gives each test a fresh activity and the object registered as
 * "gallatecJS". The helpers run queued main-looper work, poll with a time limit, call the bridge
 * from another thread and find dialog and overlay windows. Keys go in through `Keys`, so the
 * hidden sequences pass through the same window dispatch as real input.
 */
package com.ixrotro.ott.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.EVideoInterface;
import com.ixrotro.ott.interfaces.JsInterfaces;
import com.ixrotro.ott.util.ContextUtil;
import com.ixrotro.ott.util.DeviceUuidFactory;
import com.ixrotro.ott.util.SPutil;
import com.ixrotro.ott.util.ShowDebugUrl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.StubServer;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal page's gallatecJS calls, the ways out of the app, network changes and the hidden key sequences. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    /**
     * The eight-key sequence the portal watches for; the last test presses it cut to seven keys,
     * with a stale timestamp, with one key changed, and whole.
     */
    static final int[] DEBUG_URL = {KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP,
            KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT};
    MainActivity portal;
    JsInterfaces js;

    @BeforeClass
    public static void server() throws Exception {
        // The server stays up across tests, so records such as `StubServer.onlineTimes` build up;
        // tests that read them count the entries first.
        StubServer.start();
    }

    @Before
    public void openPortal() {
        // Tests that finish the activity call `openPortal` again to get a new activity and a new
        // bridge object.
        portal = MainActivityTest.launch(new Intent());
        js = (JsInterfaces) shadowOf(portal.getWebView()).getJavascriptInterface("gallatecJS");
    }

    String page() {
        // Robolectric's WebView fetches nothing, so the last URL given to `loadUrl` is how these
        // tests see which page callback the app ran.
        return shadowOf(portal.getWebView()).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, running main-looper tasks
     * between checks because background threads post their results there.
     */
    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** The progress window that the upgrade thread opens; it is up before the first bytes arrive, as on the device. */
    static Dialog dialogAfter(Dialog offer) {
        // Waits up to 5_000_000_000 ns, five seconds, for a dialog other than `offer` to become
        // the latest one.
        for (long end = System.nanoTime() + 5_000_000_000L; ShadowDialog.getLatestDialog() == offer && System.nanoTime() < end; ) {
            idle();
        }
        assertNotSame(offer, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    /** The page calls the bridge on a thread of its own, as the WebView does. */
    static void fromPage(Runnable call) throws InterruptedException {
        Thread page = new Thread(call);
        // `join` lets the bridge call return before `idle` runs whatever it posted to the main
        // looper.
        page.start();
        page.join();
        idle();
    }

    static String upgrade(String type, String file) {
        // Type "1" gives a cancellable offer and "0" a forced one, as the two upgrade tests show.
        return "{\"type\":\"" + type + "\",\"download_url\":\"http://ott.example/upgrade/" + file
                + "\",\"title\":\"发现新版本\",\"context\":\"修复了播放问题\"}";
    }

    static String text(Dialog dialog) {
        // The device-info and debug-URL dialogs both show their text in `R.id.deviceinfo`.
        return ((TextView) dialog.findViewById(R.id.deviceinfo)).getText().toString();
    }

    @Test
    public void thePageKeepsItsDataAcrossARestartAndSetsThePlayerChoice() {
        Application app = RuntimeEnvironment.getApplication();
        js.setPreData("lastCourse", "{\"id\":7}");
        js.setStorageByKey("tab", "2");
        assertEquals("2", js.getStorageByKey("tab"));
        js.clearStorage();
        assertEquals("", js.getStorageByKey("tab"));
        js.setPlayType(2);
        assertFalse(js.hasAgreement());

        // Finishing the activity and rerunning `Application.onCreate` means the values read
        // afterwards must come from storage, not from the first activity.
        portal.finish();
        app.onCreate();
        // Set before the portal reopens, so `hasAgreement` turns from false to true.
        SPutil.setPrefBoolean(app, "agreement", true);
        openPortal();
        assertEquals("{\"id\":7}", js.getPreData("lastCourse"));
        js.delPreData("lastCourse");
        assertEquals("", js.getPreData("lastCourse"));
        assertEquals(2, SPutil.getPrefInt(app, "video_type", 0));
        js.setPlayType(5);
        // An unknown play type such as 5 is stored as 0.
        assertEquals(0, SPutil.getPrefInt(app, "video_type", -1));
        assertTrue(js.hasAgreement());
        assertEquals("35", js.getProperty("ro.build.version.sdk", "0"));
        // An unset property returns the given default.
        assertEquals("0", js.getProperty("ro.ixrotro.none", "0"));
    }

    @Test
    public void theCommentDialogSendsTheTextOrItsDismissalToThePage() throws Exception {
        fromPage(js::commentDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = MainActivityTest.find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("老师讲得好'");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(dialog.isShowing());
        while (page().startsWith("http")) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:UserComment('老师讲得好\\'')", page());
        idle();
        assertEquals("javascript:UserCommentDismiss()", page());

        js.commentDialog();
        assertTrue(dialog.isShowing());
        // Text of only spaces counts as empty: a toast, and the dialog closes without calling the
        // page.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("未输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        js.commentDialog();
        idle();
        // A neutral URL, so the next assertion shows that the back key itself sent
        // `UserCommentDismiss`.
        portal.getWebView().loadUrl("javascript:void(0)");
        input.setText("写了一半");
        Keys.press(dialog.getWindow(), KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        // Back also clears the half-written text, so the next dialog opens empty.
        assertEquals("", input.getText().toString());
        assertEquals("javascript:UserCommentDismiss()", page());
    }

    @Test
    public void upgradeDownloadsThePackageWithProgressAndHandsItToTheInstaller() throws Exception {
        fromPage(() -> js.upgradeApp(upgrade("1", "ott.apk")));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("修复了播放问题", shadowOf(offer).getMessage().toString());
        // The positive button starts the download thread, whose progress window replaces the
        // offer.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog progress = dialogAfter(offer);

        Intent[] install = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so the first one found is kept
        // in `install[0]` rather than polled for again.
        waitUntil(() -> install[0] != null || (install[0] = shadowOf(portal).getNextStartedActivity()) != null);
        idle();
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The package is saved under the upgrade folder with the URL's file name, and its length
        // matches the stub server's file.
        assertEquals(new File(ContextUtil.getUpgradeAppFile(), "ott.apk"), apk);
        assertEquals(new File(StubServer.DATA, "upgrade/ott.apk").length(), apk.length());
        // The progress text reads downloaded/total; here "2kb/2kb".
        assertEquals("2kb/2kb", ((TextView) progress.findViewById(R.id.upgrade_text)).getText().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void onlyTypeOneCanBeCancelledAndAFailedDownloadSaysSo() throws Exception {
        js.upgradeApp(upgrade("0", "missing.apk"));
        idle();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced offer hides its cancel button and ignores back.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        Keys.press(forced.getWindow(), KeyEvent.KEYCODE_BACK);
        assertTrue(forced.isShowing());

        js.upgradeApp(upgrade("1", "ott.apk"));
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(forced, optional);
        assertEquals("取消", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(optional.isShowing());

        // The forced offer is still open and points at "missing.apk", which the stub server
        // answers with 404.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // `optional` is compared here because it was the latest dialog before this click.
        Dialog progress = dialogAfter(optional);
        waitUntil(() -> !progress.isShowing());
        assertEquals("下载失败:404", ShadowToast.getTextOfLatestToast());
        // A failed download starts no installer.
        assertEquals(null, shadowOf(portal).getNextStartedActivity());
    }

    @Test
    public void closeAppPostsTheUsageTimeAndThenEndsTheApp() throws Exception {
        // The record index before the call, so `get(posts)` is this call's post.
        int posts = StubServer.onlineTimes.size();
        js.closeApp();
        // The app posts uuid, start time and end time, then kills its own process.
        waitUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
        Map<String, String> post = StubServer.onlineTimes.get(posts);
        assertEquals(DeviceUuidFactory.getUuid().toString(), post.get("uuid"));
        assertEquals(String.valueOf(ContextUtil.getAppStartTime()), post.get("startTime"));
        assertTrue(Long.parseLong(post.get("endTime")) >= ContextUtil.getAppStartTime());
        assertTrue(portal.isFinishing());
    }

    @Test
    public void theCloseBroadcastAndTheHomeKeyEndTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // A reason other than "homekey" leaves the portal open; "homekey" finishes it and kills
        // the process.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertFalse(portal.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(portal.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        openPortal();
        // The app's own close broadcast finishes the reopened portal too.
        app.sendBroadcast(new Intent("com.ixrotro.ott.close.main"));
        idle();
        assertTrue(portal.isFinishing());
    }

    @Test
    public void aNetworkLossHidesTheVideoBehindTheErrorWindowWhoseRetryReloadsOnceBack() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(portal, MainActivity.class);
        // The activity manager reports `MainActivity` as the top task while the network changes.
        shadowOf((ActivityManager) portal.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        EVideoInterface video = (EVideoInterface) shadowOf(portal.getWebView()).getJavascriptInterface("gallatecVideo");
        video.showVideo();
        idle();
        String portalUrl = page();

        PlayerTest.network(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Losing the network opens the error window and hides the video behind it.
        assertFalse(video.isShowing());
        PlayerTest.errorButtons(dialog).getChildAt(0).performClick();
        // Retry while offline only shows a toast and leaves the window up.
        assertEquals("请检查网络连接状况", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        PlayerTest.network(true);
        PlayerTest.errorButtons(dialog).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        // Once the network is back, retry closes the window and reloads the same portal URL.
        assertEquals(portalUrl, page());
    }

    @Test
    public void hiddenKeySequencesShowTheDeviceThePlayerChoiceAndTheOverlay() {
        // The agreement screen needs window focus, or the keys it is sent are dropped.
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class).setup().windowFocusChanged(true).get();
        Keys.press(screen, KeyEvent.KEYCODE_0);
        Keys.press(screen, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT,
                KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT);
        Dialog device = ShadowDialog.getLatestDialog();
        // The assertion message is the whole dialog text, so a failure shows what the dialog did
        // say.
        assertTrue(text(device), text(device).contains("appCode:\t\t1000\n"));
        assertTrue(text(device).contains("UUID:\t\t" + DeviceUuidFactory.getUuid() + "\n"));
        assertTrue(text(device).contains("播放器类型：\t\tIJKPlayer播放器"));
        device.dismiss();

        int[] overlay = {KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT,
                KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN};
        // The same sequence opens the CPU/memory overlay and, pressed again, closes it.
        Keys.press(screen, overlay);
        TextView info = overlay();
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("CPU: "));
        Keys.press(screen, overlay);
        assertEquals(null, overlay());

        // Down in the agreement text scrolls it, so this sequence is entered once the text is read to its end.
        View text = screen.findViewById(R.id.agreement_text_linearlayout);
        ((View) text.getParent()).scrollTo(0, text.getHeight());
        Keys.press(screen, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT,
                KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        Dialog setting = ShadowDialog.getLatestDialog();
        assertNotSame(device, setting);
        // The IJK choice is checked by default; picking the other player stores 2 under
        // "video_type".
        assertTrue(((RadioButton) setting.findViewById(R.id.setting_rg_ijk)).isChecked());
        setting.findViewById(R.id.setting_rg_video).performClick();
        assertEquals(2, SPutil.getPrefInt(screen, "video_type", 0));
        assertEquals("已选择默认播放器", ShadowToast.getTextOfLatestToast());
    }

    /** The CPU/memory overlay window's text, or null when no such window is up. */
    static TextView overlay() {
        // Reads `WindowManagerGlobal`'s private `mViews`, the root of each added window, because
        // the overlay is a window rather than a dialog.
        for (View root : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            TextView text = root.findViewById(R.id.deviceinfo);
            if (text != null && text.getText().toString().startsWith("CPU")) return text;
        }
        return null;
    }

    @Test
    public void thePortalShowsItsUrlOnlyForTheWholeSequenceWithinTenSecondsAKey() {
        Keys.press(portal, KeyEvent.KEYCODE_0);
        Dialog before = ShadowDialog.getLatestDialog();
        Keys.press(portal, java.util.Arrays.copyOf(DEBUG_URL, 7));
        // The seventh key was pressed more than ten seconds before the last one.
        Object sequence = ReflectionHelpers.getStaticField(ShowDebugUrl.class, "INSTANCE");
        // Moves the stored time of the last key back 10001 ms, just past ten seconds, instead of
        // sleeping.
        ReflectionHelpers.setField(sequence, "mLastInputTime", (long) ReflectionHelpers.getField(sequence, "mLastInputTime") - 10001);
        Keys.press(portal, DEBUG_URL[7]);
        int[] wrong = DEBUG_URL.clone();
        wrong[4] = KEYCODE_DPAD_RIGHT;
        Keys.press(portal, wrong);
        // None of the seven keys, the late eighth key or the sequence with one wrong key opened a
        // dialog.
        assertSame(before, ShadowDialog.getLatestDialog());

        Keys.press(portal, DEBUG_URL);
        Dialog url = ShadowDialog.getLatestDialog();
        // Only the full sequence within the time limit opens the URL dialog.
        assertTrue(url.isShowing());
        // Robolectric's WebView answers getUrl() with the last URL loaded: here the last key's.
        assertEquals("\tURL:\t\tjavascript:boxEventHandler('key_down','KEY_RIGHT')", text(url));
    }
}
