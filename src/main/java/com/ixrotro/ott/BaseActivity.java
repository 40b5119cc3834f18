/*
 * Each instance joins the shared Consts.mActivity list and registers two receivers in onCreate,
 * and undoes both in onDestroy. A broadcast with the action "finish" closes every live instance;
 * createDialog sends it when isExit is true. Subclasses fill in the hook methods, and the loading
 * dialog and typed find helpers are there for them to use.
 */
package com.ixrotro.ott;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.ixrotro.ott.util.Consts;
import com.ixrotro.ott.util.NetWorkUtils;

/**
 * 原生界面的基类：onCreate 依次执行 findView、setView、fillData；
 * fillData 在界面线程执行 onPreExecute，在后台线程执行 doInBackground，再回到界面线程执行 onPostExecute。
 * 收到 "finish" 广播时关闭界面。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Activity mActivity;
	protected Gson mGson = new Gson();
	/** doInBackground 是否取到了数据，每次 fillData 前重置 */
	protected boolean isGetDataSuccess;
	/**
	 * Created by the first showLoading and reused after that.
	 */
	private ProgressDialog loadingDialog;

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One broadcast of this action closes every open subclass at once, because each
			// registered its own receiver.
			finish();
		}
	};

	/** 网络变化时更新 Consts.mNetWorkIsOK */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// CONNECTIVITY_ACTION is a sticky broadcast, so this also runs right after
			// registration with the current state.
			Consts.mNetWorkIsOK = NetWorkUtils.isNetWorkAvailable();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// The instance stays in this shared list until onDestroy removes it.
		Consts.mActivity.add(this);
		registerReceiver(finishReceiver, new IntentFilter("finish"));
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Views are looked up, then configured, and only then does loading start, so the fillData
		// hooks can use what findView found.
		findView();
		setView();
		fillData();
	}

	protected void findView() {
	}

	protected void setView() {
	}

	protected void onPreExecute() {
	}

	protected void doInBackground() {
	}

	protected void onPostExecute() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载数据
	 */
	protected void fillData() {
		// Reset before each load, so onPostExecute sees true only if this run's doInBackground set
		// it.
		isGetDataSuccess = false;
		onPreExecute();
		// AsyncTask.execute runs tasks one after another on a shared background executor, so a
		// slow doInBackground here delays other tasks started with execute in the app.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				BaseActivity.this.doInBackground();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread, even if the screen has finished in the meantime.
				BaseActivity.this.onPostExecute();
			}
		}.execute();
	}

	protected void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在加载...");
		}
		// Skips the call when the dialog is already shown or the screen is finishing.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	protected void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 提示框，negativeText 为 null 时只有一个按钮
	 * 
	 * @param isExit
	 *            点击 positiveText 时是否退出应用
	 */
	protected Dialog createDialog(String message, String positiveText, String negativeText, final boolean isExit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		// Not cancelable, so the back key cannot close it; only a button can.
		builder.setCancelable(false);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isExit) {
					// The flag is set before the broadcast; the broadcast goes through the
					// application context and finishes every BaseActivity, this one included.
					Splash.isExit = true;
					getApplicationContext().sendBroadcast(new Intent("finish"));
				}
			}
		});
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// Shown here and also returned, so the caller can dismiss it later.
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 按id找到按钮并设置点击监听
	 */
	protected Button setBListener_ByID(int id) {
		// Throws ClassCastException if the view is not a Button, and NullPointerException if no
		// view has this id.
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this);
		return button;
	}

	protected TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	protected ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	protected GridView findGridView(int id) {
		return (GridView) findViewById(id);
	}

	protected ListView findListView(int id) {
		return (ListView) findViewById(id);
	}

	protected RelativeLayout findRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	protected LinearLayout findLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	protected EditText findEditText(int id) {
		return (EditText) findViewById(id);
	}

	protected RadioGroup findRadioGroup(int id) {
		return (RadioGroup) findViewById(id);
	}

	protected RadioButton findRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	protected VideoView findVideoView(int id) {
		return (VideoView) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here stops the dialog's window from outliving the activity.
		hideLoading();
		// Both receivers registered in onCreate are unregistered here, once each.
		unregisterReceiver(finishReceiver);
		unregisterReceiver(networkReceiver);
		Consts.mActivity.remove(this);
		super.onDestroy();
	}
}
