package com.ixrotro.ott.host;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sends remote-control keys to a screen or dialog the way the system does: through its window's view root,
 * so that D-pad keys move the focus when the screen leaves them unhandled.
 */
public class Keys {
    public static void press(Activity activity, int... keyCodes) {
        press(activity.getWindow(), keyCodes);
    }

    public static void press(Window window, int... keyCodes) {
        for (int keyCode : keyCodes) {
            send(window, KeyEvent.ACTION_DOWN, keyCode);
            send(window, KeyEvent.ACTION_UP, keyCode);
        }
    }

    public static void send(Activity activity, int action, int keyCode) {
        send(activity.getWindow(), action, keyCode);
    }

    public static void send(Window window, int action, int keyCode) {
        send(window, action, keyCode, 0);
    }

    /** A repeat count above 0 is what a held key sends. */
    public static void send(Window window, int action, int keyCode, int repeat) {
        long now = SystemClock.uptimeMillis();
        window.getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, keyCode, repeat));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
