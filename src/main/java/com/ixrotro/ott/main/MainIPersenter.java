/*
 * Declares what the main screen needs from its presenter, on top of BasePersenter: the three
 * JavaScript bridge objects, WebView setup, opening the start URL from an intent, and forwarding
 * of key and activity-result events.
 */
package com.ixrotro.ott.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixrotro.ott.base.BasePersenter;
import com.ixrotro.ott.interfaces.EVideoInterface;
import com.ixrotro.ott.interfaces.GallatecPayInterfaces;
import com.ixrotro.ott.interfaces.JsInterfaces;

interface MainIPersenter extends BasePersenter {

    public JsInterfaces getJsInterfaces();

    public GallatecPayInterfaces getPayInterfaces();

    public EVideoInterface getVideoInterfaces();

    public void initWebView(WebView webView);

    public void openWeb(Intent intent);

    public boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onKeyUp(int keyCode, KeyEvent event);

    public void onActivityResult(int requestCode, int resultCode, Intent intent);
}
