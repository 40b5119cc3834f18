/*
 * Listens for connectivity broadcasts from construction on and, when no active network is
 * available, shows a dialog whose texts come from nativeGetString. Each broadcast first dismisses
 * the last dialog, so regaining a network clears it. detroy unregisters the receiver from the same
 * context.
 */
package com.ixrotro.ott;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkListen {
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialog != null) {
				dialog.dismiss();
			}

			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) pContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if ((info == null) || (!info.isAvailable())) {
					showDialog();
				}
			}
		}
	};

	private NetworkInfo info;
	private ConnectivityManager connectivityManager;
	private Dialog dialog;

	private Context pContext;

	public NetworkListen(Context pCont) {
		pContext = pCont;

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		pContext.registerReceiver(mReceiver, mFilter);
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		String message = KylinHelper.nativeGetString(362);
		String pButton = KylinHelper.nativeGetString(363);
		String nButton = KylinHelper.nativeGetString(364);
		
		builder.setMessage(message);
		
		builder.setPositiveButton(pButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Clicking already dismisses this dialog, so this puts up a new
								// one without checking the network again; only the next broadcast
								// removes it.
								showDialog();
							}
						});
		
		builder.setNegativeButton(nButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		
		// Only the newest dialog is kept, and it is the one the next broadcast dismisses.
		dialog = builder.show();
	}

	public void detroy() {
		pContext.unregisterReceiver(mReceiver);
	}

}
