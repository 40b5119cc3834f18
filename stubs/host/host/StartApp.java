/*
 * The start command's driver (see README): starts the stand-in server, launches the launcher
 * screen (or -Dactivity=<class>) under Robolectric as Android would, sends the keys given in
 * -Dkeys=DPAD_DOWN,DPAD_CENTER,..., follows the screens the app opens (waiting up to -Dwait ms,
 * 6000 by default, after each step for the app's background work), prints the text on screen and
 * saves the screen as target/screen.png. Run with -Dtest=StartApp.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.host.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity activity = follow(launch(new Intent().setClassName("com.ixrotro.ott",
                System.getProperty("activity", "com.ixrotro.ott.activity.AgreementActivity"))));
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.trim().isEmpty()) continue;
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim().toUpperCase());
            System.out.println("key " + key.trim() + " (" + code + ")");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // A shown dialog's window gets the window focus, as the system gives it; without it keys are dropped.
                ((ShadowViewRootImpl) Shadow.extract(dialog.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
                Keys.press(dialog.getWindow(), code);
            } else {
                Keys.press(activity, code);
            }
            activity = follow(activity);
        }
        System.out.println("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View screen = activity.getWindow().getDecorView();
        printText(screen, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog");
            printText(dialog.getWindow().getDecorView(), "  ");
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    static Activity launch(Intent intent) throws Exception {
        Services.register();
        // A TV has no touch screen: its windows start out of touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /** Opens the screen that the current one started, as Android would. */
    static Activity follow(Activity activity) throws Exception {
        settle(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            System.out.println("opens " + next.getComponent().getClassName());
            activity = launch(next);
            settle(activity);
            next = shadowOf(activity).getNextStartedActivity();
        }
        loadPages(activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets the app's background work and timers run until it opens or closes a screen, or -Dwait ms pass. */
    static void settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("wait", 6000);
        while (System.currentTimeMillis() < end && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Robolectric's WebView fetches nothing: fetch its page here and tell its client, if it has one, how it went. */
    static void loadPages(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A page without a client is left as it is.
            if (url == null || !url.startsWith("http") || client == null) return;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            } catch (IOException e) {
                client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void printText(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            System.out.println(indent + "[web page, last loadUrl] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(indent + (view.isFocused() ? "> " : "") + (text.length() > 200 ? text.substring(0, 200) + "…" : text));
        } else if (view.isFocused()) {
            System.out.println(indent + "> [focused " + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
