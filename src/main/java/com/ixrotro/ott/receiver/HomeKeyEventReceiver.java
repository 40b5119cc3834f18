/*
 * Handles the system close-dialogs broadcast, and only when its reason extra is homekey does it
 * log the event and call EApplication.clearActivity. Any other action or reason is ignored.
 */
package com.ixrotro.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrotro.ott.application.EApplication;
import com.ixrotro.ott.util.Logger;

/**
 * 监听Home键：按下Home键时退出应用
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {
    /**
     * These are the extra key and value the system puts on the close-dialogs broadcast to say why
     * dialogs are closing.
     */
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            Logger.e("click home");
            EApplication.clearActivity();
        }
    }
}
