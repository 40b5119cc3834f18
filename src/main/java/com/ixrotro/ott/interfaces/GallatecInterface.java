/*
 * Exposes native functions to page script running in the activity's WebView: exit dialogs, a
 * marquee hand-off, saving and loading the user record, an in-memory key-value store, HTTP
 * requests, an upgrade prompt, system property reads and a payment hand-off. User data arrives
 * from the page as JSON and is merged into the shared Consts.mUserData. It is then written to a
 * file on external storage and to shared preferences. getUserInfo reads it back from preferences
 * first and from the file second. Marquee text goes through mMainHandler, while the exit and
 * upgrade dialogs are built directly in the calling method.
 */
package com.ixrotro.ott.interfaces;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixrotro.ott.MainActivity;
import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.UpgradeBean;
import com.ixrotro.ott.entity.UserDataBean;
import com.ixrotro.ott.util.BackUrl;
import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.util.IxroTroUtil;
import com.ixrotro.ott.util.FileUtil;
import com.ixrotro.ott.util.HttpUtil;
import com.ixrotro.ott.util.SPutil;
import com.ixrotro.ott.util.UpdateUtil;
import com.ixrotro.ott.view.CustomToast;
import com.ixrotro.ott.view.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * javascript调用本地函数
 */
@SuppressWarnings("deprecation")
public class GallatecInterface {
	/**
	 * These are the what values for messages sent to the activity's main handler; marqueeText tags
	 * its text with SET_MARQUEE.
	 */
	public static final int SET_MARQUEE = 0x0FF3;
	public static final int LOGIN_POST = 0x0FF4;
	private MainActivity mContext;
	Gson mGson;
	/**
	 * Holds the exit popup currently shown; the click listeners reach it through this field
	 * because the popup is created after them.
	 */
	private PopupWindow mPopupWindow;

	public GallatecInterface(MainActivity ctx) {
		mGson = new Gson();
		mContext = ctx;
	}

	@JavascriptInterface
	/**文本提示框**/
	public void toast(final String toast) {
		CustomToast.showToast(mContext, toast, 3000);
	}

	@JavascriptInterface
	public void closeApp() {
		View dialog_view = LayoutInflater.from(mContext).inflate(
				R.layout.exit_dialog_layout, null);
		dialog_view.setFocusable(true);
		ImageView exit = (ImageView) dialog_view.findViewById(R.id.dialog_exit);
		ImageView cancel = (ImageView) dialog_view
				.findViewById(R.id.dialog_cancel);
		exit.setFocusable(true);
		cancel.setFocusable(true);
		// Initial focus goes to the cancel button, so pressing select straight away dismisses the
		// dialog rather than exiting.
		cancel.requestFocus();
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Finishes every activity recorded in Consts.mActivity, then kills the process.
				for (int i = 0; i < Consts.mActivity.size(); i++) {
					Consts.mActivity.get(i).finish();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		// A full-screen popup anchored on the WebView; it is focusable so key presses reach its
		// buttons.
		mPopupWindow = new PopupWindow(dialog_view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(mContext.mWebView, Gravity.CENTER, 0, 0); 
	}

	/**
	 * @param type:
	 *            0直接退出 1显示退出对话框
	 */
	@JavascriptInterface
	public void closeApp(final int type) {
		// Any type other than 0 or 1 does nothing.
		switch (type) {
		case 0:
			// Type 0 exits at once, with the same steps as the dialog's exit button.
			for (int i = 0; i < Consts.mActivity.size(); i++) {
				Consts.mActivity.get(i).finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case 1:
			// Type 1 builds the same dialog as closeApp().
			View dialog_view = LayoutInflater.from(mContext).inflate(
					R.layout.exit_dialog_layout, null);
			dialog_view.setFocusable(true);
			ImageView exit = (ImageView) dialog_view
					.findViewById(R.id.dialog_exit);
			ImageView cancel = (ImageView) dialog_view
					.findViewById(R.id.dialog_cancel);
			exit.setFocusable(true);
			cancel.setFocusable(true);
			cancel.requestFocus();
			exit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					for (int i = 0; i < Consts.mActivity.size(); i++) {
						Consts.mActivity.get(i).finish();
					}
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			});
			mPopupWindow = new PopupWindow(dialog_view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.showAtLocation(mContext.mWebView, Gravity.CENTER, 0, 0);

			break;
		}
	}

	/**
	 * 走馬燈提示文本
	 **/
	@JavascriptInterface
	public void marqueeText(String text) {
		// The text is posted to mMainHandler tagged SET_MARQUEE, so the activity handles it on the
		// handler's thread instead of the thread that calls into this bridge.
		Message msg = new Message();
		msg.obj = text;
		msg.what = SET_MARQUEE;
		mContext.mMainHandler.sendMessage(msg);
	}

	/* **設定使用者資料 **/
	@JavascriptInterface
	public void setUserInfo(String data) {
		try {
			// Clears the previous record from preferences and, when the storage file exists,
			// deletes that file before the new record is written.
			SPutil.clearRecourds(mContext, Consts.sp_name);
			File file = null;
			if(FileUtil.recoverFromSD(Consts.SD_DATA_NAME) != null){
				file = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/ixrotro_data/"
								+ Consts.SD_DATA_NAME);
				file.delete();
			}
			// Replaces only userInfo inside the shared Consts.mUserData; the object's other fields
			// are kept and written out with it.
			Consts.mUserData.userInfo = mGson.fromJson(data, UserDataBean.UserInfo.class);
			if (!IxroTroUtil.isEmpty(FileUtil.GetGallatecData())) {
				String oldData = FileUtil.GetGallatecData();

				// The stored string is read like a query: its first character is skipped and it is
				// split at the last '&'. For example, "?uid=abc&stu_no=42" gives uid "abc" and
				// stu_no "42". Each part needs a '=' before its value.
				String uuid = oldData.substring(1, oldData.lastIndexOf("&"));
				String student_no = oldData.substring(
						oldData.lastIndexOf('&') + 1, oldData.length());

				String uuid1 = uuid.split("=")[1];
				String student_no1 = student_no.split("=")[1];

				Consts.mUserData.userInfo.setUid(uuid1);
				Consts.mUserData.userInfo.setStu_no(student_no1);
				Consts.mUserData.userInfo
						.setApp_code(Consts.APP_CODE);
			}
			// The whole Consts.mUserData, not just the page's JSON, is saved to the file and to
			// preferences.
			FileUtil.saveToSD(Consts.SD_DATA_NAME, mGson.toJson(Consts.mUserData));
			SPutil.setPrefString(mContext, Consts.sp_userInfoKey,
					mGson.toJson(Consts.mUserData));
			String str = FileUtil
					.GetGallatecData();
			// If GetGallatecData returns null at this point, edufounddata.txt in the same folder
			// is deleted.
			if (str == null) {
				File file1 = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/ixrotro_data/edufounddata.txt");
				file1.delete();
			}
		} catch (IOException e) {
			// Only IOException from the file work is caught and reported with a toast.
			Toast.makeText(mContext, "写入文件失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/* **取得使用者資料 **/
	@JavascriptInterface
	public String getUserInfo() {
		Logger.e("getUserInfo()....");
		// Preferences take precedence; the storage file is read only when preferences hold no
		// value.
		String data = SPutil.getPrefString(mContext, Consts.sp_userInfoKey,
				null);
		if (data == null) {
			data = FileUtil.recoverFromSD(Consts.SD_DATA_NAME);
		}
		return data;
	}

	/**
	 * 設定Localstoage
	 * */
	@JavascriptInterface
	public void setStorage(String key, String data) {
		// Values live only in the static Consts.js_map, so they last as long as the process and
		// are shared by every caller.
		Consts.js_map.put(key, data);
	}

	@JavascriptInterface
	public String getStorage(String key) {
		// Returns null for a missing key; any exception from the lookup also yields null.
		String string = null;
		try {
			string = Consts.js_map.get(key);
		} catch (Exception e) {

		}
		return string;
	}

	@JavascriptInterface
	public void clearStorage() {
		Consts.js_map.clear();
	}

	/**
	 * localStorage記錄網址
	 */
	@JavascriptInterface
	public String storageUrl(String preurl, String primary, String category,
			String lastInfo) {
		return BackUrl.storageUrl(preurl, primary, category, lastInfo);
	}

	@JavascriptInterface
	public void upgrade(final String data) {
		Logger.e("升级提示框:"+ data);
		// entity.type decides whether the dialog can be declined. "1" adds a cancel button, and
		// any other number leaves only the upgrade button. A non-numeric type makes parseInt throw
		// before the dialog is built.
		final UpgradeBean entity = mGson.fromJson(data, UpgradeBean.class);

		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(entity.title);
		builder.setMessage(entity.context);
		if (Integer.parseInt(entity.type) == 1) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// The download runs on a new thread so the dialog's click handling is not held up;
				// errors are only printed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						UpdateUtil uputil = new UpdateUtil(mContext);
						try {
							uputil.down_apk(entity.download_url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		AlertDialog dialog = builder.create();
		// Back and Escape are consumed, so these keys cannot dismiss the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
					return true;
				}
				return false;
			}
		});
		
		dialog.show();
	}

	@JavascriptInterface
	public String request(String json) {
		String data = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The method match ignores case; anything other than post or get returns the fixed
			// error text.
			if (jsonObject.getString("method").toLowerCase().equals("post")) {
				String datastr = jsonObject.getString("data");
				// POST data is split into form pairs at each '&' and at the first '=' in each
				// pair. For example, "a=1&b=x=y" gives a→1 and b→x=y. A pair without '=' throws in
				// substring, and the catch returns the error object.
				String[] datas = datastr.split("&");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (int i = 0; i < datas.length; i++) {
					String key = datas[i].substring(0,
							datas[i].indexOf("="));
					String value = datas[i].substring(datas[i].indexOf("=") + 1,datas[i].length());
					params.add(new BasicNameValuePair(key, value));
				}
				String url = jsonObject.getString("url");
				data = HttpUtil.post(url, params);
			} else if (jsonObject.getString("method").toLowerCase()
					.equals("get")) {
				String url = jsonObject.getString("url");
				String datastr = jsonObject.getString("data");
				// For GET, the data string is passed to HttpUtil.get unchanged.
				data = HttpUtil.get(url, datastr);

			} else {
				data = "{'state': '500','msg': '调用接口异常','data': []}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing JSON key, yields this object with the exception
			// message as msg.
			data = "{'state': '500','msg': '" + e.getMessage() + "','data': []}";

		}
		return data;
	}

	@JavascriptInterface
	public String getProperty(String key, String def) {
		try {
			// Reads a system property by reflection on android.os.SystemProperties.get(key, def).
			// invoke receives the Class object as its receiver, which a static method ignores. On
			// any failure def is returned.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c
					.getMethod("get", new Class[] { String.class,
							String.class });
			return (String) (get.invoke(c, new Object[] { key, def }));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable unused) {

		}
		return def;
	}

	@JavascriptInterface
	public String getFunshionUserInfo() {
		return IxroTroUtil.isEmpty(Consts.mFunshionUser) ? "" : Consts.mFunshionUser;
	}

	@JavascriptInterface
	public void changeFunshionUser(String appOrderCode, String orderType, String payMoney, String commodityName,
			String commodityId, String commodityCount, String serverId, String serverName) {
		Logger.e("changeFunshionUser");
		// Forwards the order fields unchanged, in the same order, to the activity's mMainMethod.
		mContext.mMainMethod.changeFunshion(appOrderCode, orderType, payMoney, commodityName, commodityId,
				commodityCount, serverId, serverName);
	}

}
