/*
 * Robolectric tests for the native home activity Main, run against a stub HTTP server that is
 * started once for the class. Before each test the stub state is reset, async tasks are made to
 * run inline, and the home data is fetched and passed to Main as the "homeEntity" extra. Setup
 * then waits until the main grid has an adapter. The small helpers find views, click and drain the
 * main looper, and read grid counts, texts, drawable resource ids, the video path and the next
 * started intent. Tests drive clicks, keys and activity results, then check what the screen shows
 * or launches, along with the events the stub records in Ott31.counts.
 */
package com.ixrotro.ott;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrotro.ott.activity.WebVersionActivity;
import com.ixrotro.ott.entity.HomeEntity;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.exception.MyExceptionHandler;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.GsonUtil;
import com.ixrotro.ott.util.NetUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import stub.Ott31;
import stub.StubServer;

import static com.ixrotro.ott.SplashTest.dialog;
import static com.ixrotro.ott.SplashTest.message;
import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native home screen: tabs, grids and their paging, ads, the little picture, the head button, Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    ActivityController<Main> controller;
    Main home;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, because home() and the screen's own requests, music
        // and ads included, all go to the ott.example host it answers for.
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        // Runs ahead of the home fetch in every test, since tests below change Ott31.db and read
        // Ott31.counts.
        Ott31.reset();
        // The home's task runs at once: on another thread it may read isStartLaunch after onStart
        // cleared it, and fetch the home again instead of showing the one it was handed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(home());
    }

    /** The home data as Splash hands it on. */
    static HomeEntity home() throws Exception {
        // Each call fetches anew with empty uid and mac, reads the whole stream into a string and
        // parses it with Gson. That is why a change to Ott31.db just before a call, as in the
        // little-picture test, shows up in the result.
        return new Gson().fromJson(GsonUtil.getStringByInputStream(NetUtil.getInputStreamByUrl(
                "http://ott.example:6080/ottthreepointoneI/home.jsp?uid=&mac=", "test")), HomeEntity.class);
    }

    void open(HomeEntity entity) throws InterruptedException {
        // Leaves touch mode so grids keep a selected, focused item as with a remote control. The
        // blinking test depends on getSelectedView returning that item.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // setup() takes the activity through create, start, resume and visible; window focus is
        // then given so focus-driven behaviour starts.
        controller = Robolectric.buildActivity(Main.class, new Intent().putExtra("homeEntity", entity)).setup().windowFocusChanged(true);
        home = controller.get();
        // The adapter is only set once the home data has been shown, so tests read the grids only
        // after this returns.
        waitUntil(() -> ((GridView) view(R.id.main_gridview)).getAdapter() != null);
    }

    View view(int id) {
        return home.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        // Clicks may post work to the main looper; idling runs it so the asserts that follow see
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int count(int grid) {
        return ((GridView) view(grid)).getAdapter().getCount();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Robolectric records the resource a drawable was inflated from, so backgrounds can be
     * compared with R.drawable ids.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    String music() {
        // The VideoView plays each column's background music, so its path tells which column's
        // track is set.
        return ((ShadowVideoView) shadowOf(view(R.id.videoview))).getVideoPath();
    }

    PackageEntity item(int grid, int position) {
        return (PackageEntity) ((GridView) view(grid)).getItemAtPosition(position);
    }

    Intent started() {
        // Each call consumes one recorded launch, so two calls in a row return successive
        // launches.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theTabsSwitchColumnsWithTheirBackgroundMusicAndPagedGrid() throws Exception {
        assertEquals(View.VISIBLE, view(R.id.rl_home).getVisibility());
        assertEquals("http://ott.example:6080/music/col6.mp3", music());
        assertEquals(R.drawable.btn_home, resId(view(R.id.iv_home).getBackground()));

        // Switching to a category hides the home layout, moves the highlighted tab icon and
        // changes the music to that column's track.
        click(R.id.btn_early);
        assertEquals(View.GONE, view(R.id.rl_home).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_category).getVisibility());
        assertEquals(R.drawable.btn_early, resId(view(R.id.iv_early).getBackground()));
        assertEquals(R.drawable.transparent, resId(view(R.id.iv_home).getBackground()));
        assertEquals("http://ott.example:6080/music/col1.mp3", music());
        // The early column spans two pages: the first holds 6 items and the second the remaining
        // 2, starting with id 107.
        assertEquals(6, count(R.id.category_gridview));
        assertEquals("1/2", text(R.id.tv_page_unit));
        assertEquals(View.VISIBLE, view(R.id.rl_turnpage).getVisibility());
        click(R.id.btn_down_page_unit);
        assertEquals("2/2", text(R.id.tv_page_unit));
        assertEquals(2, count(R.id.category_gridview));
        assertEquals("107", item(R.id.category_gridview, 0).id);
        // Paging down on the last page stays at 2/2, and paging up returns to 1/2.
        click(R.id.btn_down_page_unit);
        assertEquals("2/2", text(R.id.tv_page_unit));
        click(R.id.btn_up_page_unit);
        assertEquals("1/2", text(R.id.tv_page_unit));

        click(R.id.btn_preschool);
        assertEquals(2, count(R.id.category_gridview));
        assertEquals("1/1", text(R.id.tv_page_unit));
        // With a single page the turn-page controls are INVISIBLE, not GONE, so the layout keeps
        // their space.
        assertEquals(View.INVISIBLE, view(R.id.rl_turnpage).getVisibility());
        assertEquals("http://ott.example:6080/music/col2.mp3", music());

        // Back from a category returns to the home tab and its music instead of finishing the
        // activity.
        Keys.press(home, KeyEvent.KEYCODE_BACK);
        assertFalse(home.isFinishing());
        assertEquals(View.VISIBLE, view(R.id.rl_home).getVisibility());
        assertEquals("http://ott.example:6080/music/col6.mp3", music());
        // The stub records counting requests; this waits for the click event tagged
        // youjiao_click_count.
        waitUntil(() -> Ott31.counts.stream().anyMatch(q -> "youjiao_click_count".equals(q.get("eventid0"))));
    }

    @Test
    public void theHomeTabTogglesRecommendAndMyCoursePagesRecommendAndShowsTheFirstSubjects() throws Exception {
        assertEquals(6, count(R.id.main_gridview));
        assertEquals(5, count(R.id.subject_gridview));
        // The next button flips between two recommend pages: 6 items, then 1 (id 107). Its icon
        // alternates between home_page_pre and home_page_next.
        click(R.id.btn_mycource_next);
        assertEquals(1, count(R.id.main_gridview));
        assertEquals("107", item(R.id.main_gridview, 0).id);
        assertEquals(R.drawable.home_page_pre, resId(view(R.id.iv_mycource_next).getBackground()));
        click(R.id.btn_mycource_next);
        assertEquals(6, count(R.id.main_gridview));
        assertEquals(R.drawable.home_page_next, resId(view(R.id.iv_mycource_next).getBackground()));

        // The my-course tab swaps the main grid's contents to a single item, id 102. Switching
        // back to recommend restores 6.
        click(R.id.btn_mycource);
        assertEquals(R.drawable.tab_my_course, resId(view(R.id.iv_mycource).getBackground()));
        assertEquals(1, count(R.id.main_gridview));
        assertEquals("102", item(R.id.main_gridview, 0).id);
        click(R.id.btn_recommend);
        assertEquals(R.drawable.tab_recommend, resId(view(R.id.iv_mycource).getBackground()));
        assertEquals(6, count(R.id.main_gridview));
    }

    @Test
    public void theAdsAnimateAndTheLittlePictureOpensItsPackageOrWebPage() throws Exception {
        // The ads arrive asynchronously, so the test waits until the big picture's background
        // becomes an animation.
        waitUntil(() -> view(R.id.pic_big).getBackground() instanceof AnimationDrawable);
        AnimationDrawable ads = (AnimationDrawable) view(R.id.pic_big).getBackground();
        assertEquals(2, ads.getNumberOfFrames());
        assertEquals(2000, ads.getDuration(0));
        assertTrue(ads.isRunning());

        click(R.id.btn_pic_little);
        Intent pkg = started();
        assertEquals(Template.class.getName(), pkg.getComponent().getClassName());
        assertEquals("101", ((PackageEntity) pkg.getSerializableExtra("PackageEntity")).id);

        // Setting activityType to "0" in the stub and reopening the screen makes the little
        // picture open a web page, not a package.
        Ott31.db.getAsJsonObject("activity").addProperty("activityType", "0");
        open(home());
        click(R.id.btn_pic_little);
        Intent page = started();
        assertEquals(WebVersionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ott.example/portal/index.html", page.getStringExtra("url"));
    }

    @Test
    public void aGridItemOpensItsPackageAndOnTheOtherTabLaunchesTheAppItsCodeNames() throws Exception {
        GridView grid = (GridView) view(R.id.main_gridview);
        // Position 1 of the main grid is package 102, which opens in Template.
        grid.performItemClick(null, 1, 1);
        Intent pkg = started();
        assertEquals(Template.class.getName(), pkg.getComponent().getClassName());
        assertEquals("102", ((PackageEntity) pkg.getSerializableExtra("PackageEntity")).id);

        // Installs a package with one activity, so the app code on the other tab's first item
        // resolves to a launchable screen.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        ActivityInfo screen = new ActivityInfo();
        screen.packageName = game.packageName;
        screen.name = "com.example.game.GameActivity";
        game.activities = new ActivityInfo[] {screen};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        click(R.id.btn_other);
        GridView other = (GridView) view(R.id.category_gridview);
        other.performItemClick(null, 0, 0);
        assertEquals("com.example.game.GameActivity", started().getComponent().getClassName());
        // The second item on the other tab is a plain package, id 114, opened through its
        // PackageEntity.
        other.performItemClick(null, 1, 1);
        assertEquals("114", ((PackageEntity) started().getSerializableExtra("PackageEntity")).id);
    }

    @Test
    public void theHeadButtonOpensThePersonalCentreWhoseResultUpdatesAvatarCreditsAndUnread() throws Exception {
        // Level, credits and unread count come from the stub's user data.
        assertEquals("PT", text(R.id.tv_lv));
        assertEquals("500", text(R.id.tv_credit));
        assertEquals("3", text(R.id.tv_msg));
        click(R.id.btn_head);
        ShadowActivity.IntentForResult center = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PersonalCenter.class.getName(), center.intent.getComponent().getClassName());
        // The personal centre is started for a result with request code 100 and receives credits,
        // unread count and user code.
        assertEquals(100, center.requestCode);
        assertEquals("500", center.intent.getStringExtra("integral"));
        assertEquals("3", center.intent.getStringExtra("unread"));
        assertEquals("U1001", center.intent.getStringExtra("user_code"));

        // The avatar is chosen by SV.headIndex, so it is set before the result arrives; index 4
        // gives head_5.
        SV.headIndex = 4;
        // Result code 200 with the change flags set is what makes the screen copy the new credits
        // and unread count.
        shadowOf(home).receiveResult(center.intent, 200, new Intent().putExtra("jiFenChange", true).putExtra("jiFen", "400")
                .putExtra("unreadChange", true).putExtra("unread", "2"));
        assertEquals("400", text(R.id.tv_credit));
        assertEquals("2", text(R.id.tv_msg));
        assertEquals(R.drawable.head_5, shadowOf(((ImageView) view(R.id.iv_head)).getDrawable()).getCreatedFromResId());
    }

    /** A column, the user or all columns missing: the screen opens, and a return after an order fetches the data. */
    @Test
    public void missingHomeDataStillOpensAndAReturnAfterAnOrderFetchesIt() throws Exception {
        HomeEntity entity = home();
        // Column 0 is the early column here: with a null package list its grid shows 0 items
        // instead of failing.
        entity.columnList.get(0).packageList = null;
        open(entity);
        click(R.id.btn_early);
        assertEquals(0, count(R.id.category_gridview));

        // An empty entity with no user still opens. The screen is built without window focus and
        // without waiting for an adapter, because nothing is there to show.
        entity = new HomeEntity();
        entity.userMessageEntity = null;
        controller = Robolectric.buildActivity(Main.class, new Intent().putExtra("homeEntity", entity)).setup();
        home = controller.get();
        click(R.id.btn_head);
        // Credits from the result are shown even when no user was given.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 200, new Intent().putExtra("jiFenChange", true).putExtra("jiFen", "400"));
        assertEquals("400", text(R.id.tv_credit));
        // With this flag set, stopping and restarting the screen makes it fetch the home data from
        // the stub. The grid then shows 102 and the credits return to the stub's 500.
        SV.hasOpenOrderDialog = true;
        controller.stop().restart();
        waitUntil(() -> ((GridView) view(R.id.main_gridview)).getAdapter() != null);
        assertEquals("102", item(R.id.main_gridview, 0).id);
        assertEquals("500", text(R.id.tv_credit));
    }

    /** The focused item blinks; it is whole again once the focus leaves, and nothing blinks once the screen is gone. */
    @Test
    public void theFocusedItemBlinksUntilTheFocusLeavesOrTheScreenCloses() throws Exception {
        // The selected item's background is what blinks; the test needs the focus left in place by
        // leaving touch mode.
        View item = ((GridView) view(R.id.main_gridview)).getSelectedView().findViewById(R.id.img_background);
        // After a second the blink has swapped the background for a plain colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(item.getBackground() instanceof ColorDrawable);
        view(R.id.btn_home).requestFocus();
        assertEquals(R.drawable.selector_gridview_a220x140, resId(item.getBackground()));

        // Once the activity is destroyed, a further second of looper time must leave the button's
        // background as the very same object.
        Drawable button = view(R.id.btn_home).getBackground();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(button, view(R.id.btn_home).getBackground());
    }

    @Test
    public void backOnHomeAsksToExitAndLeavingClosesTheScreens() throws Exception {
        Keys.press(home, KeyEvent.KEYCODE_BACK);
        // Back on the home tab shows the exit dialog from SplashTest's helpers rather than
        // finishing at once.
        AlertDialog ask = dialog();
        assertEquals("确定退出应用?", message(ask));
        assertFalse(home.isFinishing());
        // Only the positive button finishes the activity.
        SplashTest.click(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    /**
     * The handler reports the exit and logs the trace. It then lists Build's fields, where the host's
     * instrumented Build holds an instance field that stops it before it kills the process.
     */
    @Test
    public void anUncaughtExceptionIsReportedAndLogged() throws Exception {
        // The app installs MyExceptionHandler as the default handler; calling it directly runs the
        // report path on the test thread.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyExceptionHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
        assertTrue(ShadowLog.getLogsForTag("MyExceptionHandler").get(0).msg.contains("IllegalStateException: test"));
        // The exit is reported as an ott_exit event with eventtype 1.
        waitUntil(() -> Ott31.counts.stream().anyMatch(q -> "ott_exit".equals(q.get("eventid0")) && "1".equals(q.get("eventtype"))));
    }

    @Test
    public void theBlackScreenShowsForHalfASecondThenCloses() throws Exception {
        BlackActivity black = Robolectric.buildActivity(BlackActivity.class).setup().get();
        assertFalse(black.isFinishing());
        long start = System.currentTimeMillis();
        waitUntil(black::isFinishing);
        // Wall-clock time is measured, and 400 ms leaves slack below the half second the black
        // screen stays open.
        assertTrue(System.currentTimeMillis() - start >= 400);
    }
}
