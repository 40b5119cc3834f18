/*
 * Stand-in for Umeng's WeChat callback screen (vendor SDK, not served): a plain Activity that
 * closes at once, as there is no WeChat to answer.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
