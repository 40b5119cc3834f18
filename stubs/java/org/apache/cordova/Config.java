/*
 * Stand-in for Apache Cordova's Config (the app's Cordova set-up is not part of it): only accepts
 * the call; the page runs in the app's own WebView.
 */
package org.apache.cordova;

import android.app.Activity;

public class Config {
    public static void init(Activity activity) {
    }
}
