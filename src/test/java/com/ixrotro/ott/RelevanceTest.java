/*
 * Robolectric tests of ProductRelevance, opened from a Template package screen through its btn_1
 * or btn_2. open() builds the Template for a package from TemplateTest.pkg, waits for its product
 * list, clicks the button and builds the page from the Intent that was started. Before each test
 * Ott31 is reset, SV.uid is "1001", PayClient answers unpaid and touch mode is off. Package "101"
 * shows ordering and a trial list, while "102" shows a book picture and a recommend grid. Tests
 * check orders, signatures, visibility, playback and which activities finish.
 */
package com.ixrotro.ott;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

import com.aliyun.pay.client.PayClient;
import com.ixrotro.ott.aliyunpay.Config;
import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.SV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import stub.Ott31;
import stub.StubServer;

import static com.ixrotro.ott.SplashTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The package's order, trial, companion-book and recommend page, opened from the package screen. */
@RunWith(RobolectricTestRunner.class)
public class RelevanceTest {
    /**
     * The controller is kept, not just the activity, so the last test can destroy the old package
     * screen.
     */
    ActivityController<Template> template;
    ProductRelevance page;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void data() throws Exception {
        Ott31.reset();
        SV.uid = "1001";
        // The payment client answers "not paid" unless a test switches it, so an order fails by
        // default.
        PayClient.answerPaid(false);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    /** Opens the package screen and the page its button opens. */
    void open(String id, int button) throws Exception {
        template = Robolectric.buildActivity(Template.class, new Intent().putExtra("PackageEntity", TemplateTest.pkg(id))).setup();
        // The package screen's buttons rely on its product list, which loads from the server.
        waitUntil(() -> ((AbsListView) template.get().findViewById(R.id.product_listview)).getAdapter() != null);
        template.get().findViewById(button).performClick();
        page = Robolectric.buildActivity(ProductRelevance.class, shadowOf(template.get()).getNextStartedActivity()).setup().windowFocusChanged(true).get();
    }

    View view(int id) {
        return page.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    AbsListView list(int id) {
        return (AbsListView) view(id);
    }

    @Test
    public void orderingPaysThroughYunOSWithTheSignedOrderAndSaysItIsNotPaid() throws Exception {
        open("101", R.id.btn_1);
        assertEquals(View.VISIBLE, view(R.id.btn_right_now_order).getVisibility());
        click(R.id.btn_right_now_order);
        waitUntil(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
        // The first order Ott31 recorded carries the package, price, user and name that the page
        // sent.
        Map<String, String> order = Ott31.orders.get(0);
        assertEquals("101", order.get("packageId"));
        assertEquals("99", order.get("price"));
        assertEquals("1001", order.get("uid"));
        assertEquals("早教课程1", order.get("packageName"));
        // The payment string quotes each field, and its trade number is the order serial the
        // server returned.
        assertTrue(PayClient.lastOrder.contains("out_trade_no=\"" + order.get("orderserial") + "\""));
        assertTrue(PayClient.lastOrder.contains("partner=\"" + Config.getPartner() + "\""));
        assertTrue(PayClient.lastOrder.contains("total_fee=\"99\""));
        assertTrue(PayClient.lastOrder.contains("notify_url=\"" + Config.getPartnerNotifyUrl() + "\""));

        // The public key is rebuilt from the private key's modulus and public exponent. It then
        // checks a SHA1withRSA signature over the UTF-8 order string, with the signature
        // URL-decoded and then Base64-decoded.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Config.getPrikey())));
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        check.update(PayClient.lastOrder.getBytes("UTF-8"));
        assertTrue(check.verify(Base64.getDecoder().decode(URLDecoder.decode(PayClient.lastSign, "UTF-8"))));
        // An unpaid answer toasts but leaves the page open and the order flag false.
        assertFalse(page.isFinishing());
        assertFalse(SV.hasOpenOrderDialog);
    }

    @Test
    public void aPaidOrderClosesThePageAndThePackageScreen() throws Exception {
        open("101", R.id.btn_1);
        // Paying closes both the page and the package screen and sets the flag. The flag is a
        // shared static, so it is reset for later tests.
        PayClient.answerPaid(true);
        click(R.id.btn_right_now_order);
        waitUntil(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
        assertTrue(template.get().isFinishing());
        assertTrue(SV.hasOpenOrderDialog);
        SV.hasOpenOrderDialog = false;
    }

    @Test
    public void theTrialListPlaysACourseAsATrial() throws Exception {
        open("101", R.id.btn_2);
        waitUntil(() -> list(R.id.listview).getAdapter() != null);
        assertEquals(View.VISIBLE, view(R.id.listview).getVisibility());
        // The trial list holds 11 courses, and position 1 opens as a trial.
        assertEquals(11, list(R.id.listview).getAdapter().getCount());
        list(R.id.listview).performItemClick(null, 1, 1);
        Intent intent = shadowOf(page).getNextStartedActivity();
        CourseEntity course = (CourseEntity) intent.getSerializableExtra("CourseEntity");
        assertTrue(course.isTry);
        VideoPlayer player = TemplateTest.play(intent);
        assertEquals("http://ott.example:6080/video/10201_sd.mp4", TemplateTest.path(player));
        // One minute of idling ends the trial. The player toasts and finishes, and no record is
        // kept for package "101".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(player.isFinishing());
        assertEquals("试看结束", ShadowToast.getTextOfLatestToast());
        assertNull(TemplateTest.record("101"));
    }

    @Test
    public void theBookShowsItsPictureAndTheButtonsSwitchModes() throws Exception {
        // For "102", btn_1 shows only the picture; btn_2 shows the grid, and btn_1 hides it again.
        open("102", R.id.btn_1);
        waitUntil(() -> TemplateTest.shown(view(R.id.iv_background)));
        assertEquals(View.INVISIBLE, view(R.id.listview).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.gridview).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_right_now_order).getVisibility());
        click(R.id.btn_2);
        assertEquals(View.VISIBLE, view(R.id.gridview).getVisibility());
        click(R.id.btn_1);
        assertEquals(View.INVISIBLE, view(R.id.gridview).getVisibility());
        click(R.id.btn_back);
        assertTrue(page.isFinishing());

        // For "101", btn_2 shows the trial list and hides ordering, btn_1 reverses that, and the
        // Back key finishes the page.
        open("101", R.id.btn_1);
        click(R.id.btn_2);
        assertEquals(View.VISIBLE, view(R.id.listview).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_right_now_order).getVisibility());
        click(R.id.btn_1);
        assertEquals(View.INVISIBLE, view(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_right_now_order).getVisibility());
        Keys.press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
    }

    /** The new package screen stays the one that a later payment closes after the old one is gone. */
    @Test
    public void aRecommendedPackageReplacesThePackageScreen() throws Exception {
        open("102", R.id.btn_2);
        waitUntil(() -> list(R.id.gridview).getAdapter() != null);
        assertEquals(6, list(R.id.gridview).getAdapter().getCount());
        // Picking a recommended package starts a Template for "101" and finishes both the page and
        // the old package screen.
        list(R.id.gridview).performItemClick(null, 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("101", ((PackageEntity) next.getSerializableExtra("PackageEntity")).id);
        assertTrue(page.isFinishing());
        assertTrue(template.get().isFinishing());
        Template opened = Robolectric.buildActivity(Template.class, next).setup().get();
        // The new screen is set up before the old one is destroyed, and SV.mTemplate must still
        // point at the new one.
        template.destroy();
        assertSame(opened, SV.mTemplate);
    }
}
