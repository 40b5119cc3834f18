/*
 * Stand-in for the Huan pay SDK's web pay view (vendor billing, not served): it shows the order as
 * not paid, and its page's onKeyBack() closes the pay screen with that answer (state 0).
 */
package tv.huan.huanpay4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import tv.huan.huanpay4.been.PayInfo;

public class HuanPayView extends WebView {
    private Activity mActivity;
    public PayInfo payInfo;

    public HuanPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(Activity activity, PayInfo info) {
        mActivity = activity;
        payInfo = info;
        loadDataWithBaseURL(null, "<html><body><h2>" + TextUtils.htmlEncode(String.valueOf(info.productName)) + "</h2><p>"
                + TextUtils.htmlEncode(String.valueOf(info.productPrice)) + "</p><p>未支付</p></body></html>", "text/html", "utf-8", null);
    }

    @Override
    public void loadUrl(String url) {
        if ("javascript:onKeyBack()".equals(url)) {
            mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("state", 0));
            mActivity.finish();
            return;
        }
        super.loadUrl(url);
    }
}
