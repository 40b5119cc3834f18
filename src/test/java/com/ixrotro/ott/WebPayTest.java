/*
 * Drives each vendor payment entry of the web home's gallatecPay bridge under Robolectric and
 * checks what each order carried and what the page is told. Each test starts a fresh home through
 * WebHomeTest.newStart and calls one bridge method as page JavaScript would. It then reads either
 * the Intent the flow started (through runScreen) or the last order the vendor's SDK class
 * recorded. Finally it waits for the answer toast and checks that key events reach the page again.
 * StubServer starts once per class and keeps the server-side orders in payOrders, which the
 * DangBei-routed and BesTV tests read.
 */
package com.ixrotro.ott;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.coocaa.ccapi.CcApi;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.funshion.sdk.api.FunSdkHelper;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.GallatecInterface;
import com.ixrotro.ott.interfaces.GallatecPayInterface;
import com.ixrotro.ott.pay.activity.HuanPayActivity;
import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.xmxgame.pay.TVPayment;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stub.StubServer;

import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older web home's payments: the page's calls on gallatecPay, each vendor's flow, and its answer back on the page. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    /**
     * Notify URL handed to the vendors that take one; tests compare it with the order those
     * vendors recorded.
     */
    static final String NOTIFY = "http://ott-pay.example/notify";
    MainActivity home;
    GallatecPayInterface pay;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so payOrders grows across tests. Tests therefore read the last
        // entry, or an index taken just before the call, never a fixed position.
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        home = WebHomeTest.newStart();
        // The object the page sees under the name gallatecPay, cast so tests can call its methods
        // directly.
        pay = (GallatecPayInterface) shadowOf(home.mWebView).getJavascriptInterface("gallatecPay");
        // Drops toasts left by startup, so assertAnswered waits for this test's answer and not an
        // earlier one.
        ShadowToast.reset();
    }

    /**
     * True only when an up key on home makes the web view's last load the page's boxEventHandler
     * key_up call. False means another screen or state is holding the keys.
     */
    boolean keysReachThePage() {
        Keys.press(home, KeyEvent.KEYCODE_DPAD_UP);
        return "javascript:boxEventHandler('key_up','KEY_UP')".equals(shadowOf(home.mWebView).getLastLoadedUrl());
    }

    /** The page's handler shows the answer, and the user is back on the page. */
    void assertAnswered(String text) throws Exception {
        // Polled because some flows answer from another thread, after the bridge call has
        // returned.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(keysReachThePage());
        // Without this reset, a second assertAnswered in the same test (as in the vendor loop)
        // would pass at once on the previous toast.
        ShadowToast.reset();
    }

    /** The screen the flow opened (a thread may open it), run as the system runs it; its answer goes back to the home screen. */
    Intent runScreen(Class<? extends Activity> screen, int... keys) throws Exception {
        Intent[] request = {null};
        // Polled because a flow may start its screen from a background thread. The array keeps the
        // first Intent found, so later polls cannot consume a different one.
        waitUntil(() -> request[0] != null || (request[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), request[0].getComponent().getClassName());
        // Built from the very request Intent so its extras reach the screen; window focus is given
        // before keys are pressed.
        Activity activity = Robolectric.buildActivity(screen, request[0]).setup().windowFocusChanged(true).get();
        Keys.press(activity, keys);
        // After the given keys (none for DangBei) the screen must have finished by itself. Its
        // result code and Intent then go to home as an activity result.
        assertTrue(activity.isFinishing());
        shadowOf(home).receiveResult(request[0], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return request[0];
    }

    @Test
    public void dangBeiGetsThePagesOrderAndItsNotPaidReachesThePage() throws Exception {
        // The extras checked below show which of the page's arguments reach DangBeiPayActivity and
        // under what keys.
        pay.DangBeiPay("P1", "一年会员", "19.9", "desc", "dangbei", "NO-1", "extra");
        Intent order = runScreen(DangBeiPayActivity.class);
        assertEquals("P1", order.getStringExtra("PID"));
        assertEquals("19.9", order.getStringExtra("Pprice"));
        assertEquals("dangbei", order.getStringExtra("Pchannel"));
        assertEquals("NO-1", order.getStringExtra("order"));
        assertEquals("extra", order.getStringExtra("extra"));
        // DangBeiPayActivity finishes without a key, and home answers that result with the
        // not-paid text.
        assertAnswered("支付失败");
    }

    @Test
    public void theVendorsOnDangBeiAskTheServerForTheOrderFirst() throws Exception {
        // channels[i] is the Pchannel expected for pays[i]; the two arrays must stay in the same
        // order.
        String[] channels = {"DB_sony_pay", "DB_baofeng_pay", "DB_coocaa_pay", "DB_konka_pay", "DB_pptv", "DB_mangguo"};
        Runnable[] pays = {() -> pay.SonyPay("app1", "1001", "pkg101"), () -> pay.BaoFengPay("app1", "1001", "pkg101"),
                () -> pay.CoocaaPay("app1", "1001", "pkg101"), () -> pay.KonKaPay("app1", "1001", "pkg101"),
                () -> pay.PPTVPay("app1", "1001", "pkg101"), () -> pay.MangGuoPay("app1", "1001", "pkg101")};
        for (int i = 0; i < pays.length; i++) {
            pays[i].run();
            Intent order = runScreen(DangBeiPayActivity.class);
            // The order this vendor's call created on StubServer is the newest one; its order
            // number must be the one handed to DangBei.
            Map<String, String> made = StubServer.payOrders.get(StubServer.payOrders.size() - 1);
            assertEquals("app1", made.get("appid"));
            assertEquals(channels[i], order.getStringExtra("Pchannel"));
            assertEquals(made.get("order"), order.getStringExtra("order"));
            assertEquals("pkg101", order.getStringExtra("PID"));
            // Name and price come from the server's order for pkg101, since the page passes
            // neither.
            assertEquals("早教课程1", order.getStringExtra("Pname"));
            assertEquals("19.9", order.getStringExtra("Pprice"));
            assertAnswered("支付失败");
        }
    }

    @Test
    public void skyWorthPurchasesThroughCcApi() throws Exception {
        pay.SkyWorthPay("课程", "NO-2", "9.9", NOTIFY);
        assertEquals("NO-2", CcApi.lastOrder.tradeId);
        // The page's string "9.9" arrives as the number 9.9; a delta of 0 demands an exact match.
        assertEquals(9.9, CcApi.lastOrder.amount, 0);
        // The notify URL travels inside a one-field JSON object in specialType.
        assertEquals("{\"notify_url\":\"" + NOTIFY + "\"}", CcApi.lastOrder.specialType);
        assertAnswered("支付失败");
    }

    @Test
    public void xiaoMiCreatesTheOrderAndPays() throws Exception {
        pay.XiaoMiPay("2882303761517", "NO-3", "课程", "990", "desc", "extra");
        assertEquals("NO-3", ThirdPayProxy.instance(home).lastOrderId);
        // The price string "990" reaches the order as the integer 990.
        assertEquals(990, ThirdPayProxy.instance(home).lastPrice);
        assertAnswered("支付失败");
    }

    @Test
    public void aliCreatesTheYunOsOrder() throws Exception {
        pay.AliPay("NO-4", "25", "P4", "半年会员", NOTIFY);
        assertEquals("NO-4", AppPaySDK.getInstance().lastOrder.orderNo);
        assertEquals(NOTIFY, AppPaySDK.getInstance().lastOrder.callbackUrl);
        assertAnswered("支付失败");
    }

    /** The page has the user sign in first (gallatecJS.changeFunshionUser), then orders. */
    void funshionPay(boolean paid) throws Exception {
        FunSdkHelper sdk = FunSdkHelper.getInstance();
        sdk.signIn("fx001");
        // Sets whether the SDK reports the purchase as paid. The finally block restores false, so
        // later tests start unpaid even if this one throws.
        sdk.answerPaid(paid);
        try {
            GallatecInterface js = (GallatecInterface) shadowOf(home.mWebView).getJavascriptInterface("gallatecJS");
            // The page signs the user in with the same arguments before ordering; without this
            // call accountName would not be fx001.
            js.changeFunshionUser("NO-5", "1", "12", "课程", "P5", "1", "s1", "server");
            pay.FunshionPay("NO-5", "1", "12", "课程", "P5", "1", "s1", "server");
        } finally {
            sdk.answerPaid(false);
        }
        assertEquals("fx001", sdk.lastOrder.accountName);
        assertEquals(paid, sdk.lastCompleted);
    }

    @Test
    public void funshionOrdersForTheSignedInUser() throws Exception {
        funshionPay(false);
        assertAnswered("支付失败");
    }

    @Test
    public void aPaidAnswerSetByTheTestShowsSuccess() throws Exception {
        funshionPay(true);
        // Only a paid answer turns the toast into the success text, unlike every other test here.
        assertAnswered("支付成功");
    }

    @Test
    public void sofaHandsTheOrderToTvPayment() throws Exception {
        pay.SofaPay("NO-6", "课程", 2, "9.5", NOTIFY, "ext");
        assertAnswered("支付失败");
        // Read after the answer; the trade number rides in customData and "9.5" becomes price 9.5.
        assertEquals("NO-6", TVPayment.lastPayInfo.customData.getString("tradeNum"));
        assertEquals(9.5, TVPayment.lastPayInfo.price, 0);
    }

    @Test
    public void huanTakesTheKeysUntilItsPageAnswers() throws Exception {
        pay.HuanPay("课程", "1", "15", "NO-7", NOTIFY);
        // HuanPayActivity stays open until a key arrives; BACK closes it and its result goes to
        // home.
        Intent order = runScreen(HuanPayActivity.class, KeyEvent.KEYCODE_BACK);
        assertEquals("NO-7", order.getStringExtra("appSerialNo"));
        // Runs the posted answer, so the toast appears without polling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Just after answering, keys still do not reach the page; two seconds of looper time later
        // they do.
        assertFalse(keysReachThePage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(keysReachThePage());
    }

    @Test
    public void leTvPaysTheOrder() throws Exception {
        pay.LeTvPay("NO-8", "P8", "课程", "15");
        assertEquals("NO-8", LeIntermodalSdk.getInstance().lastOrder[0]);
        assertAnswered("支付失败");
    }

    @Test
    public void besTvAuthenticatesThenAsksTheServerForTheOrder() throws Exception {
        // BestPay's server order is the first entry added after this index.
        int before = StubServer.payOrders.size();
        pay.BestPay("app1", "1001", "pkg102");
        assertAnswered("支付失败");
        assertEquals("pkg102", StubServer.payOrders.get(before).get("product_code"));
    }
}
