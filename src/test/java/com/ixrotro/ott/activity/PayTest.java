/*
 * Robolectric tests of the JavaScript pay bridge. Each test calls one gallatecPay method as the
 * page would, opens the pay screen the portal then started, and checks the order that reached the
 * store's SDK class. open takes the next started intent into request, and answer hands a finished
 * screen's result back to the portal. assertKeysComeBackAfterTheAnswer checks that remote keys
 * stop reaching the page while a pay screen is up and come back after its answer. The SDK classes
 * used here keep the last order they received in public fields, which the tests read.
 */
package com.ixrotro.ott.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.coocaa.ccapi.CcApi;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.funshion.sdk.api.FunSdkHelper;
import com.ixrotro.ott.R;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.GallatecPayInterfaces;
import com.ixrotro.ott.pay.PayInit;
import com.ixrotro.ott.pay.activity.FunShionPayActivity;
import com.ixrotro.ott.pay.activity.HuanPayActivity;
import com.ixrotro.ott.pay.activity.LenovosPayActivity;
import com.ixrotro.ott.pay.activity.NewAliPayActivity;
import com.ixrotro.ott.pay.activity.SkyWorthPayActivity;
import com.ixrotro.ott.pay.activity.SofaPayActivity;
import com.ixrotro.ott.pay.activity.XiaoMiPayActivity;
import com.lenovo.stv.payment.lepay.LenovoPayment;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.xmxgame.pay.TVPayment;
import com.yunos.tv.apppaysdk.business.AppPaySDK;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;
import com.yunos.tv.apppaysdk.business.parameters.OrderTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.huan.huanpay4.HuanPayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    MainActivity portal;
    GallatecPayInterfaces pay;
    /**
     * Intent of the last pay screen opened. open fetches a new one only while this is null, so a
     * test that opens a second screen must clear it first.
     */
    Intent request;

    @Before
    public void openPortal() {
        // Each test starts from a fresh portal and takes its gallatecPay bridge, the same object
        // the page calls.
        portal = MainActivityTest.launch(new Intent());
        pay = (GallatecPayInterfaces) shadowOf(portal.getWebView()).getJavascriptInterface("gallatecPay");
    }

    /** Builds the screen that the portal started (waiting for it when a thread starts it). */
    <T extends Activity> T open(Class<T> screen) throws Exception {
        // Polls up to 100 times with 20 ms sleeps, about 2 s in all, because a screen may be
        // started from another thread.
        for (int i = 0; i < 100 && request == null; i++) {
            request = shadowOf(portal).getNextStartedActivity();
            if (request == null) Thread.sleep(20);
        }
        assertEquals(screen.getName(), request.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, request).setup().windowFocusChanged(true).get();
        // Runs the main looper's queued work, so callbacks posted during start-up have run before
        // the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The closed screen's answer goes back to the portal, as the system hands it on. */
    void answer(Activity screen) {
        assertTrue(screen.isFinishing());
        // Passes the original request with the screen's result code and intent into the portal's
        // onActivityResult.
        shadowOf(portal).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    boolean keysReachThePage() {
        Keys.press(portal, KeyEvent.KEYCODE_DPAD_UP);
        // UP is the probe: the page saw it when the last loaded URL is its key_up call.
        return "javascript:boxEventHandler('key_up','KEY_UP')".equals(shadowOf(portal.getWebView()).getLastLoadedUrl());
    }

    void assertKeysComeBackAfterTheAnswer(Activity screen) {
        assertFalse(keysReachThePage());
        answer(screen);
        // Gives the portal one second of main-looper time after the result before probing again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(keysReachThePage());
    }

    /** The app starts again as the Funshion channel's build. */
    static void funshionChannel() {
        // Puts the app_code_fx string into the installed package's UMENG_CHANNEL metadata and
        // reruns Application.onCreate, so start-up reads the new channel.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", app.getString(R.string.app_code_fx));
        app.onCreate();
    }

    @Test
    public void dangBeiOpensItsScreenWithTheOrderAndNotPaidGivesTheKeysBack() throws Exception {
        // The screen's intent carries the id, name, price and order number under the extras
        // checked below.
        pay.DangBeiPay("P1", "一年会员", "19.9", "desc", "dangbei", "NO-1", "extra", "0");
        DangBeiPayActivity screen = open(DangBeiPayActivity.class);
        assertEquals("P1", request.getStringExtra("PID"));
        assertEquals("一年会员", request.getStringExtra("Pname"));
        assertEquals("19.9", request.getStringExtra("Pprice"));
        assertEquals("NO-1", request.getStringExtra("order"));
        // The screen has already set RESULT_OK with back 0 during start-up, and
        // assertKeysComeBackAfterTheAnswer delivers that result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("back", -1));
        assertKeysComeBackAfterTheAnswer(screen);
    }

    @Test
    public void newAliCreatesTheYunOsOrderAndClosesOnNotPaid() throws Exception {
        pay.NewAliPay("buyer1", "NO-2", "30", "25", "P2", "半年会员", "1", "http://ott-pay.example/notify");
        NewAliPayActivity screen = open(NewAliPayActivity.class);
        // The order handed to AppPaySDK keeps the buyer, order number, the second price (25, not
        // 30), name and callback. The type argument "1" must become MONTHLY_ORDER.
        CreateOrderParams order = AppPaySDK.getInstance().lastOrder;
        assertEquals("buyer1", order.buyer);
        assertEquals("NO-2", order.orderNo);
        assertEquals("25", order.realPrice);
        assertEquals("半年会员", order.productName);
        assertEquals("http://ott-pay.example/notify", order.callbackUrl);
        assertEquals(OrderTypeEnum.MONTHLY_ORDER, order.orderType);
        assertTrue(screen.isFinishing());
        // This screen finishes by itself, and keys reach the page again without any result being
        // delivered.
        assertTrue(keysReachThePage());
    }

    @Test
    public void sofaHandsTheOrderToTvPaymentAndClosesOnNotPaid() throws Exception {
        pay.SofaPay("NO-3", "课程", "2", "9.5", "http://ott-pay.example/notify", "ext");
        SofaPayActivity screen = open(SofaPayActivity.class);
        // The order number travels in customData as tradeNum, while the quantity "2" and price
        // "9.5" arrive parsed as numbers.
        assertEquals("NO-3", TVPayment.lastPayInfo.customData.getString("tradeNum"));
        assertEquals("课程", TVPayment.lastPayInfo.name);
        assertEquals(2, TVPayment.lastPayInfo.quantity);
        assertEquals(9.5, TVPayment.lastPayInfo.price, 0);
        assertEquals("ext", TVPayment.lastPayInfo.extras);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void funshionRunsOnlyOnItsChannelAndReportsNotPaidToTheSdk() throws Exception {
        // With the SDK marked uninitialised, the call only shows a toast and starts no screen.
        PayInit.getInstance().funSdkInit = false;
        pay.FunshionPay("NO-4", "1", "12", "课程", "P4", "1", "s1", "server");
        assertEquals("支付初始化SDK失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(portal).getNextStartedActivity());

        funshionChannel();
        FunSdkHelper sdk = FunSdkHelper.getInstance();
        // On the Funshion channel with no signed-in user, the screen opens, finishes and shows the
        // not-signed-in toast.
        sdk.signIn(null);
        pay.FunshionPay("NO-4", "1", "12", "课程", "P4", "1", "s1", "server");
        assertTrue(open(FunShionPayActivity.class).isFinishing());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());

        sdk.signIn("user4");
        // Clearing request makes open fetch the new intent instead of reusing the one from the
        // not-signed-in attempt.
        request = null;
        pay.FunshionPay("NO-4", "1", "12", "课程", "P4", "1", "s1", "server");
        assertTrue(open(FunShionPayActivity.class).isFinishing());
        // The order carries the signed-in account name, the order number, the price "12" and the
        // count "1" as an int. lastCompleted stays false under the default answer.
        assertEquals("user4", sdk.lastOrder.accountName);
        assertEquals("NO-4", sdk.lastOrder.appOrderCode);
        assertEquals("12", sdk.lastOrder.payMoney);
        assertEquals(1, sdk.lastOrder.commodityCount);
        assertFalse(sdk.lastCompleted);
    }

    @Test
    public void aPaidAnswerTakesTheSuccessPath() throws Exception {
        funshionChannel();
        FunSdkHelper sdk = FunSdkHelper.getInstance();
        sdk.signIn("user5");
        // FunSdkHelper is a shared instance, so its paid answer is reset in finally to keep later
        // tests on the default.
        sdk.answerPaid(true);
        try {
            pay.FunshionPay("NO-5", "1", "12", "课程", "P5", "1", "s1", "server");
            assertTrue(open(FunShionPayActivity.class).isFinishing());
            assertTrue(sdk.lastCompleted);
        } finally {
            sdk.answerPaid(false);
        }
    }

    @Test
    public void huanShowsItsPayPageWithTheOrderAndBackLeavesIt() throws Exception {
        pay.HuanPay("课程", "1", "15", "NO-6", "http://ott-pay.example/notify");
        HuanPayActivity screen = open(HuanPayActivity.class);
        // The page's HuanPayView holds a payInfo filled from the order, and its account id must
        // start with HUAN266.
        HuanPayView view = (HuanPayView) screen.findViewById(R.id.activity_huanpay_webview);
        assertEquals("NO-6", view.payInfo.appSerialNo);
        assertEquals("15", view.payInfo.productPrice);
        assertEquals("http://ott-pay.example/notify", view.payInfo.noticeUrl);
        assertTrue(view.payInfo.accountID.startsWith("HUAN266"));
        // The loaded HTML contains the not-paid text, and the screen stays open until BACK.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("未支付"));
        assertFalse(screen.isFinishing());
        Keys.press(screen, KeyEvent.KEYCODE_BACK);
        assertKeysComeBackAfterTheAnswer(screen);
    }

    @Test
    public void skyworthPurchasesThroughCcApiAndClosesOnNotPaid() throws Exception {
        pay.SkyWorthPay("课程", "NO-7", "9.9", "http://ott-pay.example/notify");
        SkyWorthPayActivity screen = open(SkyWorthPayActivity.class);
        // CcApi receives the name, the trade id, the amount parsed to 9.9 and the notify URL
        // wrapped in a notify_url JSON object.
        assertEquals("课程", CcApi.lastOrder.productName);
        assertEquals("NO-7", CcApi.lastOrder.tradeId);
        assertEquals(9.9, CcApi.lastOrder.amount, 0);
        assertEquals("{\"notify_url\":\"http://ott-pay.example/notify\"}", CcApi.lastOrder.specialType);
        assertKeysComeBackAfterTheAnswer(screen);
    }

    @Test
    public void xiaomiCreatesTheOrderAndClosesOnNotPaid() throws Exception {
        pay.XiaoMiPay("2882303", "NO-8", "课程", "1990", "desc", "extra");
        XiaoMiPayActivity screen = open(XiaoMiPayActivity.class);
        // The order id and the price 1990, parsed to a number, reach ThirdPayProxy; the first
        // argument is not checked.
        assertEquals("NO-8", ThirdPayProxy.instance(screen).lastOrderId);
        assertEquals(1990, ThirdPayProxy.instance(screen).lastPrice);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lenovoGetsItsAnswerAfterPayReturnsAndCloses() throws Exception {
        pay.LenovoPay("NO-9", "课程", "19.9", "body", "http://ott-pay.example/notify", "app9");
        LenovosPayActivity screen = open(LenovosPayActivity.class);
        // Only the trade number is checked. The screen has already closed by the time open
        // returns, after the main looper ran.
        assertEquals("NO-9", LenovoPayment.getInstance().lastTradeNo);
        assertTrue(screen.isFinishing());
    }
}
