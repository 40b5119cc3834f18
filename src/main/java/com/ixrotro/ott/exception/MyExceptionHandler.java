/*
 * Handles uncaught exceptions by logging the stack trace and every public Build field, sending an
 * exit statistics event, showing a toast and then killing the process. The kill is tied to
 * CountUtil through the shared flag SV.isRun: onEvent is called with isExit true, and its request
 * thread sets the flag to false once the request finishes or fails. A separate thread polls that
 * flag and only then ends the process. getInstance must have been given a Context before any
 * exception arrives, because the toast uses it.
 */
package com.ixrotro.ott.exception;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.CountUtil;
import com.ixrotro.ott.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static MyExceptionHandler mHandler;
	private static Context mContext;
	private static String TAG = "MyExceptionHandler";

	private MyExceptionHandler() {
	}

	/**
	 * Only the first call stores its context; any context passed to a later call is ignored.
	 */
	public static synchronized MyExceptionHandler getInstance(Context context) {
		if (mHandler == null) {
			mHandler = new MyExceptionHandler();
			mContext = context;
		}

		return mHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// 上报异常信息
			CountUtil.onEvent("1", true, "ott_exit");

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			Logger.e(TAG, "程序发生了异常,但是被哥捕获了,异常信息为:\n" + sw.toString());
			// 本程序的设备信息
			Field[] fields = Build.class.getFields();
			String key;
			String value;
			for (Field field : fields) {
				field.setAccessible(true);
				key = field.getName();
				value = field.get(null).toString();
				Logger.i(TAG, key + "=" + value);
			}
			// Toast needs a Looper on its thread, so this thread prepares one and loops. loop()
			// blocks, so the thread lives until the process dies.
			new Thread()
			{
				public void run() 
				{
					Looper.prepare();
					Toast.makeText(mContext, "应用程序出现异常", Toast.LENGTH_SHORT).show();
					Looper.loop();
				};
			}.start();
			// 等统计请求结束后再杀死进程
			new Thread()
			{
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					while(SV.isRun)
					{
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}
					}
					Logger.w(TAG, "手动杀死进程，程序退出");
					android.os.Process.killProcess(android.os.Process.myPid());
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
