/*
 * Shows the page named by the intent's "url" extra in a WebView with JavaScript turned on. It also
 * exposes a bridge object that lets the page open FullScreen to play a video. The back key walks
 * back through the WebView history and closes the activity once no earlier page is left.
 */
package com.ixrotro.ott.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrotro.ott.R;

public class WebVersionActivity extends Activity {

	private WebView wv_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.webversion_activity);
		initView();
		init();
	}

	private void initView() {
		wv_webview = (WebView) findViewById(R.id.wv_webview);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		String mUrl = getIntent().getStringExtra("url");
		wv_webview.loadUrl(mUrl);
		wv_webview.getSettings().setJavaScriptEnabled(true);
		// 供网页调用，以全屏播放视频
		wv_webview.addJavascriptInterface(new InvokeVideoObj(this),
				"invokeVideoObj");

	}

	/**
	 * Only the back key is consumed and returns true. Every other key returns false here without
	 * calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_webview.canGoBack()) {
			// 返回上一个网页
			wv_webview.goBack();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !wv_webview.canGoBack()) {
			// 如果没有上一个页面了，按返回键关闭当前页面
			finish();
			handled = true;
		}
		return handled;
	}

	private class InvokeVideoObj {
		private Activity mActivity;

		InvokeVideoObj(Activity activity) {
			mActivity = activity;
		}

		/**
		 * Runs when page script calls invokeVideoObj.playVideo(url). It starts FullScreen with the
		 * page-supplied address as its "url" extra.
		 */
		@JavascriptInterface
		public void playVideo(String url) {
			Log.i("Main", "playVideo method");
			Intent intent = new Intent();
			intent.setClass(mActivity, FullScreen.class);
			intent.putExtra("url", url);
			mActivity.startActivity(intent);
		}
	}
}
