/*
 * Robolectric tests of the portal screen, which loads a web page and hands it remote keys. They
 * check the URL built from the base or from an incoming url, with the device query appended, and
 * the three JavaScript bridges. They also cover the loading animation until the page finishes and
 * keys forwarded as javascript:boxEventHandler calls. The error dialog must show only for a failed
 * main-frame load. launch, webView and find are reused by PayTest and PlayerTest.
 */
package com.ixrotro.ott.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrotro.ott.R;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.interfaces.EVideoInterface;
import com.ixrotro.ott.interfaces.GallatecPayInterfaces;
import com.ixrotro.ott.interfaces.JsInterfaces;
import com.ixrotro.ott.view.ErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds MainActivity from the given intent through its full start-up and gives its window
     * focus, so key events reach it.
     */
    static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    static WebView webView(MainActivity activity) {
        return activity.getWebView();
    }

    @Test
    public void loadsThePortalWithTheDeviceQueryAndRegistersTheBridges() {
        MainActivity activity = launch(new Intent());
        ShadowWebView web = shadowOf(webView(activity));
        String url = web.getLastLoadedUrl();
        // The query keeps a fixed order: appCode, a 36-character hex-and-dash uuid, screen width
        // and height, model, then version code and name.
        assertTrue(url, url.matches("http://ott\\.example/portal/index\\.html\\?appCode=1000&uuid=[0-9a-f-]{36}"
                + "&width=\\d+&height=\\d+&model=.+&versionCode=1&versionName=1\\.0"));
        assertTrue(web.getJavascriptInterface("gallatecJS") instanceof JsInterfaces);
        assertTrue(web.getJavascriptInterface("gallatecPay") instanceof GallatecPayInterfaces);
        assertTrue(web.getJavascriptInterface("gallatecVideo") instanceof EVideoInterface);
    }

    @Test
    public void aUrlExtraOrLinkReplacesTheBase() {
        // A url extra becomes the base, and the same query is appended after '?'.
        String url = shadowOf(webView(launch(new Intent().putExtra("url", "http://ott.example/other.html")))).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://ott.example/other.html?appCode=1000&uuid="));
        url = shadowOf(webView(launch(new Intent().setData(android.net.Uri.parse(
                "ixrotro://ott?url=http%3A%2F%2Fott.example%2Fp.html%3Fa%3D1"))))).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://ott.example/p.html?a=1&appCode=1000&uuid="));
    }

    @Test
    public void theLoadingImageAnimatesUntilThePageHasFinished() {
        MainActivity activity = launch(new Intent());
        View loading = activity.findViewById(R.id.main_webloading);
        assertTrue(((AnimationDrawable) loading.getBackground()).isRunning());
        assertEquals(View.VISIBLE, loading.getVisibility());
        WebView web = webView(activity);
        // No real page loads here, so the test calls the registered client's onPageFinished
        // itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void remoteKeysReachThePage() {
        MainActivity activity = launch(new Intent());
        ShadowWebView web = shadowOf(webView(activity));
        // Each key event reaches the page as the last loaded javascript: URL, naming the action
        // (key_down or key_up) and the key.
        Keys.send(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("javascript:boxEventHandler('key_down','KEY_UP')", web.getLastLoadedUrl());
        Keys.send(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("javascript:boxEventHandler('key_up','KEY_UP')", web.getLastLoadedUrl());
        Keys.send(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("javascript:boxEventHandler('key_down','KEY_SELECT')", web.getLastLoadedUrl());
        // BACK goes to the page too and does not close the portal. Digit keys are named by the
        // digit itself.
        Keys.press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("javascript:boxEventHandler('key_up','KEY_BACK')", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        Keys.press(activity, KeyEvent.KEYCODE_5);
        assertEquals("javascript:boxEventHandler('key_up','5')", web.getLastLoadedUrl());
    }

    @Test
    public void afterMovesOkStillReachesThePageAndNoOtherScreensViewsShow() {
        MainActivity activity = launch(new Intent());
        ShadowWebView web = shadowOf(webView(activity));
        // Moving focus right and down first must not take OK away from the page.
        Keys.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
        Keys.send(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("javascript:boxEventHandler('key_down','KEY_SELECT')", web.getLastLoadedUrl());
        Keys.send(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("javascript:boxEventHandler('key_up','KEY_SELECT')", web.getLastLoadedUrl());
        // These ids belong to views of other layouts, and none of them may be shown on the portal.
        for (int id : new int[]{R.id.btn_home, R.id.videoview, R.id.webview_main, R.id.pageloading_main}) {
            assertFalse(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseRetryReloadsAndExitEnds() {
        MainActivity activity = launch(new Intent());
        WebView web = webView(activity);
        String portal = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The proxy answers false to every call, so this request says it is not for the main
        // frame. A failure of such a request must not open the error dialog.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (request, method, args) -> false);
        client.onReceivedError(web, image, null);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The older error callback, reporting a host lookup failure for the portal URL, opens the
        // dialog.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", portal);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Child 1 of the ErrorView holds the buttons: child 0 retries and child 1 exits.
        ViewGroup buttons = (ViewGroup) find(dialog.getWindow().getDecorView(), ErrorView.class).getChildAt(1);

        // Retry closes the dialog, clears the WebView cache and loads the same portal URL again.
        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertEquals(portal, shadowOf(web).getLastLoadedUrl());

        // After a second failure the buttons found earlier are clicked again. Exit finishes the
        // activity and kills the process.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", portal);
        buttons.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Depth-first search from view for the first view of the given type. It checks the view itself
     * before its children and returns null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
