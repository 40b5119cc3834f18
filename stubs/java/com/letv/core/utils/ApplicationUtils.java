/*
 * Stand-in for the LeTV SDK's ApplicationUtils (vendor SDK, not served): whether this is the app's
 * main process, from the process name.
 */
package com.letv.core.utils;

import android.app.Application;
import android.content.Context;

public class ApplicationUtils {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
