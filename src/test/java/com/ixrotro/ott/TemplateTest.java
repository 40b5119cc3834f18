/*
 * Exercises the package screen, Template, and the VideoPlayer it starts, against the stub server.
 * Before each test, uid 1001 is set and touch mode is turned off. open finds a package in the home
 * data, starts Template with it and waits until the product list has an adapter; the list, click
 * and text helpers then act on views of that screen by id. Playback runs through the
 * ShadowVideoView: path reads the URL set on it, and complete fires its completion listener. The
 * resume record sits in the "config" shared preferences under the package id, and tests write it
 * directly to steer where the lists open.
 */
package com.ixrotro.ott;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixrotro.ott.entity.ColumnEntity;
import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.entity.ProductEntity;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.SV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import stub.Ott31;
import stub.StubServer;

import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The package screen, and the course player it and the other screens open. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    /**
     * open sets this field, and every list, click and text helper reads its views from it.
     */
    Activity screen;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void data() throws Exception {
        Ott31.reset();
        // The user id is a static field, so each test sets it to the stub's user 1001.
        SV.uid = "1001";
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    /** A package as the home screen hands it on. */
    static PackageEntity pkg(String id) throws Exception {
        // Walks every column's packages in the home data from the stub and returns the first with
        // the given id. An unknown id fails the test, with that id as the message.
        for (ColumnEntity column : HomeTest.home().columnList) {
            for (PackageEntity p : column.packageList) {
                if (id.equals(p.id)) {
                    return p;
                }
            }
        }
        throw new AssertionError(id);
    }

    Template open(String id) throws Exception {
        // The package goes in under the extra key PackageEntity, the same object the home screen
        // hands on.
        Template template = Robolectric.buildActivity(Template.class, new Intent().putExtra("PackageEntity", pkg(id))).setup().windowFocusChanged(true).get();
        screen = template;
        // The product adapter is set only after the screen's data arrives, so each test waits for
        // it before reading any list.
        waitUntil(() -> list(R.id.product_listview).getAdapter() != null);
        return template;
    }

    static VideoPlayer play(Intent intent) {
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup().windowFocusChanged(true).get();
    }

    static ShadowVideoView video(Activity player) {
        return shadowOf((VideoView) player.findViewById(R.id.videoview));
    }

    static String path(Activity player) {
        return video(player).getVideoPath();
    }

    static void complete(Activity player) {
        // Fires the completion listener the player set on its VideoView, as if the current course
        // had ended; null stands in for the MediaPlayer argument.
        video(player).getOnCompletionListener().onCompletion(null);
    }

    static String record(String packageId) {
        // The record has the form product-unit-course, such as 1-101-10109, or is null if none was
        // saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString(packageId, null);
    }

    AbsListView list(int id) {
        return (AbsListView) screen.findViewById(id);
    }

    int count(int id) {
        return list(id).getAdapter().getCount();
    }

    Object item(int id, int position) {
        return list(id).getItemAtPosition(position);
    }

    void itemClick(int id, int position) {
        // With no view, the position serves as both position and id; idling lets the click's
        // posted work finish.
        list(id).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the view shows a picture from the server (16 px wide; the app's placeholders are 8). */
    static boolean shown(View view) {
        Drawable picture = ((ImageView) view).getDrawable();
        // Pictures from the stub are 16 px wide and the app's placeholders 8, so the width tells
        // them apart; a null drawable counts as not shown.
        return picture != null && picture.getIntrinsicWidth() == 16;
    }

    boolean shown(int id) {
        return shown(screen.findViewById(id));
    }

    Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void productsUnitsAndVideosFillPageAndFollowTheChosenProduct() throws Exception {
        open("101");
        // While the product list holds focus, the selected item's frame turns to a plain colour
        // within a second. Once focus moves to the unit list, the frame shows the selector
        // drawable that marks the chosen product.
        list(R.id.product_listview).requestFocus();
        View product = list(R.id.product_listview).getSelectedView().findViewById(R.id.img_background);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(product.getBackground() instanceof ColorDrawable);
        list(R.id.unit_listview).requestFocus();
        assertEquals(R.drawable.selector_gridview_a142x84, HomeTest.resId(product.getBackground()));
        // The page sizes here are 5 products with a page-turn control, 8 units and 9 courses, and
        // each list shows its page as current/total.
        assertEquals(5, count(R.id.product_listview));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_product_turnpage).getVisibility());
        assertEquals(8, count(R.id.unit_listview));
        assertEquals("1/2", text(R.id.tv_page_unit));
        assertEquals(9, count(R.id.video_gridview));
        assertEquals("1/2", text(R.id.tv_page_video));
        waitUntil(() -> shown(R.id.iv_background) && shown(R.id.i1) && shown(R.id.ii1) && shown(R.id.iv_1));

        // The second video page starts at course 10110, the tenth course of unit 101.
        click(R.id.btn_down_page_video);
        assertEquals("2/2", text(R.id.tv_page_video));
        assertEquals("10110", ((CourseEntity) item(R.id.video_gridview, 0)).id);
        // Page 2/2 of the units holds only unit 109, and the videos follow it: their single page
        // starts at 10901.
        click(R.id.btn_down_page_unit);
        assertEquals("2/2", text(R.id.tv_page_unit));
        assertEquals(1, count(R.id.unit_listview));
        assertEquals("10901", ((CourseEntity) item(R.id.video_gridview, 0)).id);
        assertEquals("1/1", text(R.id.tv_page_video));
        itemClick(R.id.video_gridview, 1);
        assertEquals("109", ((CourseEntity) started().getSerializableExtra("CourseEntity")).currentUnitEntityId);

        // The product page button toggles between pages. The second page holds products 6 and 7
        // and shows product 6's first course; a second click brings back the five.
        click(R.id.btn_page_product);
        assertEquals("6", ((ProductEntity) item(R.id.product_listview, 0)).id);
        assertEquals(2, count(R.id.product_listview));
        assertEquals("60101", ((CourseEntity) item(R.id.video_gridview, 0)).id);
        click(R.id.btn_page_product);
        assertEquals(5, count(R.id.product_listview));

        // Product 2 lays out its courses as a list rather than a grid, so the grid empties and the
        // list holds 8 per page.
        itemClick(R.id.product_listview, 1);
        assertEquals(0, count(R.id.video_gridview));
        assertEquals(8, count(R.id.video_listview));
        assertEquals("1/2", text(R.id.tv_page_video));
        assertEquals("1/1", text(R.id.tv_page_unit));
        click(R.id.btn_down_page_video);
        itemClick(R.id.video_listview, 0);
        CourseEntity course = (CourseEntity) started().getSerializableExtra("CourseEntity");
        // The started course carries the whole current video list and the clicked index; here that
        // is the first course on page two, 20109.
        assertEquals("20109", course.currentVideoList.get(course.currentVideoPosition).id);

        // Choosing the second unit refills the list from course 20201 and sets the video page to
        // 1/1.
        itemClick(R.id.unit_listview, 1);
        assertEquals("20201", ((CourseEntity) item(R.id.video_listview, 0)).id);
        assertEquals("1/1", text(R.id.tv_page_video));
    }

    @Test
    public void aCoursePlaysOnToTheNextAndReopeningThePackageResumesAtIt() throws Exception {
        open("101");
        // Position 8 is the ninth and last course on the first grid page, 10109.
        itemClick(R.id.video_gridview, 8);
        Intent intent = started();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        VideoPlayer player = play(intent);
        assertEquals("http://ott.example:6080/video/10109_sd.mp4", path(player));
        // Starting playback saves the record for package 101 as product-unit-course.
        assertEquals("1-101-10109", record("101"));
        // Completing a course plays the next one in the list and updates the record; completing
        // 10110, the last, finishes the player.
        complete(player);
        assertEquals("http://ott.example:6080/video/10110_sd.mp4", path(player));
        assertEquals("1-101-10110", record("101"));
        complete(player);
        assertTrue(player.isFinishing());

        screen.finish();
        // Reopening reads the record, so the grid opens on the page that holds 10110.
        open("101");
        assertEquals("2/2", text(R.id.tv_page_video));
        assertEquals("10110", ((CourseEntity) item(R.id.video_gridview, 0)).id);

        // Replays the same intent to check that back closes the player.
        player = play(intent);
        Keys.press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    /** The record names the product, unit and course; each opens on its own page. A record whose unit is gone opens at the start. */
    @Test
    public void theRecordReopensEachListAtItsPage() throws Exception {
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // This record names product 2, unit 201 and course 20109. Product 2 becomes selected, so
        // its picture i2 shows and i1 does not, and the list opens on page 2, where 20109 comes
        // first.
        config.edit().putString("101", "2-201-20109").commit();
        open("101");
        assertEquals("2", ((ProductEntity) item(R.id.product_listview, 1)).id);
        waitUntil(() -> shown(R.id.i2) && !shown(R.id.i1));
        assertEquals(0, count(R.id.video_gridview));
        assertEquals("20109", ((CourseEntity) item(R.id.video_listview, 0)).id);
        assertEquals("2/2", text(R.id.tv_page_video));
        assertEquals("1/1", text(R.id.tv_page_unit));

        // Product 7 is on the second product page, so the product list opens on that page of two
        // items, and the grid starts at 70101.
        config.edit().putString("101", "7-701-70101").commit();
        open("101");
        assertEquals(2, count(R.id.product_listview));
        assertEquals("70101", ((CourseEntity) item(R.id.video_gridview, 0)).id);
        waitUntil(() -> shown(R.id.i2) && shown(R.id.ii1));

        // No unit 299 exists, so the screen falls back to the first product, unit and course.
        config.edit().putString("101", "2-299-20109").commit();
        open("101");
        assertEquals("10101", ((CourseEntity) item(R.id.video_gridview, 0)).id);
        assertEquals("1/2", text(R.id.tv_page_unit));
    }

    /** A trial plays a minute of each course; other playback runs to the end. */
    @Test
    public void aTrialStopsAfterOneMinute() throws Exception {
        open("101");
        itemClick(R.id.video_gridview, 0);
        Intent intent = started();
        VideoPlayer player = play(intent);
        // Without the trial flag, the player is still running after five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(player.isFinishing());

        CourseEntity course = (CourseEntity) intent.getSerializableExtra("CourseEntity");
        // Setting the flag on the deserialised copy makes a trial intent without any such package
        // in the stub.
        course.isTry = true;
        player = play(new Intent().putExtra("CourseEntity", course));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // Completing after 59 s moves on to 10102, and the minute restarts for that course: 59 s
        // more still plays, and the 60th second ends the player.
        complete(player);
        assertEquals("http://ott.example:6080/video/10102_sd.mp4", path(player));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
    }

    @Test
    public void theButtonsOpenTheRelevancePageInThePackagesModesAndBackCloses() throws Exception {
        open("101");
        click(R.id.btn_1);
        // Package 101's buttons pass the package on with tags 1 and 2; package 102's pass tags 3
        // and 4, and the second of these opens ProductRelevance.
        assertEquals(1, ((PackageEntity) started().getSerializableExtra("PackageEntity")).tag);
        click(R.id.btn_2);
        assertEquals(2, ((PackageEntity) started().getSerializableExtra("PackageEntity")).tag);
        click(R.id.btn_back);
        assertTrue(screen.isFinishing());

        open("102");
        click(R.id.btn_1);
        assertEquals(3, ((PackageEntity) started().getSerializableExtra("PackageEntity")).tag);
        click(R.id.btn_2);
        Intent relevance = started();
        assertEquals(ProductRelevance.class.getName(), relevance.getComponent().getClassName());
        assertEquals(4, ((PackageEntity) relevance.getSerializableExtra("PackageEntity")).tag);
        Keys.press(screen, KeyEvent.KEYCODE_BACK);
        assertTrue(screen.isFinishing());
        // Back finishes the screen without starting anything.
        assertNull(started());
    }
}
