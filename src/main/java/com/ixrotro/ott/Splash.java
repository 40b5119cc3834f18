/*
 * Runs the launch screen: it checks for an app update, fetches the home data, optionally shows a
 * downloaded welcome picture, then starts Main. The inherited doInBackground stores updateInfo and
 * sets isGetDataSuccess, which onPostExecute reads to choose between the upgrade dialog in
 * processUpdateInfo and getHomeData. A failed, unneeded or (for type "2") cancelled upgrade falls
 * through to getHomeData, which fills homeEntity for loadMainUI to pass to Main. A separate
 * license path (valid, openInputLiceseDialog, checkLicense) shares the re result field and the
 * single popupWindow, and leads either to Main or to a "finish" broadcast. Network calls stay in
 * AsyncTask background steps, while their results are acted on in onPostExecute on the main
 * thread.
 */
package com.ixrotro.ott;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotro.ott.aliyunpay.CloudUUID;
import com.ixrotro.ott.entity.HomeEntity;
import com.ixrotro.ott.entity.ResultEntity;
import com.ixrotro.ott.entity.UpdateInfo;
import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.CountUtil;
import com.ixrotro.ott.util.DownLoadService;
import com.ixrotro.ott.util.GetMacUtil;
import com.ixrotro.ott.util.GsonUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.NetUtil;
import com.ixrotro.ott.util.PicDowload;
import com.ixrotro.ott.util.Util;
import com.google.gson.Gson;
import com.softwinner.update.ProcCpuInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;

/**
 * 欢迎页
 */
@SuppressLint("ShowToast")
public class Splash extends BaseActivity {

	public static final String TAG = "SplashActivity";

	/**
	 * Private "config" preferences, opened in findView. getMac reads the stored "uid" from them,
	 * so findView must run before getHomeData.
	 */
	private SharedPreferences sp;

	/** 是否退出 */
	public static boolean isExit;
	/**
	 * Home data parsed by getHomeData. Its w_url decides whether a welcome picture is shown, and
	 * the whole object is passed to Main as the "homeEntity" extra.
	 */
	private HomeEntity homeEntity;
	/**
	 * Taken from the launching Intent and forwarded to Main only when non-empty.
	 */
	private String category_id;
	/** 版本更新信息 */
	private UpdateInfo updateInfo;
	private ProgressDialog pd;
	private RelativeLayout rl_splash;

	/**
	 * Last license-check result, written on a background thread by valid or checkLicense and read
	 * in their onPostExecute. Its res code picks the next screen.
	 */
	private ResultEntity re;
	/**
	 * The one popup on screen at a time; each open replaces the reference, and dismissPopWindow
	 * clears it.
	 */
	private PopupWindow popupWindow;

	private boolean isOK;

	@Override
	protected void findView() {
		// Reset on each launch so that loadMainUI may start Main; loadMainUI skips starting Main
		// while this is true.
		isExit = false;
		setContentView(R.layout.activity_splash);

		rl_splash = findRelativeLayout(R.id.rl_splash);
		rl_splash.setBackgroundResource(R.drawable.welcome2);

		isOK = Util.checkVendor();

		sp = getSharedPreferences("config", MODE_PRIVATE);

		// Build版本类
		SV.deviceName = Build.MODEL;
		SV.sdkApiLevel = Build.VERSION.SDK;
		SV.androidVersion = Build.VERSION.RELEASE;

		// 获取ip地址
		InetAddress adress = GetMacUtil.getLocalInetAddress();
		SV.ip = adress == null ? "" : adress.toString();

		MobclickAgent.onError(this); // 捕获程序错误信息
		CountUtil.onEvent("1", false, "ott_launch_count"); // 统计打开OTT的次数
		category_id = getIntent().getStringExtra("category_id");
		Logger.i(TAG, "Splash category_id=" + category_id);
	}

	@Override
	protected void setView() {
		((TextView) findViewById(R.id.tv_version)).setText("版本号:" + Util.getVersion(mActivity));
		// Fades the splash layout from 40% to full opacity over 2000 ms.
		startAlphaAniation();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void doInBackground() {

		try {
			InputStream is = NetUtil
					.getInputStreamByUrl(
							"http://ott.example:6080/ottthreepointoneI/updateversion.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele",
							"update");
			String json = "";
			try {
				// If reading throws an IOException, json keeps its empty-string start value.
				json = GsonUtil.getStringByInputStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (json != null) {
				Gson gson = new Gson();
				try {
					// A parse error leaves updateInfo null, so isGetDataSuccess is not set to true
					// here and onPostExecute goes straight to the home data.
					updateInfo = gson.fromJson(json, UpdateInfo.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				if (updateInfo != null) {
					isGetDataSuccess = true;
					Logger.i(TAG, "更新信息为： \n" + updateInfo.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute() {
		// isGetDataSuccess is set only when update info was parsed, so a network or parse failure
		// still proceeds to the home data.
		if (isGetDataSuccess) {
			// 更新信息 获取成功
			processUpdateInfo();
		} else {
			// 更新信息 获取失败
			Logger.i(TAG, "获取更新信息失败");
			getHomeData();
		}
	}

	/**
	 * 下载并显示欢迎页
	 */
	private void dowloadAndShowWelcomePicture() {

		Logger.i(TAG, "欢迎页图片地址为：" + homeEntity.w_url);

		new PicDowload() {

			@Override
			protected void ImageDowloaded(Bitmap result) {

				// A null bitmap means the download failed, so the app goes to Main at once with no
				// welcome delay.
				if (result == null) {
					// 欢迎页下载失败！
					Logger.i(TAG, "欢迎页下载失败！");
					loadMainUI();
				} else {
					// 欢迎页图片下载成功！
					Logger.i(TAG, "欢迎页下载成功！");
					// The downloaded picture replaces welcome2 as the background and stays up for
					// 3000 ms before Main starts.
					rl_splash.setBackgroundDrawable(new BitmapDrawable(result));
					// 延迟3秒 进入主界面
					delayEnterMainUI(3 * 1000);
				}

			}
		}.execute(homeEntity.w_url);
	}

	/**
	 * 启动淡入动画
	 */
	private void startAlphaAniation() {
		AlphaAnimation aa = new AlphaAnimation(0.4f, 1.0f);
		aa.setDuration(2000);
		findViewById(R.id.rl_splash).startAnimation(aa);
	}

	private void processUpdateInfo() {
		// 如果getVersionName() 为空 或 和自己的版本名相同， 直接去大首页
		if (!TextUtils.isEmpty(updateInfo.getVersionName()) && !Util.getVersion(mActivity).equals(updateInfo.getVersionName())) {
			// Reached only when the server's version name is non-empty and differs from the
			// installed one. Both are then compared as floats: server "3.2" against installed
			// "3.1" gives 3.2 > 3.1 and shows the dialog, while a lower server version goes on to
			// the home data.
			try {
				float newVersion = Float.parseFloat(updateInfo.getVersionName());
				float currentVersion = Float.parseFloat(Util.getVersion(mActivity));
				if (newVersion > currentVersion) {
					// 弹Dialog 升级
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("升级提醒");
					builder.setMessage(updateInfo.getDescription());
					// Not cancelable, so Back does not close the dialog; without the type "2"
					// cancel button, the only way on is to upgrade.
					builder.setCancelable(false);
					builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 下载文件并安装
							Logger.i(TAG, "下载" + updateInfo.getApkurl() + "的文件并安装");
							// Kept in the pd field because downLoadFile hands it to
							// DownLoadService for progress and dismisses it when the task ends.
							pd = new ProgressDialog(mActivity);
							pd.setMessage("正在下载新的apk");
							pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							pd.show();

							downLoadFile();
						}
					});
					// Type "2" marks an optional upgrade: only then is a cancel button added, and
					// it continues to the home data.
					if ("2".equals(updateInfo.getType())) {
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								getHomeData();
							}
						});
					}

					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					getHomeData();
				}
			} catch (Exception e) {
				Log.e(TAG, "获取的版本号值转的成float时发生异常");
				// A version name that is not a number makes parseFloat throw; the launch then
				// continues without an upgrade.
				getHomeData();
			}
		} else {
			getHomeData();
		}
	}

	private void loadMainUI() {
		Logger.i(TAG, "执行loadMainUI()");
		// Guards against starting Main after the user chose to quit.
		if (!isExit) {
			Intent intent = new Intent(this, Main.class);
			intent.putExtra("homeEntity", homeEntity);
			if (!TextUtils.isEmpty(category_id)) {
				intent.putExtra("category_id", category_id);
			}
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from Main does not return
			// here.
			finish();
			Logger.i(TAG, "欢迎页结束了");
		}
	}

	private void downLoadFile() {
		new AsyncTask<Void, Void, Void>() {

			private File file;

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread; a null file means the download failed, and pd is passed
				// so the download can show progress.
				file = DownLoadService.downLoad(updateInfo.getApkurl(), pd, mActivity);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				pd.dismiss();
				// Only a failed download goes on to the home data. On success the installer is
				// started and this branch does not finish the splash.
				if (file != null) {
					// 安装
					Util.installApk(file, mActivity);
				} else {
					Toast.makeText(mActivity, "下载更新失败", Toast.LENGTH_SHORT).show();
					getHomeData();
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {

	}

	private void getHomeData() {
		Logger.i(TAG, "正在获取首页数据");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// getMac returns null once a uid is stored, so the mac parameter is then sent
				// empty alongside the uid.
				String macAddress = getMac();
                String mac = "";
                if(macAddress != null){
                	mac = macAddress;
                }
				String url = "http://ott.example:6080/ottthreepointoneI/home.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
						+ SV.uid + "&mac=" + mac;
				Logger.i(TAG, "首页地址：" + url);
				// Network and parsing stay in doInBackground; the parsed homeEntity reaches the UI
				// thread through the field.
				InputStream is = NetUtil.getInputStreamByUrl(url, "REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (json != null) {
					Gson gson = new Gson();
					try {
						homeEntity = gson.fromJson(json, HomeEntity.class);
					} catch (Exception e) {
						Logger.i(TAG, "Gson解析数据时发生异常");
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Logger.i(TAG, "首页数据获取成功");
				// A null homeEntity shows the busy dialog only when a network is connected. With
				// no connection, nothing further is started from here.
				if (homeEntity == null) {
					// 获取首页地址失败
					if (Util.isNetWorkConnected(mActivity)) {
						createDialog("网络忙，请稍后再试", "确定", null, true);
					}
				} else {
					// 获取首页地址成功
					if (TextUtils.isEmpty(homeEntity.w_url)) {
						// An empty w_url skips the welcome picture and opens Main at once.
						loadMainUI();
					} else {
						dowloadAndShowWelcomePicture();
					}
				}
			}

		}.execute();
	}

	/**
	 * As a side effect, copies the stored uid into SV.uid, which getHomeData then puts into the
	 * home URL.
	 */
	private String getMac() throws RuntimeException {
		// 首先获取保存sharedpreference中的uid
		SV.uid = sp.getString("uid", "");
		
		String macAddress = null;
		Logger.i(TAG, "阿里盒子的UUID=" + CloudUUID.getCloudUUID());

		// An empty uid is treated as a first boot, and the cloud UUID is returned in place of a
		// MAC. Otherwise hasUID is set and null is returned.
		if ("".equals(SV.uid)) {
			// 说明没有uid 表示第一次开机
			macAddress = CloudUUID.getCloudUUID();
			
		} else {
			// 上次得到了UID
			SV.hasUID = true;
			Logger.i(TAG, "获取到的MAC地址=" + macAddress);
		}
		return macAddress;
	}

	/**
	 * 延迟millisecond 毫秒 进入首页
	 * 
	 * @param millisecond
	 */
	private void delayEnterMainUI(final long millisecond) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Sleeps on the background thread so the UI keeps drawing; onPostExecute then
					// calls loadMainUI on the main thread, where isExit is checked.
					Thread.sleep(millisecond);
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				loadMainUI();
			}

		}.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_ESCAPE:
		// Escape and Back both ask for confirmation instead of leaving; other keys keep their
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			createDialog("确定退出应用?", "确定", "取消", true);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		// The handled keys never reach super.onKeyDown, so only the confirmation dialog decides
		// what happens next.
		return false;
	}

	private String getMac2() {
		// Tries the Wi-Fi MAC, then a Linux lookup, then the online address. If all three give
		// null it throws, so it never returns null.
		String macAddress = GetMacUtil.getWifiMac(mActivity);
		if (macAddress == null) {
			macAddress = GetMacUtil.getWifiMacByLinux();
		}
		if (macAddress == null) {
			macAddress = GetMacUtil.getOnlineMacAddress();
		}
		if (macAddress == null) {
			throw new RuntimeException("没有获取到Wifi的MAC地址，也没有获取到网线的MAC地址");
		}
		return macAddress;
	}

	private void valid() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Matches the box by chip ID, device model, MAC and IP; the parsed result goes
				// into the shared re field for onPostExecute.
				String cupID = ProcCpuInfo.getChipIDHex();
				String macAddress = getMac2();
				String mac = "";
				if (macAddress != null) {
					mac = macAddress;
				}
				InputStream is = NetUtil
						.getInputStreamByUrl(
								"http://ott.example:6080/ottthreepointoneI/accountmatch.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&hdcpuid="
										+ cupID.trim()
										+ "&stbtype="
										+ SV.deviceName.trim()
										+ "&mac="
										+ mac.trim()
										+ "&ip=" + SV.ip.trim(),
								"REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Logger.i(TAG, "示例科技验证结果为：-" + json + "-");
				Gson gson = new Gson();
				try {
					re = gson.fromJson(json, ResultEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Result codes: "0" passed and "1" failed (both shown in the result popup), "2"
				// asks for a license, and "3" goes straight to Main. Any other code leaves the
				// splash with nothing new shown.
				if (re != null) {
					String res = re.res;
					if ("0".equals(res)) {
						// 验证通过　并返回首页数据已经正确
						openPopupWindowDialog(res);
					} else if ("1".equals(res)) {
						// 验证不通过
						openPopupWindowDialog(res);
					} else if ("2".equals(res)) {
						// 没有License，需要输入license
						openInputLiceseDialog();
					} else if ("3".equals(res)) {
						// 无License需要校验，直接进去首页
						loadMainUI();
					}
				} else {
					// 获取验证结果失败
					if (Util.isNetWorkConnected(mActivity)) {
						createDialog("网络忙，请稍后再试", "确定", null, true);
					}
				}
			}

		}.execute();
	}

	private void openPopupWindowDialog(final String result) {
		View dialogView = View.inflate(getApplicationContext(), R.layout.dialog_check, null);

		RelativeLayout rl_dialog_bg = (RelativeLayout) dialogView.findViewById(R.id.rl_dialog_bg);
		// Only "0" and "1" get a background image; any other value keeps the layout's own.
		if ("0".equals(result)) {
			rl_dialog_bg.setBackgroundResource(R.drawable.dialog_ckeck_ok);
		} else if ("1".equals(result)) {
			rl_dialog_bg.setBackgroundResource(R.drawable.dialog_ckeck_fail);
		}

		dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "0" continues to Main; every other result sends a "finish" broadcast through the
				// application context.
				if ("0".equals(result)) {
					dismissPopWindow();
					loadMainUI();
				} else if ("1".equals(result)) {
					dismissPopWindow();
					getApplicationContext().sendBroadcast(new Intent("finish"));
				} else {
					dismissPopWindow();
					getApplicationContext().sendBroadcast(new Intent("finish"));
				}

			}
		});

		// An 850 x 500 pixel popup, focusable so its buttons get key input, centred over the
		// splash layout.
		popupWindow = new PopupWindow(dialogView, 850, 500, true);
		popupWindow.showAtLocation(rl_splash, Gravity.CENTER, 0, 0);

	}

	private void openInputLiceseDialog() {
		View dialogView = View.inflate(getApplicationContext(), R.layout.dialog_input_license, null);
		Button ok = (Button) dialogView.findViewById(R.id.ok);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		final EditText edit = (EditText) dialogView.findViewById(R.id.et);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is checked after trimming. Empty input, or input shorter than 16
				// characters, shows a toast and keeps the popup open; e.g. "ABCD1234" (8
				// characters) is rejected.
				String license = edit.getText().toString().trim();
				if ("".equals(license)) {
					Toast.makeText(mActivity, "license不能为空，请输入您购买的license！", Toast.LENGTH_SHORT).show();
				} else if (license.length() < 16) {
					Toast.makeText(mActivity, "请输入的license长度不足16位，请输入正确的license", Toast.LENGTH_SHORT).show();
				} else {
					// The input popup is closed before the check starts; the result popup opened
					// later takes its place in popupWindow.
					dismissPopWindow();
					checkLicense(license);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopWindow();
				getApplicationContext().sendBroadcast(new Intent("finish"));
			}
		});
		popupWindow = new PopupWindow(dialogView, 850, 500, true);
		popupWindow.showAtLocation(rl_splash, Gravity.CENTER, 0, 0);
	}

	private void checkLicense(final String license) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				String cupID = ProcCpuInfo.getChipIDHex();
				String macAddress = getMac2();
				String mac = "";
				if (macAddress != null) {
					mac = macAddress;
				}
				// 用户输入的license需编码后再拼入地址
				String encodedLicense = license;
				// URL-encoding keeps characters such as '&', '=' or spaces in the license from
				// breaking the query string. If UTF-8 is unsupported, the raw license is sent.
				try {
					encodedLicense = URLEncoder.encode(license, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				InputStream is = NetUtil
						.getInputStreamByUrl(
								"http://ott.example:6080/ottthreepointoneI/validatelicense.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&license="
										+ encodedLicense + "&hdcpuid=" + cupID.trim() + "&ip=" + SV.ip + "&mac=" + mac
										+ "&stbtype=" + SV.deviceName, "REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Logger.i(TAG, "json=-" + json + "-");
				Gson gson = new Gson();
				try {
					re = gson.fromJson(json, ResultEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Here only "0" counts as a pass; every other code, including "2" and "3", is
				// shown as the failure popup.
				if (re != null) {
					String res = re.res;
					if ("0".equals(res)) {
						// 验证通过
						openPopupWindowDialog(res);
					} else {
						// 验证不通过
						openPopupWindowDialog("1");
					}
				} else {
					// 获取验证结果失败
					if (Util.isNetWorkConnected(mActivity)) {
						createDialog("网络忙，请稍后再试", "确定", null, true);
					}
				}
			}

		}.execute();
	}

	public void dismissPopWindow() {
		// Only a popup that is showing is dismissed and cleared; one that is not showing keeps its
		// reference.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private Dialog createMyDialog() {
		// The returned dialog is not cancelable, so its only way out is the button, which
		// dismisses it and finishes the splash.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		builder.setMessage("暂未在此机型开通本应用，如需使用请致电 010-00000000");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setCancelable(false);
		return builder.create();
	}

}
