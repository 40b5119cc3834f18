/*
 * Robolectric tests of PersonalCenter, reached by clicking the head button on a Main built from
 * HomeTest.home(). The for-result Intent that the click records is replayed into a new
 * PersonalCenter, both in open() and whenever a test reopens the centre. Ott31 holds the server's
 * data and is reset before each test, together with the "config" preferences. Touch mode is
 * switched off so focus behaves as with a remote. Tests type into fields, click buttons, work the
 * most recent popup, and check toasts, views and the stored user "1001". The last test hands the
 * centre's result back to the home screen.
 */
package com.ixrotro.ott;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.entity.MessageEntity;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.SV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stub.Ott31;
import stub.StubServer;

import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre, opened with the home screen's head button. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    /**
     * The home screen whose head button opens the centre, and which later receives its result.
     */
    Main home;
    /**
     * The start request the click recorded. center() rebuilds the centre from its Intent, and the
     * last test delivers the result against it.
     */
    ShadowActivity.IntentForResult request;
    PersonalCenter center;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        Ott31.reset();
        // Cleared so values a previous test saved, such as the chosen head, do not carry into this
        // one.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        // Outside touch mode, views take focus the way they do when a remote control drives the
        // screen.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        home = home();
        home.findViewById(R.id.btn_head).performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        center = center();
    }

    static Main home() throws Exception {
        Main home = Robolectric.buildActivity(Main.class, new Intent().putExtra("homeEntity", HomeTest.home())).setup().windowFocusChanged(true).get();
        // The grid adapter is set only after the home data loads, so later clicks wait for it.
        waitUntil(() -> ((AbsListView) home.findViewById(R.id.main_gridview)).getAdapter() != null);
        return home;
    }

    PersonalCenter center() throws Exception {
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class, request.intent).setup().windowFocusChanged(true).get();
        // The phone field is filled from the server's profile, so a non-empty value shows that the
        // profile has arrived.
        waitUntil(() -> !text(center.getWindow().getDecorView(), R.id.et_phone_num).isEmpty());
        return center;
    }

    /**
     * Static and taking a root view, so it can also read text inside a popup's content view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(center.getWindow().getDecorView(), id);
    }

    /**
     * Idles the main looper after the click so that work the click posted has run before the next
     * assertion.
     */
    void click(int id) {
        center.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text only and does not idle, because typing posts nothing the tests wait on.
     */
    void type(int id, String text) {
        ((TextView) center.findViewById(id)).setText(text);
    }

    AbsListView list(int id) {
        return (AbsListView) center.findViewById(id);
    }

    /** Opens a list with its button and waits for its first page. */
    AbsListView show(int button, int list) throws Exception {
        click(button);
        // Lists fill from the server after the button is clicked, so this waits for an adapter
        // with at least one row.
        waitUntil(() -> list(list).getAdapter() != null && list(list).getAdapter().getCount() > 0);
        return list(list);
    }

    static PopupWindow popup() {
        // Always the latest popup the application opened, so popupView and popupClick act on
        // whichever popup appeared last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static View popupView(int id) {
        return popup().getContentView().findViewById(id);
    }

    static void popupClick(int id) {
        popupView(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stored user "1001". Tests read it to see what a submit saved and write it to change data
     * behind the page's back.
     */
    JsonObject user() {
        return Ott31.db.getAsJsonObject("users").getAsJsonObject("1001");
    }

    /**
     * The drawable resource a view's background was created from, used to tell icons such as read
     * and unread apart.
     */
    int drawn(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theProfileLoadsAndWhatIsSubmittedIsThereOnReopening() throws Exception {
        assertEquals("PT", text(R.id.tv_level));
        assertEquals("500", text(R.id.tv_integral));
        assertTrue(((RadioButton) center.findViewById(R.id.rb_male)).isChecked());
        assertEquals("2015", text(R.id.et_year));
        assertEquals("06", text(R.id.et_month));
        assertEquals("01", text(R.id.et_day));
        assertEquals("xm", text(R.id.et_emial_name));
        assertEquals("example.com", text(R.id.et_emial_suffix));
        assertEquals("13800000000", text(R.id.et_phone_num));

        // Female is stored as sex "0". The birthday is joined from the edited year and the
        // unchanged month and day into "2016-06-01". The e-mail is name "@" suffix.
        type(R.id.et_name, "小红");
        ((RadioButton) center.findViewById(R.id.rb_female)).setChecked(true);
        type(R.id.et_year, "2016");
        type(R.id.et_emial_name, "xh");
        type(R.id.et_phone_num, "13900000000");
        click(R.id.btn_submit);
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小红", user().get("nick_name").getAsString());
        assertEquals("0", user().get("sex").getAsString());
        assertEquals("2016-06-01", user().get("birthday").getAsString());
        assertEquals("xh@example.com", user().get("email").getAsString());

        // A rebuilt centre loads the profile afresh, so the edits must come back from the server.
        center = center();
        assertEquals("小红", text(R.id.et_name));
        assertTrue(((RadioButton) center.findViewById(R.id.rb_female)).isChecked());
        assertEquals("2016", text(R.id.et_year));
        assertEquals("13900000000", text(R.id.et_phone_num));
    }

    /** Nothing changed is refused without a request; the credits in the server's answer replace those shown; a failed submit can be sent again. */
    @Test
    public void submittingRefusesAnUnchangedProfileAndShowsTheCreditsTheServerAnswers() throws Exception {
        // The server-side name changes, but the form still matches what was loaded, so submit is
        // refused and nothing overwrites the server's value.
        user().addProperty("nick_name", "changed elsewhere");
        click(R.id.btn_submit);
        assertEquals("没有进行任何修改", ShadowToast.getTextOfLatestToast());
        assertEquals("changed elsewhere", user().get("nick_name").getAsString());

        // Credits set to 560 on the server show on screen only through the submit's answer.
        // Sending the whole form also puts the loaded name "小明" back.
        user().addProperty("integral", "560");
        type(R.id.et_phone_num, "15000000000");
        click(R.id.btn_submit);
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("560", text(R.id.tv_integral));
        assertEquals("小明", user().get("nick_name").getAsString());

        // With the server stopped the submit fails. The finally block restarts it so the retry and
        // later tests have one.
        StubServer.stop();
        try {
            type(R.id.et_name, "小刚");
            click(R.id.btn_submit);
            waitUntil(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        // Resubmitting the unchanged form succeeds, so the failed attempt was not taken as saved.
        click(R.id.btn_submit);
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小刚", user().get("nick_name").getAsString());
    }

    @Test
    public void theChosenAvatarShowsAtOnceAndAfterARestart() throws Exception {
        // The picker lists 12 heads, and position 4 maps to head_5, one higher than the index.
        click(R.id.btn_modify);
        AbsListView heads = (AbsListView) popupView(R.id.gv_head);
        assertEquals(12, heads.getAdapter().getCount());
        heads.performItemClick(null, 4, 4);
        assertEquals(R.drawable.head_5, drawn(popupView(R.id.iv_select_head)));
        popupClick(R.id.btn_dialog_modify);
        assertFalse(popup().isShowing());
        assertEquals(R.drawable.head_5, drawn(center.findViewById(R.id.iv_head)));

        // The static head index is reset, so the restarted home can only show head_5 if the choice
        // was kept elsewhere.
        SV.headIndex = 0;
        Main restarted = home();
        assertEquals(R.drawable.head_5, shadowOf(((ImageView) restarted.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPrizeIsExchangedAfterConfirmingAndGivingContactsAndTheCreditsDrop() throws Exception {
        // 12 prizes on the first of two pages, with the 500 available credits shown.
        AbsListView prizes = show(R.id.btn_prize_exchange, R.id.video_gridview);
        assertEquals(12, prizes.getAdapter().getCount());
        assertEquals("1/2", text(R.id.tv_page_unit));
        assertEquals("500", text(R.id.tv_available_points));
        // Prize 2 costs 300, which is within 500, so the popup asks to confirm, and OK then opens
        // the contact form.
        prizes.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, popupView(R.id.tv_isExchange).getVisibility());
        assertEquals("300", text(popup().getContentView(), R.id.tv_request_jifen));
        popupClick(R.id.btn_dialog_personal_ok);

        assertEquals(View.VISIBLE, popupView(R.id.rl_contact).getVisibility());
        ((TextView) popupView(R.id.edit1)).setText("13912345678");
        ((TextView) popupView(R.id.edit2)).setText("xm");
        ((TextView) popupView(R.id.edit3)).setText("example.com");
        popupClick(R.id.btn_dialog_personal_ok);
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // 500 − 300 = 200 shows in both credit fields and is stored on the server.
        assertEquals("200", text(R.id.tv_available_points));
        assertEquals("200", text(R.id.tv_integral));
        assertEquals("200", user().get("integral").getAsString());

        // The rules popup lists the credit rules, and back closes it.
        click(R.id.btn_reward_rules);
        assertEquals(View.VISIBLE, popupView(R.id.ll_integral_rules).getVisibility());
        assertEquals("完善资料", text(popup().getContentView(), R.id.tv_integral_name2));
        assertEquals("5", text(popup().getContentView(), R.id.tv_integral6));
        popupClick(R.id.btn_dialog_personal_back);
        assertFalse(popup().isShowing());
    }

    /** A prize over the credits only says so; a contact form with a bad phone or no e-mail sends nothing. */
    @Test
    public void theExchangeChecksTheCreditsAndTheContacts() throws Exception {
        AbsListView prizes = show(R.id.btn_prize_exchange, R.id.video_gridview);
        // Prize 5 costs more than 500, so the popup only says so, and OK just closes it.
        prizes.performItemClick(null, 5, 5);
        assertEquals(View.VISIBLE, popupView(R.id.tv_integral_not_enough).getVisibility());
        assertEquals(View.GONE, popupView(R.id.tv_isExchange).getVisibility());
        popupClick(R.id.btn_dialog_personal_ok);
        assertFalse(popup().isShowing());

        // Prize 4 costs exactly 500 and may still be exchanged, so credits equal to the price are
        // enough.
        prizes.performItemClick(null, 4, 4);
        assertEquals("500", text(popup().getContentView(), R.id.tv_request_jifen));
        popupClick(R.id.btn_dialog_personal_ok);
        PopupWindow contact = popup();
        // Submitting the form checks, in turn, an empty phone, a badly formed phone and a missing
        // e-mail suffix, toasting for each. The popup stays open, and the credits stay 500.
        popupClick(R.id.btn_dialog_personal_ok);
        assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
        ((TextView) popupView(R.id.edit1)).setText("12912345678");
        popupClick(R.id.btn_dialog_personal_ok);
        assertEquals("您输入的手机号格式有误，请修改后再点击确定！", ShadowToast.getTextOfLatestToast());
        ((TextView) popupView(R.id.edit1)).setText("18912345678");
        ((TextView) popupView(R.id.edit2)).setText("xm");
        popupClick(R.id.btn_dialog_personal_ok);
        assertEquals("请输入您的邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isShowing());
        assertEquals("500", user().get("integral").getAsString());
    }

    /** A watch record with isPlayValue "1" plays in full, "0" as a one-minute trial. */
    @Test
    public void theRecordsListAndAWatchRecordPlaysItsCourse() throws Exception {
        // Pay records fill one row, reward records 7 rows over two pages, and watch records 8
        // rows, each in its own list layout.
        assertEquals(1, show(R.id.btn_pay_record, R.id.listview7rows).getAdapter().getCount());
        assertEquals(View.VISIBLE, center.findViewById(R.id.ll_title_pay_record).getVisibility());
        assertEquals(7, show(R.id.btn_reward_record, R.id.listview7rows).getAdapter().getCount());
        assertEquals("1/2", text(R.id.tv_page_unit));
        AbsListView watches = show(R.id.btn_watch_record, R.id.listview8rows);
        assertEquals(8, watches.getAdapter().getCount());
        assertEquals(View.VISIBLE, center.findViewById(R.id.ll_title_watch_record).getVisibility());

        // Row 0 plays in full. TemplateTest plays it to the end, and no record remains stored for
        // package "101".
        watches.performItemClick(null, 0, 0);
        Intent full = shadowOf(center).getNextStartedActivity();
        assertFalse(((CourseEntity) full.getSerializableExtra("CourseEntity")).isTry);
        VideoPlayer player = TemplateTest.play(full);
        assertEquals("http://ott.example:6080/video/10101_sd.mp4", TemplateTest.path(player));
        TemplateTest.complete(player);
        assertTrue(player.isFinishing());
        assertNull(TemplateTest.record("101"));
        // Row 1 opens as a trial.
        watches.performItemClick(null, 1, 1);
        assertTrue(((CourseEntity) shadowOf(center).getNextStartedActivity().getSerializableExtra("CourseEntity")).isTry);
    }

    @Test
    public void openingAMessageShowsItAndMarksItReadOnScreenAndOnTheServer() throws Exception {
        AbsListView messages = show(R.id.btn_msg, R.id.listview8rows);
        assertEquals(8, messages.getAdapter().getCount());
        // Idling lays out the list so its row views exist. Row 0 starts unread and row 3 read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = messages.getChildAt(0);
        assertEquals(R.drawable.unread, drawn(row.findViewById(R.id.iv_message_icon)));
        assertEquals(R.drawable.readed, drawn(messages.getChildAt(3).findViewById(R.id.iv_message_icon)));

        // Opening the message switches the row icon to read at once, and the server then stores
        // state "1".
        messages.performItemClick(row, 0, 0);
        assertEquals("通知1", text(popup().getContentView(), R.id.tv_message_title));
        assertEquals("第1条消息的内容", text(popup().getContentView(), R.id.tv_message_content));
        assertEquals(R.drawable.readed, drawn(row.findViewById(R.id.iv_message_icon)));
        waitUntil(() -> "1".equals(user().getAsJsonArray("messages").get(0).getAsJsonObject().get("state").getAsString()));
        popupClick(R.id.btn_dialog_personal_back);
        assertFalse(popup().isShowing());
        // The row's message object also holds state "1", so the list keeps the read mark after the
        // popup closes.
        assertEquals("1", ((MessageEntity.Message) messages.getItemAtPosition(0)).state);
    }

    /** After the head picker closes, the page buttons still page the list on screen. */
    @Test
    public void thePageButtonsPageTheListAndBackHandsTheChangesToTheHomeScreen() throws Exception {
        AbsListView messages = show(R.id.btn_msg, R.id.listview8rows);
        // The head picker opens and closes before paging, and position 2 becomes head_3 on the
        // home screen.
        click(R.id.btn_modify);
        ((AbsListView) popupView(R.id.gv_head)).performItemClick(null, 2, 2);
        popupClick(R.id.btn_dialog_modify);
        // Page 2 of 2 holds 2 rows. Another next only toasts, and the previous button brings back
        // the 8 rows.
        click(R.id.btn_next_page);
        assertEquals("2/2", text(R.id.tv_page_unit));
        assertEquals(2, messages.getAdapter().getCount());
        click(R.id.btn_next_page);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_pre_page);
        assertEquals("1/2", text(R.id.tv_page_unit));
        assertEquals(8, messages.getAdapter().getCount());

        // The same message row is opened twice before one back closes the latest popup.
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        popupClick(R.id.btn_dialog_personal_back);
        AbsListView prizes = show(R.id.btn_prize_exchange, R.id.video_gridview);
        // Prize 0 is exchanged, bringing the credits from 500 to 400.
        prizes.performItemClick(null, 0, 0);
        popupClick(R.id.btn_dialog_personal_ok);
        ((TextView) popupView(R.id.edit1)).setText("13912345678");
        ((TextView) popupView(R.id.edit2)).setText("xm");
        ((TextView) popupView(R.id.edit3)).setText("example.com");
        popupClick(R.id.btn_dialog_personal_ok);
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        // Back finishes the centre with result code 200. The result Intent is fed to the home
        // screen, which shows the new credits, message count and head.
        Keys.press(center, KeyEvent.KEYCODE_BACK);
        assertTrue(center.isFinishing());
        assertEquals(200, shadowOf(center).getResultCode());
        shadowOf(home).receiveResult(request.intent, 200, shadowOf(center).getResultIntent());
        assertEquals("400", text(home.getWindow().getDecorView(), R.id.tv_credit));
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals(R.drawable.head_3, shadowOf(((ImageView) home.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
    }
}
