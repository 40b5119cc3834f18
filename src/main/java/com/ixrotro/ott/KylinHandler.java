/*
 * Handler that turns login, logout, loading-indicator and bulletin requests into messages and
 * carries them out on its looper's thread. Each send method builds a Message with a what code and,
 * for indicator and bulletin, a payload object that handleMessage casts back. A bulletin shows a
 * dialog whose title and button text come from native strings, and whose OK button tells native
 * code to close it.
 */
package com.ixrotro.ott;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KylinHandler extends Handler {
	public static final int HANDLER_LOGIN = 3;
	public static final int HANDLER_LOGOUT = 4;
	public static final int HANDLER_SHOW_INDICATOR = 5;
	public static final int HANDLER_SHOW_BULLETIN = 6;

	/**
	 * Payload for HANDLER_SHOW_INDICATOR, read back in showIndicator.
	 */
	public static class IndicatorMessage {
		public boolean isShow;
		public boolean isCenter;

		public IndicatorMessage(boolean isShow, boolean isCenter) {
			this.isShow = isShow;
			this.isCenter = isCenter;
		}
	}

	/**
	 * Payload for HANDLER_SHOW_BULLETIN; str becomes the dialog message.
	 */
	public static class BulletinMessage {
		public String str;

		public BulletinMessage(String str) {
			this.str = str;
		}
	}

	/**
	 * Weak, so queued messages do not keep the activity alive. get() can then return null: it is
	 * passed on as is, and a bulletin is then dropped.
	 */
	private WeakReference<Cocos2dxActivity> mActivity;

	/**
	 * The no-argument Handler constructor binds to the creating thread's looper. GameCpp builds
	 * this handler in onCreate, so messages run on the UI thread.
	 */
	public KylinHandler(Cocos2dxActivity activity) {
		mActivity = new WeakReference<Cocos2dxActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_LOGIN:
			KylinLogin.getInstance().login(mActivity.get());
			break;
		case HANDLER_LOGOUT:
			KylinLogin.getInstance().logout(mActivity.get());
			break;
		case HANDLER_SHOW_INDICATOR:
			showIndicator(msg);
			break;
		case HANDLER_SHOW_BULLETIN:
			showBulletin(msg);
			break;
		// Unknown codes are dropped.
		default:
			break;
		}
	}

	public void sendLoginMsg() {
		Message mes = new Message();
		mes.what = HANDLER_LOGIN;
		sendMessage(mes);
	}

	public void sendLogoutMsg() {
		Message mes = new Message();
		mes.what = HANDLER_LOGOUT;
		sendMessage(mes);
	}

	public void sendIndicatorMsg(boolean isShow, boolean isCenter) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_INDICATOR;
		msg.obj = new IndicatorMessage(isShow, isCenter);

		sendMessage(msg);
	}

	public void sendBulletinMsg(String str) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_BULLETIN;
		msg.obj = new BulletinMessage(str);

		sendMessage(msg);
	}

	private void showIndicator(Message msg) {
		IndicatorMessage indicatorMessage = (IndicatorMessage) msg.obj;

		// KylinHelper.indicator must exist before this message arrives.
		KylinHelper.indicator.displayIndicator(indicatorMessage.isShow, indicatorMessage.isCenter);
	}

	private void showBulletin(Message msg) {
		BulletinMessage bMsg = (BulletinMessage) msg.obj;
		if (mActivity.get() == null) {
			return;
		}

		// Both strings come from the native string table by id.
		String title = KylinHelper.nativeGetString(644);
		String okButton = KylinHelper.nativeGetString(259);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.get());
		builder.setTitle(title);
		builder.setMessage(bMsg.str);
		builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				KylinHelper.nativeCloseBulletin();
			}
		});

		AlertDialog dialog = builder.show();
		dialog.setIcon(0);
	}
}
