/*
 * Connects a Cocos2d-x game to Android through static methods. It shows an update dialog,
 * downloads an APK into the app cache on a worker thread and reports progress to a main-looper
 * Handler that owns one ProgressDialog, then opens the package installer. It also launches other
 * installed apps, and forwards login, indicator and bulletin requests to the KylinHandler given to
 * init. Video calls go to GameCpp, and it also trims an image directory by size and builds a MAC
 * string. init must run first, since context and loginHandler are set only there in this class.
 */
package com.ixrotro.ott;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class KylinHelper {

	/**
	 * Set by init and used for dialogs, the cache directory, package queries and starting
	 * activities.
	 */
	public static Context context;
	public static final String TAG = "download";
	public static final int MSG_FROM_ALERTDIALOG = 0;
	public static final int MSG_FROM_PROGRESSDIALOG = 1;
	public static final int MSG_FROM_CLOSEDIALOG = 2;
	/**
	 * Non-null only between the first progress message of a download and the next close message,
	 * so each new download builds a fresh dialog with its own max.
	 */
	public static ProgressDialog pd = null;
	private static final int nMaxDeleteFileNum = 10;
	/**
	 * Written by the progress dialog's cancel listener on the main thread and read by the download
	 * loop on its worker thread; downloadOnThread clears it at start so an earlier cancel does not
	 * stop a new download.
	 */
	public static boolean isCanceled = false;
	/**
	 * Null until init, so the login, logout, indicator and bulletin forwarders below fail if
	 * called earlier.
	 */
	private static KylinHandler loginHandler;

	// 四个小圈圈
	public static Indicator indicator;
	// NetworkListen
	public static NetworkListen networkListen;

	/**
	 * Must be called before any other method here; calling it again replaces context, handler and
	 * indicator.
	 */
	public static void init(Context pContext, KylinHandler handler) {
		context = pContext;
		loginHandler = handler;
		indicator = new Indicator(pContext);
		initKeyListener();
	}

	/****************************** 自动升级工具集 ******************************************/
	public static void downloadApkFile(final String url, final int updateType,
			final String message) { // 1 可取消，其他不可取消
		// Posting to the main-looper handler lets callers on any thread show the dialog, which
		// must be built on the main thread; updateType 1 makes it cancelable.
		handler.post(new Runnable() {
			public void run() {
				downloadApkFileOnUi(url, updateType, message);
			}
		});
	}

	private static void downloadApkFileOnUi(final String url,
			final int updateType, final String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setIcon(android.R.drawable.ic_menu_more);
		adb.setTitle(context.getResources().getString(R.string.dialog_title));
		if (message == null || message.equals("")) {
			adb.setMessage(context.getResources().getString(
					R.string.dialog_msg));
		} else {
			adb.setMessage(message);
		}

		// updateType 1 adds a cancel button that only dismisses; any other value blocks back-key
		// dismissal, leaving confirm as the only way out.
		if (updateType == 1) {
			adb.setNegativeButton(context.getResources().getString(
					R.string.dialog_quxiao), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		} else {
			adb.setCancelable(false);
		}

		adb.setPositiveButton(context.getResources().getString(
				R.string.dialog_queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The URL travels in msg.obj; handleMessage casts it back to String and calls
				// download, which moves the network work off the main thread.
				Message msg = handler.obtainMessage();
				msg.obj = url;
				msg.what = MSG_FROM_ALERTDIALOG;
				handler.sendMessage(msg);
			}
		});
		adb.show();
	}

	/**
	 * Every dialog change runs here on the UI thread while the download thread only posts
	 * messages; for progress, arg1 is the byte count just written and arg2 the reported content
	 * length.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FROM_ALERTDIALOG:
				download((String) msg.obj);
				break;
			case MSG_FROM_PROGRESSDIALOG:
				// The first progress message builds the dialog and fixes its max from arg2; later
				// ones only add arg1. Example: a 30720-byte file read in 10240-byte chunks gives
				// max 30720 and three increments that reach it.
				if (pd == null) {
					pd = new ProgressDialog(context);
					pd.setTitle("Downloading...");
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pd.setMax(msg.arg2);
					pd.setProgress(0);
					pd.show();
					// Cancelling only raises the flag; the worker sees it before its next write,
					// deletes the partial file and sends the close message.
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							isCanceled = true;
						}
					});
				}
				pd.incrementProgressBy(msg.arg1);
				break;
			case MSG_FROM_CLOSEDIALOG:
				// The null check lets a close message arrive with no dialog shown, as after
				// installing an already cached APK.
				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
				break;
			default:
				break;
			}
		}
	};

	public static void download(final String url) {
		// Each call starts its own thread, so two downloads at once share isCanceled and pd.
		new Thread() {
			public void run() {
				downloadOnThread(url);
			}
		}.start();
	}

	public static void downloadOnThread(String url) {
		if (null == url || "".equals(url) || !url.startsWith("http://"))
			return;

		isCanceled = false;
		// 获取缓存目录
		String lp = context.getCacheDir().getPath();
		// 取得文件名
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

		File file = new File(lp + File.separator + fileName);

		// A file of the same name already in the cache is installed as is, with no new download
		// and no size check; the close message clears any leftover dialog.
		if (file.exists()) {
			dochmod777(file.getAbsolutePath());

			installApk(file.getAbsolutePath());

			Message msg = handler.obtainMessage();
			msg.what = MSG_FROM_CLOSEDIALOG;
			handler.sendMessage(msg);

		} else {

			File parent = file.getParentFile();

			if (!parent.exists()) {
				parent.mkdirs();
			}

			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;

			try {
				URL u = new URL(url);

				HttpURLConnection connection = (HttpURLConnection) u
						.openConnection();

				// 10000 ms bounds only the connect step; reads use the connection's default
				// timeout.
				connection.setConnectTimeout(10000);
				connection.connect();

				// Any status other than 200 skips the transfer and creates no file, so the install
				// step after finally is skipped too.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if (!file.exists()) {
						file.createNewFile();
					}

					inputStream = connection.getInputStream();
					fileOutputStream = new FileOutputStream(file);

					byte[] buffer = new byte[10240];
					int len;
					// Progress grows by the count actually read, which can be less than the
					// 10240-byte buffer.
					while ((len = inputStream.read(buffer)) != -1) {
						// Checked before writing, so a cancel drops at most the chunk just read;
						// the return still runs finally, which closes the streams again, and skips
						// the install below.
						if (isCanceled) {

							if (inputStream != null) {
								inputStream.close();
							}
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
							if (file.exists()) {
								file.delete();
							}
							Message msg = handler.obtainMessage();
							msg.what = MSG_FROM_CLOSEDIALOG;
							handler.sendMessage(msg);
							return;
						}
						fileOutputStream.write(buffer, 0, len);
						fileOutputStream.flush();
						Message msg = handler.obtainMessage();
						msg.what = MSG_FROM_PROGRESSDIALOG;
						msg.arg1 = len;
						// getContentLength gives -1 when the server sends no length; only the
						// first message's value becomes the dialog max.
						msg.arg2 = connection.getContentLength();
						handler.sendMessage(msg);
					}
					Message msg = handler.obtainMessage();
					msg.what = MSG_FROM_CLOSEDIALOG;
					handler.sendMessage(msg);

				}
			} catch (Exception e) {
				e.printStackTrace();
				// A download cut off is not installed, and its progress closes.
				file.delete();
				handler.sendEmptyMessage(MSG_FROM_CLOSEDIALOG);
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed or cancelled download has deleted the file, so only a completed one gets
			// here. The chmod opens the file to all users so the installer, a separate app, can
			// read it from the private cache.
			if (file.exists()) {
				dochmod777(file.getAbsolutePath());

				installApk(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Opens the installer via ACTION_VIEW with the APK MIME type and a file URI; NEW_TASK allows
	 * starting from a non-Activity context. Any exception is printed and dropped, so a failed
	 * launch shows nothing to the user.
	 */
	private static void installApk(String apk) {
		if (null == apk || "".equals(apk))
			return;

		try {
			File file = new File(apk);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除APK更新文件
	public static void deleteApkFiles() {
		// Removes only top-level .apk files in the cache directory, where downloadOnThread saves
		// them; an empty or unreadable directory returns at once.
		new Thread() {
			public void run() {
				// 获取缓存目录
				String dir = context.getCacheDir().getPath();
				File[] files = new File(dir).listFiles();
				if (files == null || files.length <= 0) {
					return;
				}

				for (File file : files) {
					if (file.getName().endsWith(".apk")) {
						file.delete();
					}
				}
			}
		}.start();
	}

	/****************************** 键盘事件 ******************************************/
	private static void initKeyListener() {
		Cocos2dxHelper
				.setKeyListener(new Cocos2dxHelper.Cocos2dxHelperKeyListener() {

					@Override
					public void keyDown(int pKeyCode) {
					}
				});
	}

	/****************************** 网络监听 ******************************************/
	public static void initNetworkListen() {
		// NetworkListen registers its receiver in its constructor, so this needs init to have set
		// context.
		networkListen = new NetworkListen(context);
	}

	/** 上传信息给主线程handle，主线程处理登录与登出 ******************************************/
	public static KylinHandler getLoginHandler() {
		return loginHandler;
	}

	public static void handlerSendLoginMeg() {
		loginHandler.sendLoginMsg();
	}

	public static void handlerSendLogoutMeg() {
		loginHandler.sendLogoutMsg();
	}

	public static void handlerTestString(String str) {
		Log.e("test", str);
	}

	/**
	 * 是否可以播放presentation
	 */
	public static boolean getIsCanPlayMeg() {
		// Brand and model are joined with no separator, e.g. brand B and model M give BM; the
		// result is false only when that key is in proModels.
		String brand = Build.BRAND;
		String model = Build.MODEL;
		StringBuffer proModel = new StringBuffer();
		List<String> proModels = new ArrayList<String>();

		proModel.append(brand).append(model);
		return !proModels.contains(proModel.toString());
	}

	/**
	 * Decodes content with inCharSet and re-encodes it with outCharSet; null content or an unknown
	 * charset name returns null.
	 */
	public static byte[] iconv(String inCharSet, String outCharSet,
			byte[] content) {
		byte[] data = null;
		if (content == null)
			return null;
		try {

			String res = new String(content, inCharSet);
			data = res.getBytes(outCharSet);

		} catch (UnsupportedEncodingException e) {

		}
		return data;
	}

	/**
	 * 
	 * @param isShow 是否显示四个小圈圈
	 * @param isCenter
	 */
	public static void displayIndicator(boolean isShow, boolean isCenter) {
		loginHandler.sendIndicatorMsg(isShow, isCenter);
	}

	/**
	 * 显示公告
	 */
	public static void showBulletin(String str) {
		loginHandler.sendBulletinMsg(str);
	}

	public static native String nativeCloseBulletin();

	public static native String nativeGetString(int reason);

	public static void doOLplayer(String str) {
		Log.e("5555", "in do ol player");
		GameCpp.playCourseVideo(str);
	}

	public static void doWindowPlayer(String url, int x, int y) {
		Log.e("5555", "in do window player");
		GameCpp.playWindowVideo(GameCpp.context, url, x, y);
	}

	public static void resetWindowVideoPosition(int isShowIO) {
		GameCpp.resetWindowVideoPosition(isShowIO);
	}

	public static void windowToFullScreen() {
		GameCpp.context.windowVideoToFullScreen();
		Log.i("Main", "execute windowToFullScreen()");
	}

	public static void deleteWindowVideo() {
		Message msg = new Message();
		msg.what = 4;
		GameCpp.gameHandler.sendMessage(msg);
	}

	/**
	 * The boolean result of chmod777 is not passed on.
	 */
	public static void dochmod777(String fileName) {
		LinuxUtil.chmod777(fileName);
	}

	// 退出游戏
	public static void ExitGame() {
		// Ends this process at once; no Activity callbacks or pending finally blocks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 目录总大小超过100M时，按修改时间从新到旧删除文件
	public static void Clear_Img(String fileName)
	{
		File dir = null;
		File file = new File(fileName);
		File temp = null;
		// Only an existing directory is trimmed; a plain file or a missing path returns at once.
		if(file.isDirectory())
		{
			dir = file;
		}
		else if(file.isFile())
		{
			return ;
		}
		else
		{
			return ;
		}
		
		File[] listFiles = dir.listFiles();
		double fileLength = 0;
		if(listFiles != null)
		{
			// Selection sort, newest first: for slot i the inner loop swaps in any later file with
			// a newer lastModified, then the file settled at i is added, so the total covers every
			// entry once.
			for(int i=0;i<listFiles.length;i++)
			{
				for(int j=i+1;j<listFiles.length;j++)
				{
					if(listFiles[i].lastModified() < listFiles[j].lastModified())
					{
						temp = listFiles[i];
						listFiles[i] = listFiles[j];
						listFiles[j] = temp;
					}
				}
				fileLength += listFiles[i].length();
			}
			// The limit is 1024*1024*100 = 104857600 bytes. Files are removed from newest down
			// until the total is below it; e.g. 120 MiB whose newest files are 15 MiB and 10 MiB
			// loses both, stopping at 95 MiB.
			if(fileLength > 1024*1024*100 )   //超过100M
			{
				for(int i=0;i<listFiles.length;i++)
				{
					fileLength -= listFiles[i].length();
					listFiles[i].delete();
					listFiles[i] = null;
					if( fileLength < 1024*1024*100 )   //低于100M
					{
						break;
					}
				}
				
			}
		}
		
	}

	
	/****************************** 判断应用程序是否已下载 *************************************/
	public static boolean checkPackage(String packageName) {
		// GET_UNINSTALLED_PACKAGES also finds packages uninstalled with their data kept, so true
		// does not promise the app can launch.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/****************************** 拉起应用程序 ******************************************/
	public static void runOtherApk(final String packageName,
			final String downloadUrl, final int updateType) {
		Log.i("100000000",packageName+"++++++"+downloadUrl+"++++++"+updateType);
		// Moves the work to the main thread because it may open the update dialog.
		handler.post(new Runnable() {
			public void run() {
				runOtherApkOnUi(packageName, downloadUrl, updateType);
			}
		});
	}
	
	public static boolean hasDownLoad(String packageName) {
		boolean bFind = checkPackage(packageName);
		
		if(bFind){
			Log.i("isDownload", "Download already.");
		}else{
			Log.i("isDownload", "Not Download yet.");
		}
		
		return bFind;
	}

	private static void runOtherApkOnUi(final String packageName,
			final String downloadUrl, final int updateType) {
		// Both GameCpp fields are set before the installed check, so they are stamped even when
		// this leads to the download dialog instead of a launch; mStartTime is milliseconds since
		// the epoch.
		GameCpp.mStartOtherApk = true;
		GameCpp.mStartTime = new Date().getTime();
		boolean bFind = checkPackage(packageName);

		if (bFind == false) {
			// An empty message makes the dialog fall back to its default text.
			downloadApkFile(downloadUrl, updateType, "");
		} else {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						packageName, 0);
				// The MAIN intent has no category, so any MAIN activity of the package matches;
				// the first one returned is launched, and none found means nothing happens.
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.setPackage(pi.packageName);
				List<ResolveInfo> apps = context.getPackageManager()
						.queryIntentActivities(resolveIntent, 0);

				ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
				if (ri != null) {
					String packageName1 = ri.activityInfo.packageName;
					String className = ri.activityInfo.name;

					Intent intent1 = new Intent(Intent.ACTION_MAIN);

					ComponentName cn = new ComponentName(packageName1,
							className);

					intent1.setComponent(cn);
					context.startActivity(intent1);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static String parseByte(byte b) {
		// Keeps the last two hex digits plus a colon, which also strips sign extension: 0x0A gives
		// "0a:", and -1 gives "ffffffff", so "00ffffffff:" ends in "ff:".
		String s = "00" + Integer.toHexString(b) + ":";
		return s.substring(s.length() - 3);
	}

	@SuppressLint("NewApi")
	public static final String GetMacAddress() {
		byte[] mac = null;
		StringBuffer sb = new StringBuffer();
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> address = ni.getInetAddresses();
				while (address.hasMoreElements()) {
					InetAddress ip = address.nextElement();
					if (!ip.isAnyLocalAddress() && ip instanceof Inet4Address
							&& !ip.isLoopbackAddress()) {
						// A site-local address records the interface and keeps looking; a routable
						// one records it and stops only this interface's address loop, so any
						// later qualifying interface still replaces mac.
						if (ip.isSiteLocalAddress()) {
							mac = ni.getHardwareAddress();
						} else if (!ip.isLinkLocalAddress()) {
							mac = ni.getHardwareAddress();
							break;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		if (mac != null) {
			for (int i = 0; i < mac.length; i++) {
				sb.append(parseByte(mac[i]));
			}
			// Drops the trailing colon, so six bytes give a lowercase form like aa:bb:cc:dd:ee:ff;
			// with no qualifying interface the result is FFFFFF.
			return sb.substring(0, sb.length() - 1);
		} else {
			return "FFFFFF";
		}

	}
	
	/**
	 * 仅输出日志
	 */
	public static final void otherPay(String courseCode, String memberCode, String courseName, String orderType, String price, String projectCode) {
		Log.e("test", "test other pay");
	}
	
	//打分
	public static final void setEvaluationInfoValue(boolean value) {
		GameCpp.EvaluationInfoValue = value;
	}
	
	// 打开网页版
	public static final void openWebPage(String strURL){
		GameCpp.context.startWebVersion(strURL);
	}

}
