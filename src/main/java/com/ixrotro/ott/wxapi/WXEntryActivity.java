/*
 * Inherits all behavior from the library callback activity and adds nothing.
 */
package com.ixrotro.ott.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
