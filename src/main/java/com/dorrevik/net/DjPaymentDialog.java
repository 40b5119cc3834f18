/*
 * Shows a second dialog with a title bar and a WebView for a payment page; DjDialog opens it and
 * passes itself as fatherDialog. Navigation stays in this WebView until an address starts with a
 * fixed return prefix. That address is then loaded in the father's WebView, and this dialog is
 * dismissed and its WebView destroyed. The close button dismisses both dialogs and lets the father
 * report the cancel through doCloseCallback, so listener calls always go through DjDialog. A load
 * error or the page's closeDialog bridge call only dismisses this dialog and destroys its WebView.
 */
package com.dorrevik.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

public class DjPaymentDialog extends Dialog {
	private LinearLayout mContent;
	private RelativeLayout dialogTitle;
	private WebView webView;
	private TextView titleView;
	private ProgressDialog progressDialog;

	private String url;

	/**
	 * The DjDialog that opened this one. It receives the return address, it is dismissed by the
	 * close button, and it reports the cancel.
	 */
	private DjDialog fatherDialog;

	private WebViewClient webViewClient;

	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * Only stores its arguments; the views are built in onCreate once show() is called.
	 */
	public DjPaymentDialog(Context context, String url, DjDialog dialog) {
		super(context);
		this.url = url;
		this.fatherDialog = dialog;
		webViewClient = new DJWebViewClient();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede adding content, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		mContent = new LinearLayout(this.getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		setUpTitle();
		setUpWebView();
		this.getContext().setTheme(
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		addContentView(mContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/** 初始化WEBVIEW */
	private void setUpWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Util.alert(view.getContext(), message);
				result.confirm();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleView != null) {
					titleView.setText(title);
				}
			}
		});

		webView.setWebViewClient(webViewClient);
		webView.requestFocus();

		// Exposes the same bridge methods as DjDialog under the name android, but they act on this
		// dialog.
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.loadUrl(this.url);

		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes (8 MB), in the same cache directory DjDialog uses.
		ws.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = getContext().getDir("cache", 0).getPath();
		ws.setAppCachePath(appCacheDir);
		ws.setAllowFileAccess(false);
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);

		mContent.addView(webView);
	}

	private void setUpTitle() {
		dialogTitle = new RelativeLayout(getContext());

		// Close button
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// title
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleLayoutParams);

		TextView close = new TextView(getContext());
		close.setText("\u8133");
		close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		close.setLayoutParams(closeLayoutParams);
		close.setClickable(true);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both dialogs are dismissed and this WebView destroyed before the father reports
				// the cancel. For a father opened with PAYMENT_MODULE_NAME, that means error 103
				// plus the stored orderNo.
				fatherDialog.dismiss();
				DjPaymentDialog.this.dismiss();
				DjPaymentDialog.this.webView.destroy();
				// Passes this dialog's context, which doCloseCallback uses only to read the stored
				// order number.
				fatherDialog.doCloseCallback(getContext());
			}
		});

		dialogTitle.addView(titleView);
		dialogTitle.addView(close);
		dialogTitle.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialogTitle.setPadding(0, 3, 8, 3);

		mContent.addView(dialogTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private class DJWebViewClient extends WebViewClient {
		/**
		 * Page-load spinner for this dialog, separate from the outer progressDialog field the
		 * bridge uses.
		 */
		private ProgressDialog progressDialog;

		public DJWebViewClient() {
			progressDialog = new ProgressDialog(DjPaymentDialog.this
					.getContext());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("\u9354\u72ba\u6d47\u6d93\ufffd...");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			Log.e("url", url);
			boolean result = false;
			// 支付完成后回到主窗口加载返回地址
			if (url.startsWith("http://connect.example/open")) {
				// The return address is loaded in the father's WebView, so the result page appears
				// there. This dialog is then torn down.
				DjPaymentDialog.this.fatherDialog.getWebView().loadUrl(url);
				DjPaymentDialog.this.webView.destroy();
				DjPaymentDialog.this.dismiss();
				result = true;
			} else {
				// Every other address stays inside this WebView; returning true keeps the WebView
				// from handling it itself.
				view.loadUrl(url);
				result = true;
			}
			return result;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			String errorMsg = "[description:" + description + "] "
					+ "[errorCode:" + errorCode + "] " + "[failingUrl:"
					+ failingUrl + "]";
			Log.d("onReceivedError", errorMsg);
			// Unlike DjDialog, no listener is told about the error; only this dialog closes and
			// the father stays open.
			DjPaymentDialog.this.dismiss();
			DjPaymentDialog.this.webView.destroy();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown on every page start and dismissed when the page finishes.
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
			// Flushes cookies so the father's WebView sees any session set during payment.
			CookieSyncManager.getInstance().sync();
		}

	}

	/** The page calls these on a background thread; each one runs on the UI thread. */
	private class AndroidBridge {
		@JavascriptInterface
		public void showTip(final String content, final int isModel) {
			webView.post(new Runnable() {
				public void run() {
					// Only isModel == 1 shows a tip; any other value leaves the screen unchanged.
					if (isModel == 1) {
						progressDialog = new ProgressDialog(webView.getContext());
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setMessage(content);
						progressDialog.show();
					}
				}
			});
		}

		@JavascriptInterface
		public void hideTip(int isModel) {
			webView.post(new Runnable() {
				public void run() {
					// The null check lets hideTip be called when no tip is showing.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}
			});
		}

		@JavascriptInterface
		public void closeDialog() {
			webView.post(new Runnable() {
				public void run() {
					// Closes only this dialog; the father stays open and no listener is notified.
					DjPaymentDialog.this.dismiss();
					DjPaymentDialog.this.webView.destroy();
				}
			});
		}

		@JavascriptInterface
		public void goBack() {
			webView.post(new Runnable() {
				public void run() {
					// Steps back in this dialog's WebView history.
					webView.goBack();
				}
			});
		}
	}
}
