/*
 * Turns the time-changed broadcast into a notification and starts NotifyService after boot; other
 * actions are ignored.
 */
package com.ixrotro.ott;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GameReceiver extends BroadcastReceiver {
	private Intent timeService;

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionStr = intent.getAction();
		if (GameCpp.TIME_CHANGED_ACTION.equals(actionStr)) {
			Bundle bundle = intent.getExtras();
			String strNotify = bundle.getString("notify");
			String strTitle = bundle.getString("title");
			GameNotifycation notifycation = new GameNotifycation(context);
			// The title serves as both ticker and heading, and notify is the body; the intent must
			// carry extras.
			notifycation.sendNotify(strTitle, strTitle, strNotify);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(actionStr)) {
			timeService = new Intent(context, NotifyService.class);
			context.startService(timeService);
		}
	}
}
