/*
 * Stand-in for Umeng's social plug-in for Cocos2d-x (vendor SDK, not served): it only accepts the
 * calls.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.Intent;

public class CCUMSocialController {
    public static void initSocialSDK(Activity activity, String descriptor) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
