/*
 * Drives the Splash activity under Robolectric against a stub server whose update record each test
 * can rewrite. The tests cover the timed hand-off to Main, a forced upgrade that downloads and
 * starts the installer, offers that are skipped or cancelled, the busy dialog when the server is
 * down, and the back-key exit prompt. The server starts once for the class, and its data is reset
 * before each test. The static helpers are shared: the other test classes import waitUntil.
 */
package com.ixrotro.ott;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixrotro.ott.entity.HomeEntity;
import com.ixrotro.ott.host.Keys;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.function.BooleanSupplier;

import stub.Ott31;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native screens' welcome page: update check, self-update, welcome picture, exit. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Each launch replaces it, so after several launches it always holds the latest activity.
     */
    Splash splash;

    @BeforeClass
    public static void server() throws Exception {
        // All tests share one server; the busy-network test stops it and restarts it in a finally
        // block.
        StubServer.start();
    }

    @Before
    public void data() throws Exception {
        Ott31.reset();
    }

    static void launch(SplashTest test) {
        // Turns touch mode off, as on a remote-driven TV, so views can hold focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        test.splash = Robolectric.buildActivity(Splash.class).setup().windowFocusChanged(true).get();
    }

    /** Runs the main looper while the app's background work goes on, for up to 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about 10 s in all. Each round runs the queued
        // main-thread messages, so results posted from background threads get handled.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never came true, rather than returning quietly.
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog dialog() throws InterruptedException {
        // A ProgressDialog is also an AlertDialog, so a showing progress dialog would match here
        // too.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        // Idling after the click lets the dialog dismiss and its follow-up work run before the
        // test checks anything.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    void release(String version, String type) {
        // Edits the stub's update record in place; call it before launch, because the launch's
        // update check reads it.
        Ott31.db.getAsJsonObject("update").addProperty("version_number", version);
        Ott31.db.getAsJsonObject("update").addProperty("type", type);
    }

    @Test
    public void showsTheVersionThenTheWelcomePictureForThreeSecondsThenTheHome() throws Exception {
        launch(this);
        assertEquals("版本号:1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        waitUntil(() -> splash.findViewById(R.id.rl_splash).getBackground() instanceof BitmapDrawable);
        long shown = System.currentTimeMillis();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The check uses 2900 rather than 3000 ms because the picture may have appeared up to one
        // polling round before shown was read.
        assertTrue(System.currentTimeMillis() - shown >= 2900);

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), home.getComponent().getClassName());
        HomeEntity entity = (HomeEntity) home.getSerializableExtra("homeEntity");
        assertEquals(7, entity.columnList.size());
        assertEquals("1001", entity.userMessageEntity.uid);
        assertTrue(splash.isFinishing());
        // The launch-count event reaches the stub some time after the hand-off, so the test waits
        // for it.
        waitUntil(() -> Ott31.counts.stream().anyMatch(q -> "ott_launch_count".equals(q.get("eventid0"))));
    }

    @Test
    public void aNewerVersionAsksToUpgradeAndTheDownloadGoesToTheInstaller() throws Exception {
        // 1.1 is newer than 1.0, and type 1 is forced: the offer has no cancel button, and back
        // leaves it showing.
        release("1.1", "1");
        launch(this);
        AlertDialog offer = dialog();
        assertEquals("修复了一些问题", message(offer));
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        Keys.press(offer.getWindow(), KeyEvent.KEYCODE_BACK);
        assertTrue(offer.isShowing());

        click(offer, DialogInterface.BUTTON_POSITIVE);
        // Right after the click, the latest dialog is the download's progress dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        long size = new File(StubServer.DATA, "upgrade/ott.apk").length();
        // The saved file, the bar's maximum and its final progress all equal the stub APK's byte
        // size, so the whole file was fetched and counted.
        assertEquals(size, new File(install.getData().getPath()).length());
        assertEquals(size, progress.getMax());
        assertEquals(size, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void onlyANewerVersionAsksAndTypeTwoMayBeCancelledOnToTheHome() throws Exception {
        // 0.9 is older than 1.0, so no dialog appears and the app goes straight on to Main.
        release("0.9", "1");
        launch(this);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Robolectric clears the latest dialog between tests, so null here means this launch
        // showed none.
        assertNull(ShadowDialog.getLatestDialog());

        // Type 2 offers a cancel button, and cancelling goes on to Main; this launch replaces
        // splash.
        release("1.1", "2");
        launch(this);
        AlertDialog offer = dialog();
        click(offer, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A version that is not a plain number still lets the splash finish.
        release("1.1 beta", "1");
        launch(this);
        waitUntil(splash::isFinishing);
    }

    @Test
    public void noAnswerSaysTheNetworkIsBusyAndItsButtonLeaves() throws Exception {
        StubServer.stop();
        try {
            launch(this);
            AlertDialog busy = dialog();
            assertEquals("网络忙，请稍后再试", message(busy));
            click(busy, DialogInterface.BUTTON_POSITIVE);
            assertTrue(splash.isFinishing());
        } finally {
            // Restarted even when an assertion fails, because the later tests need the shared
            // server.
            StubServer.start();
        }
    }

    @Test
    public void backAsksToExitAndLeavingKeepsTheHomeFromOpening() throws Exception {
        launch(this);
        Keys.press(splash, KeyEvent.KEYCODE_BACK);
        AlertDialog ask = dialog();
        assertEquals("确定退出应用?", message(ask));
        // Negative keeps the splash open; positive, below, exits.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(splash.isFinishing());

        Keys.press(splash, KeyEvent.KEYCODE_BACK);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        // Waits past the three-second welcome delay and then runs whatever was queued, to show
        // that the hand-off to Main was dropped after exiting.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
