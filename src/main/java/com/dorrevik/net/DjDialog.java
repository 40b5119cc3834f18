package com.dorrevik.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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

import com.dorrevik.error.DorrevikError;
import com.dorrevik.util.Notifier;
import com.dorrevik.util.Util;

import java.net.URLDecoder;

/**
 * 主要类 给上层拿来调用的. 主要功能是弹出一个窗口，然后定向到url中去。
 */
public class DjDialog extends Dialog {
	/**
	 * Vertical root layout: the title bar is added first and the WebView second, so the title sits
	 * on top.
	 */
	private LinearLayout mContent;
	private RelativeLayout dialogTitle;
	private WebView webView;
	private TextView titleView;
	/**
	 * Tip dialog owned by AndroidBridge: showTip replaces it and hideTip dismisses it and sets it
	 * to null. The page-load spinner is a separate field inside DJWebViewClient.
	 */
	private ProgressDialog progressDialog;

	/**
	 * doCloseCallback compares moduleName against these three values with equals, so any other
	 * value, including null, produces no callback when the dialog is closed.
	 */
	public static final String LOGIN_MODULE_NAME = "LOGIN_MODULE_NAME";
	public static final String MEMBER_CENTER_MODULE_NAME = "MEMBER_CENTER_MODULE_NAME";
	public static final String PAYMENT_MODULE_NAME = "PAYMENT_MODULE_NAME";

	private String url;
	private String moduleName;
	/**
	 * Receives every outcome: login, member center, payment and load errors.
	 */
	private CallbackListener listener;

	/**
	 * Built in the constructor, so its spinner already exists before onCreate attaches the client
	 * to the WebView.
	 */
	private WebViewClient webViewClient;

	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * Only stores its arguments; the views are built in onCreate when the dialog is first shown.
	 */
	public DjDialog(Context context, String url, String moduleName,
			CallbackListener listener) {
		super(context);
		this.url = url;
		this.moduleName = moduleName;
		this.listener = listener;
		webViewClient = new DJWebViewClient();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is added, so this
		// must come before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		mContent = new LinearLayout(this.getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		// Order matters: setUpTitle creates titleView and adds the bar to mContent before
		// setUpWebView adds the WebView beneath it.
		setUpTitle();
		setUpWebView();
		this.getContext().setTheme(
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		addContentView(mContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/** 初始 化WebView */
	private void setUpWebView() {

		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);

		webView.setWebChromeClient(new WebChromeClient() {
			/**
			 * 显示网页的alert信息
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Shows the page's alert text in a native alert. Calling confirm releases the
				// page's script, which stays blocked until the JsResult is answered.
				Util.alert(view.getContext(), message);
				result.confirm();
				return true;
			}

			/**
			 * 显示真实的网页title
			 */
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Updates the title bar with the loaded page's title. titleView is set in
				// setUpTitle, which onCreate runs before the WebView exists.
				if (titleView != null) {
					titleView.setText(title);
				}
			}
		});

		webView.setWebViewClient(webViewClient);
		webView.requestFocus();

		// 绑定JS接口
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		// Loads the address given to the constructor; the settings below are applied to the same
		// WebView after this call.
		webView.loadUrl(this.url);

		// WebView设置及页面缓存
		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDomStorageEnabled(true);
		// 1024 * 1024 * 12 = 12,582,912 bytes, that is 12 MB of application cache.
		ws.setAppCacheMaxSize(1024 * 1024 * 12);
		// Mode 0 is Context.MODE_PRIVATE. DjPaymentDialog points its cache at the same directory.
		String appCacheDir = getContext().getDir("cache", 0).getPath();
		ws.setAppCachePath(appCacheDir);
		ws.setAllowFileAccess(false);
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);

		mContent.addView(webView);
	}

	/**
	 * Builds a bar with the page title centred and a clickable close glyph aligned to the right
	 * edge.
	 */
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
				// The listener is told about the cancel before the dialog goes away.
				DjDialog.this.doCloseCallback(v.getContext());
				DjDialog.this.dismiss();
			}
		});

		dialogTitle.addView(titleView);
		dialogTitle.addView(close);
		dialogTitle.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Padding in pixels: none on the left, 8 on the right so the close glyph clears the edge,
		// 3 top and bottom.
		dialogTitle.setPadding(0, 3, 8, 3);

		mContent.addView(dialogTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Also called by DjPaymentDialog's close button, so a cancel is always reported through this
	 * dialog's listener. Login reports error code 100, member center reports a back, and payment
	 * reports error code 103 with the order number.
	 */
	public void doCloseCallback(Context context) {
		if (LOGIN_MODULE_NAME.equals(moduleName)) {
			DorrevikError error = new DorrevikError(100,
					"\u9422\u3126\u57db\u9359\u6828\u79f7\u9427\u8bf2\u7d8d");
			listener.onLoginError(error);
		} else if (MEMBER_CENTER_MODULE_NAME.equals(moduleName)) {
			listener.onMemberCenterBack();
		} else if (PAYMENT_MODULE_NAME.equals(moduleName)) {
			DorrevikError error = new DorrevikError(103,
					"\u9422\u3126\u57db\u9359\u6828\u79f7\u93c0\ue219\u7caf");
			// The order number comes from shared preferences under the key orderNo, not from the
			// page.
			String orderNo = Util.getFromSharedPreferences("orderNo", context);
			listener.onPaymentError(error, orderNo);
		}
	}

	/**
	 * 处理页面跳转及加载状态
	 */
	private class DJWebViewClient extends WebViewClient {
		/**
		 * Page-load spinner, shown in onPageStarted and dismissed in onPageFinished.
		 */
		private ProgressDialog progressDialog;

		public DJWebViewClient() {
			progressDialog = new ProgressDialog(DjDialog.this.getContext());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("\u9354\u72ba\u6d47\u6d93\ufffd...");
		}

		/** 去掉地址中的参数，避免把token写进日志 */
		private String withoutQuery(String url) {
			if (url == null) {
				return url;
			}
			int queryStart = url.indexOf('?');
			return queryStart < 0 ? url : url.substring(0, queryStart);
		}

		/** 处理地址 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			Log.e("url", withoutQuery(url));
			Context context = view.getContext();
			boolean result = false;
			if (url.startsWith("djconnect://login")) {
				result = dealLoginCallback(context, url);
			} else if (url.startsWith("djconnect://member_center")) {
				result = dealMemberCenterCallback(context, url);
			} else if (url.startsWith("djconnect://sms")) {
				result = dealSMSRequest(context, url);
			} else if (url.startsWith("djconnect://payment")) {
				result = dealPaymentCallback(context, url);
			} else if (url.contains("/189pay2/")) {
				DjPaymentDialog d = new DjPaymentDialog(context, url,
						DjDialog.this);
				d.show();
				result = true;
			} else {
				// Ordinary addresses load in this same WebView rather than in an external browser.
				view.loadUrl(url);
				result = true;
			}
			return result;
		}

		/** 处理登录回调 */
		private boolean dealLoginCallback(final Context context, String url) {
			Log.d("dealLoginCallback", withoutQuery(url));
			// The dialog is dismissed before parsing, so it closes whether the login succeeded or
			// failed.
			DjDialog.this.dismiss();

			Bundle values = Util.parseUrl(url);
			String error = values.getString("error_code");
			// A missing error_code or "0" counts as success; any other value is reported as a
			// DorrevikError with that code and the URL-decoded error_msg.
			if (null == error || "0".equals(error)) {
				final String nickname = values.getString("nickname");
				final String username = values.getString("username");
				// Stores token, mid, nickname and username under dj_-prefixed keys in shared
				// preferences. The same bundle is also handed to onLoginSuccess.
				Bundle bundle = new Bundle();
				bundle.putString("dj_token", values.getString("token"));
				bundle.putString("dj_mid", values.getString("mid"));
				bundle.putString("dj_nickname", nickname);
				bundle.putString("dj_username", username);
				Util.sharedPreferencesSave(bundle, context);
				// Shows a login notification on a background thread so the five-second wait below
				// does not block the UI thread.
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							String notifyTitle = username
									+ "\u951b\u5c7e\ue0bd\u6769\u5ea2\u504d\u951b\ufffd";
							// The title uses the nickname when it is non-empty; for nickname "" or
							// null it falls back to username.
							if (nickname != null && nickname.length() > 0) {
								notifyTitle = nickname
										+ "\u951b\u5c7e\ue0bd\u6769\u5ea2\u504d\u951b\ufffd";
							}
							Notifier notifier = new Notifier(context);
							notifier.notify(notifyTitle, notifyTitle);
							// The notification stays for 5000 ms and is then cancelled.
							sleep(5000);
							notifier.cancle();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				// Runs at once on the calling thread, without waiting for the notification thread.
				listener.onLoginSuccess(bundle);
			} else {
				String errorInfo = values.getString("error_msg");
				errorInfo = URLDecoder.decode(errorInfo);
				listener.onLoginError(new DorrevikError(Integer.parseInt(error),
						errorInfo));
			}

			return true;
		}

		/** 处理会员中心回调 */
		private boolean dealMemberCenterCallback(Context context, String url) {
			Log.d("dealMemberCenterCallback", url);
			DjDialog.this.dismiss();

			Bundle values = Util.parseUrl(url);
			String error = values.getString("error_code");
			// Same success rule as login: a missing error_code or "0" means success and leads to
			// onMemberCenterBack.
			if (null == error || "0".equals(error)) {
				listener.onMemberCenterBack();
			} else {
				String errorInfo = values.getString("error_msg");
				errorInfo = URLDecoder.decode(errorInfo);
				listener.onMemberCenterError(new DorrevikError(Integer
						.parseInt(error), errorInfo));
			}
			return true;
		}

		/** 处理发短信请求 */
		private boolean dealSMSRequest(Context context, String url) {
			Log.d("dealSMSRequest", url);
			Bundle values = Util.parseUrl(url);
			// Recipient number and message text come from the num and body query parameters.
			String num = values.getString("num");
			String body = values.getString("body");

			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = telManager.getPhoneType();
			// A device with no phone radio gets an alert instead of an SMS screen. The dialog
			// stays open in both cases.
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				Util.alert(context,
						"\u93b6\u8fa8\u74d1\u951b\u5c7e\u68e4\u5a09\u66df\u58a6\u5bee\ufffd\u942d\ue15d\u4fca\u9423\u5c84\u6f70");
			} else {
				// Opens the SMS app with the recipient taken from the smsto: URI and the text
				// pre-filled through the sms_body extra.
				Uri uri = Uri.parse("smsto:" + num);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", body);
				context.startActivity(it);
			}
			return true;
		}

		/** 处理支付回调，返回订单号 */
		private boolean dealPaymentCallback(Context context, String url) {
			Log.d("dealPaymentCallback", url);
			DjDialog.this.dismiss();

			Bundle values = Util.parseUrl(url);
			String error = values.getString("error_code");
			// Read before the branch, so both success and error report the order number from the
			// address.
			String orderNo = values.getString("order_no");
			if (null == error || "0".equals(error)) {
				listener.onPaymentSuccess(orderNo);
			} else {
				String errorInfo = values.getString("error_msg");
				errorInfo = URLDecoder.decode(errorInfo);
				listener.onPaymentError(new DorrevikError(Integer
						.parseInt(error), errorInfo), orderNo);
			}
			return true;
		}

		/** 加载出错 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			String errorMsg = "[description:" + description + "] "
					+ "[errorCode:" + errorCode + "] " + "[failingUrl:"
					+ failingUrl + "]";
			Log.d("onReceivedError", errorMsg);
			DjDialog.this.dismiss();
			// Any load error closes the dialog and reaches the listener wrapped in a
			// java.lang.Error.
			listener.onError(new Error(errorMsg));
		}

		/** 开始加载 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown again on every page start, including redirects.
			progressDialog.show();
		}

		/** 加载完成 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
			// Flushes the WebView cookies to persistent storage once each page has finished
			// loading.
			CookieSyncManager.getInstance().sync();
		}

	}

	/** The page calls these on a background thread; each one runs on the UI thread. */
	private class AndroidBridge {
		@JavascriptInterface
		public void showTip(final String content, final int isModel) {
			webView.post(new Runnable() {
				public void run() {
					// Only isModel == 1 shows a tip; any other value does nothing.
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
					// The null check lets hideTip be called when no tip is showing. isModel is not
					// read.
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
					// Closes the dialog without calling doCloseCallback, so the listener is not
					// told.
					DjDialog.this.dismiss();
				}
			});
		}

		@JavascriptInterface
		public void goBack() {
			webView.post(new Runnable() {
				public void run() {
					webView.goBack();
				}
			});
		}
	}

	/**
	 * Used by DjPaymentDialog to load the payment return address in this dialog's WebView.
	 */
	public WebView getWebView() {
		return webView;
	}
}
